/*
 * Shows a form for registering a new user under a chosen plan and sends it in the background. The
 * proceed button works as a three-step control keyed on its own label. "Register" checks the
 * inputs and shows a confirmation, "Register Confirm" sends the request and starts a bouncing-dots
 * animation, and "Back To Home" swaps in the home fragment. The request goes through query, which
 * stores the message in the url field and starts UploadData. That task sends it over HTTP or SMS
 * depending on stored user details and mode, then stops the animation, brings back the form and
 * shows the result.
 */
package store.payims.com;

import android.animation.AnimatorSet;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import store.payims.com.database.DatabaseHandler;

public class RegisterFragment extends Fragment {

    EditText mobile,spon;
    String type,url;
    DatabaseHandler db;
    Button btn_proceed;
    LinearLayout layout_recharge_processing;
    ScrollView scrollView1;
    View rootView;
    private TextView hangoutTvOne, hangoutTvTwo, hangoutTvThree;
    private ObjectAnimator waveOneAnimator, waveTwoAnimator, waveThreeAnimator;
    private AnimatorSet animatorSet1;
    Spinner spinner;
    /**
     * Records this screen's name in the shared MainActivity.currentScreen as soon as the fragment
     * is constructed.
     */
    public RegisterFragment(){
        MainActivity.currentScreen = "registerFragment";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_register, container, false);db = new DatabaseHandler(getActivity());

        hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
        spinner=(Spinner)rootView.findViewById(R.id.regspinner);

