/*
 * A fragment form of the web login. The button sends the username and password to the login
 * service and shows a three-dot bouncing animation while waiting; on success it saves the user
 * details and swaps in the home fragment. UploadData does the request. Its constructor runs on the
 * UI thread and switches to the processing layout before execute is called. doInBackground decides
 * whether a request is allowed and records the outcome in chk, and onPostExecute stops the
 * animation, restores the form and acts on chk and the reply text. MainActivity.currentScreen
 * records which screen is showing.
 */
package store.payims.com;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import store.payims.com.database.DatabaseHandler;

public class WebpinFragment extends Fragment {
    String url, text;
    int chk;
    DatabaseHandler db;
    View rootView;
    private TextView hangoutTvOne;
    private TextView hangoutTvTwo;
    private TextView hangoutTvThree;
    private ObjectAnimator waveOneAnimator;
    private ObjectAnimator waveTwoAnimator;
    private ObjectAnimator waveThreeAnimator;
    EditText webusername, webpass, retypepin;
    Button Login;

    public WebpinFragment() {
        // The screen name is recorded as soon as the fragment object is created, before any view
        // exists.
        MainActivity.currentScreen = "webpinFragment";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_webpinfragment, container, false);
        db = new DatabaseHandler(getActivity());
        hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
        webusername = (EditText) rootView.findViewById(R.id.webusername);
        webpass = (EditText) rootView.findViewById(R.id.webpass);
        retypepin = (EditText) rootView.findViewById(R.id.webretype);
        Login = (Button) rootView.findViewById(R.id.btn_login);
        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EditText un = (EditText) rootView.findViewById(R.id.webusername);
                EditText pass = (EditText) rootView.findViewById(R.id.webpass);

                // Only the username is checked for being non-empty here; an empty password is
                // still sent as an empty parameter.
                if (un.getText().toString().length() > 0) {

                    url = "https://topup-service.example/software/users/android_login/?username=" + Uri.encode(un.getText().toString().trim()) + "&password=" + Uri.encode(pass.getText().toString());
                    // The url field is set before the task is built, because the task copies that
                    // field into urlss during construction.
                    new UploadData(url).execute("");

                } else {
                    alert("Enter Username & password...");
                }
            }

        });
        return rootView;
    }

    /**
     * Each of the three text views moves 40 pixels up and back, 300 ms each way, and repeats
     * forever. The second and third views start 100 and 200 ms later, so their peaks follow one
     * another as a wave. TRANSLATION_X is held at 0, so only vertical movement shows.
     */
    public void waveAnimation() {
        PropertyValuesHolder translationTopUpValuesOneHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f);
        PropertyValuesHolder translationEndValuesOneHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f);
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, translationEndValuesOneHolder, translationTopUpValuesOneHolder);
        waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();
        // initialize, set start delay, start wave two
        PropertyValuesHolder translationTopUpValuesTwoHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f);
        PropertyValuesHolder translationEndValuesTwoHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f);
        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, translationEndValuesTwoHolder, translationTopUpValuesTwoHolder);
        waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();
        // initialize, set start delay, start wave three
        PropertyValuesHolder translationTopUpValuesThreeHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f);
        PropertyValuesHolder translationEndValuesThreeHolder = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, translationEndValuesThreeHolder, translationTopUpValuesThreeHolder);
        waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();
    }

    public void alert(String message) {
        Toast toast = Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT);
        // Gravity TOP with a y offset of 100 pixels places the toast below the top edge; the 20
        // pixel padding and background colour are applied to the toast's own view.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        View view = toast.getView();
        view.setPadding(20, 20, 20, 20);

        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));

        toast.show();
    }

    private class UploadData extends AsyncTask<String, Void, String> { // Class
        // Starts
        // here

        String data;
        /**
         * Field initializers run before the constructor body, so scroll_containt and urlss are
         * filled in before the constructor hides the form.
         */
        ScrollView scroll_containt = (ScrollView) rootView.findViewById(R.id.scrollView1);
        LinearLayout layout_recharge_processing;
        String urlss = url;
        int chk = 0;

        /**
         * The task is created in the click handler, so this body runs on the UI thread and can
         * change visibility and start the animation before background work begins.
         */
        public UploadData(String url) {

            layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
            layout_recharge_processing.setVisibility(View.VISIBLE);
            scroll_containt.setVisibility(View.GONE);
            waveAnimation();


        }

        @Override
        protected String doInBackground(String... params) {

            // A request is made only when index 3 of the stored user details is non-empty and the
            // stored mode equals "2". Otherwise the result is a fixed message asking for GPRS
            // mode, with chk 0.
            if (!db.getUserDetails()[3].equals("")) {
                if (db.getMode().equals("2")) {

                    data = InternetText.getText(urlss);
                    // chk becomes 1 for any reply other than the connection-error string,
                    // including an empty one, which onPostExecute then reports separately.
                    if ("Check Internet Connection...".equals(data)) {
                        chk = 0;
                    } else {
                        chk = 1;
                    }
                    Log.d("data", data);

                } else {
                    data = "Set GPRS mode and Try again.";
                    chk = 0;
                }

            }

            else {
                data = "Set GPRS mode and Try again.";
                chk = 0;
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The animators are cancelled and their listeners removed before the form returns,
                // so the dots stop bouncing once the reply arrives.
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();

                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();

                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                scroll_containt.setVisibility(View.VISIBLE);
                // With chk 0, the message from doInBackground is shown as it is: either the
                // GPRS-mode prompt or the connection-error text.
                if (chk == 0) {
                    alert(result);
                } else if (result.contains("Invalid User Credentials")) {
                    alert("Please Enter Currect Login Details.");
                } else if (result.equals("")) {
                    alert("Please Contact Service Provider");
                } else {
                    // On success the reply and the typed password are stored, the home fragment
                    // replaces whatever is in frame_container, and the keyboard is hidden using
                    // the login button's window token.
                    db.setuserdetails(result, ((EditText) rootView.findViewById(R.id.webpass)).getText().toString());
                    alert("Web Pin saved!!!");
                    MainActivity.currentScreen = "Newhome";
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, new HomeFragmentNew())
                            .commit();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Login.getApplicationWindowToken(), 0);

                }
            } catch (Exception e) {
                // Any exception raised while updating the screen is logged here and not rethrown.
                Log.d("WebpinFragment", "login result " + e);
            }
        }//onPostExecute Ends


    }


}