        // The spinner lists the plan names from the database. The confirm step maps the selected
        // name back to a plan code.
        ArrayAdapter a = new ArrayAdapter(getActivity(), R.layout.custom_spinner_1, db.getPlanName());
        a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(a);
        layout_recharge_processing = (LinearLayout)rootView.findViewById(R.id.layout_recharge_processing);
        scrollView1=(ScrollView)rootView.findViewById(R.id.scrollView1);
        btn_proceed = (Button)rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label text is the state. Each branch sets the next label, so
                // changing any of these label strings breaks the flow.
                if(btn_proceed.getText().toString().equals("Register")){
                    // Only the mobile number and the name are checked, and both must be non-empty
                    // before the confirmation panel appears.
                    if(((EditText)rootView.findViewById(R.id.regmobileno)).getText().toString().length()>0 && ((EditText)rootView.findViewById(R.id.regname)).getText().toString().length()>0) {
                        ((LinearLayout) rootView.findViewById(R.id.loadingeventconfirm)).setVisibility(View.VISIBLE);
                        ((LinearLayout) rootView.findViewById(R.id.loadingevent2)).setVisibility(View.GONE);
                        ((TextView) rootView.findViewById(R.id.txt_confirm)).setText("Add NeW User: Name-" + ((EditText) rootView.findViewById(R.id.regname)).getText().toString() + " Mobile-" + ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString());
                        btn_proceed.setText("Register Confirm");
                    }else{
                        alert("Please Fill All Details");
                    }



                }else if(btn_proceed.getText().toString().equals("Register Confirm")) {
                    // Fills the #PLANCODE#, #MOBILE# and #NAME# placeholders in the template
                    // stored under key "10" with the chosen plan's code and the entered values.
                    String planname = ((Spinner) rootView.findViewById(R.id.regspinner)).getSelectedItem().toString();
                    String plancode=db.getPlanCodeByName(planname);
                    String mobile = ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString();
                    String name = ((EditText) rootView.findViewById(R.id.regname)).getText().toString();
                    query("Registration", db.getWeb("10").replace("#PLANCODE#", plancode).replace("#MOBILE#", mobile).replace("#NAME#", name));
                    layout_recharge_processing.setVisibility(View.VISIBLE);
                    scrollView1.setVisibility(View.GONE);
                    waveAnimation();
                    // The label is set right after the request starts, so a tap while the request
                    // is still running already goes home.
                    btn_proceed.setText("Back To Home");

                }else{
                    // Marks the current screen before replacing this fragment in frame_container
                    // with the home fragment.
                    MainActivity.currentScreen="Newhome";
                    getFragmentManager().beginTransaction() .replace(R.id.frame_container, new HomeFragmentNew()).commit();
                }


            }
        });


        String[] details = db.getUserDetails();

        spon=(EditText)rootView.findViewById(R.id.sponserid);
        // Index 5 of the user details fills the sponsor field. The field is then made read-only by
        // removing its key listener, focus and clickability.
        spon.setText(details[5]);
        spon.setKeyListener(null);
        spon.setFocusable(false);
        spon.setFocusableInTouchMode(false);
        spon.setClickable(false);


        return rootView;
    }
    /**
     * Sends the same registration as the confirm tap, but leaves the button label as it is.
     */
    public void register(View view) {

        String planname = ((Spinner) rootView.findViewById(R.id.regspinner)).getSelectedItem().toString();
        String plancode=db.getPlanCodeByName(planname);
        String mobile = ((EditText) rootView.findViewById(R.id.regmobileno)).getText().toString();
        String name = ((EditText) rootView.findViewById(R.id.regname)).getText().toString();
        query("Registration", db.getWeb("10").replace("#PLANCODE#", plancode).replace("#MOBILE#", mobile).replace("#NAME#", name));
        layout_recharge_processing.setVisibility(View.VISIBLE);
        scrollView1.setVisibility(View.GONE);
        waveAnimation();
    }

    /**
     * Stores the arguments in fields and starts UploadData, which reads url. Always returns an
     * empty string.
     */
    public String query(String typee ,String urll) {

        type = typee;
        url=urll;
        new UploadData().execute("");

        return "";
    }

    /**
     * Sends the message held in url off the UI thread. chk records whether a server reply came
     * back (1) or not (0).
     */
    private class UploadData extends AsyncTask<String, Void, String> {
        String data ;
        Context context;
        int chk = 0;

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(String... args) {
            context = getActivity();
            String[] details = db.getUserDetails();
            // Network mode needs a non-empty username at index 3 and mode "2". Index 6 is sent as
            // ace_sender, 4 as password and 3 as username, each URI-encoded. The message itself
            // has only its spaces replaced with %20.
            if(!details[3].equals("") && db.getMode().equals("2")) {


                // Overwrites the url field with the full request, so after this the field no
                // longer holds the bare message.
                url = db.getWeb("5")+"?ace_sender=" + Uri.encode(details[6]) + "&ace_msg=" + url.replace(" ", "%20")
                        + "&password=" + Uri.encode(details[4]) + "&username=" + Uri.encode(details[3])+"&mode=GPRS";

                data = InternetText.getText(url);

                // A connection failure leaves chk at 0, so onPostExecute shows the hint as a
                // toast.
                if (data == "Check Internet Connection...") {
                    data = "Check Internet Connection or Set sms mode...";
                    chk = 0;
                } else {
                    chk = 1;
                }
                Log.d("data", data);
            }else{
                Log.i("", "check url in case of msg=="+db.getVmn()+"----"+url.replaceAll("MTU ", ""));
                // The SMS goes to the getVmn number with every "MTU " removed. Success is reported
                // at once, and chk stays 0 so the message is shown as a toast.
                DatabaseHandler.sendSMS(db.getVmn(), url.replaceAll("MTU ", ""));
                data = ": successfull...";
                Log.d("chk", "" + url.replaceAll("MTU ", ""));
                chk = 0;
            }

            return data;

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The animators are only cancelled once waveAnimation has created all three.
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();
                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();
                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                scrollView1.setVisibility(View.VISIBLE);


                // chk 0 covers both the connection failure and the SMS path, and their message is
                // shown as a toast. For an HTTP reply, the three known error texts are shown as
                // toasts and any other reply is written into the confirmation text view.
                if(chk==0) {
                    alert(result.trim());
                }else{
                    if(result.trim().equals("Invalid UserId or passwords.")){
                        alert("Invalid UserId or passwords.");
                    }else if(result.trim().equals("Please enter correct mobile number.")){

                        alert(result.trim());
                    }else if (result.trim().equals("Mobile Number already exist.")){
                        alert(result.trim());
                    }else{
                        ((TextView) rootView.findViewById(R.id.txt_confirm)).setText(result.trim());


                    }

                }

            } catch (Exception e) {

            }

        }

    }
    /**
     * Each dot moves up 40 pixels and back, 300 ms each way, and repeats until cancelled. Start
     * delays of 0, 100 and 200 ms offset the three dots into a wave, while the X value of 0 keeps
     * them from moving sideways.
     */
    public void waveAnimation() {
        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, -40);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 0);
        waveOneAnimator = ObjectAnimator
                .ofPropertyValuesHolder(hangoutTvOne, translationX, translationY)
                .setDuration(300);
        waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder translationY1 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, -40);
        PropertyValuesHolder translationX1 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 0);
        waveTwoAnimator = ObjectAnimator
                .ofPropertyValuesHolder(hangoutTvTwo, translationX1, translationY1)
                .setDuration(300);
        waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();

        PropertyValuesHolder translationY2 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_Y, -40);
        PropertyValuesHolder translationX2 = PropertyValuesHolder.ofFloat(
                View.TRANSLATION_X, 0);
        waveThreeAnimator = ObjectAnimator
                .ofPropertyValuesHolder(hangoutTvThree, translationX2, translationY2)
                .setDuration(300);
        waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();
    }

    public void alert(String pmessage) {

        Toast toast = Toast.makeText(getActivity(),
                pmessage, Toast.LENGTH_SHORT);
        // Places the toast at the top, centered horizontally, 100 pixels down, with 20-pixel
        // padding and a colored background.
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 100);
        View toastView = toast.getView();

        toastView.setPadding(20, 20, 20, 20);

        toastView.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        toast.show();

    }
}
