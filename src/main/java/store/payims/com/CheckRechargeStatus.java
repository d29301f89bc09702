/*
 * Shows the recharge transactions for a mobile number the user types in, fetched from a remote
 * service. onCreateView reads the stored user id, name and password and wires the status button,
 * and each tap with a non-empty number starts a DownloadWalletStatements task. That task hides the
 * form behind a bouncing three-dot loading indicator and builds and fetches the request URL off
 * the main thread. It then parses the JSON reply into the shared walletstatement rows, binds them
 * through a RechargeReportAdapter, and shows either the list or a message in nodata_text.
 */
package store.payims.com;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import info.hoang8f.widget.FButton;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;

/**
 * The Animation.AnimationListener callbacks below are empty; the loading indicator uses
 * ObjectAnimators, which report to Animator listeners rather than to these.
 */
public class CheckRechargeStatus extends Fragment implements Animation.AnimationListener {

    EditText etReload;
    View rootView;
    ListView list_wallet_statement;
    /**
     * Holds one inner list of 18 strings per transaction, in the fixed field order filled in
     * onPostExecute; the same list object is cleared and refilled on each lookup.
     */
    ArrayList<ArrayList<String>> walletstatement = new ArrayList<ArrayList<String>>();
    DatabaseHandler db;
    RechargeReportAdapter adapter;
    /**
     * Filled from the local user record in onCreateView and sent with every lookup request.
     */
    String userid, username, password;
    TextView nodata_text;
    /**
     * The field named LinearLayout is hidden while a lookup runs and shown again when it ends.
     */
    LinearLayout layout_recharge_processing, LinearLayout;
    RelativeLayout relativeLayout1;
    private TextView hangoutTvOne;
    private TextView hangoutTvTwo;
    private TextView hangoutTvThree;
    /**
     * Kept as fields so waveAnimation(false) can cancel the animators that waveAnimation(true)
     * started.
     */
    private ObjectAnimator waveOneAnimator;
    private ObjectAnimator waveTwoAnimator;
    private ObjectAnimator waveThreeAnimator;
    private AnimatorSet animatorSet1;

    public CheckRechargeStatus() {
        // Runs on every construction, so the shared current-screen marker reads RechargeReport as
        // soon as this fragment is created, before its view exists.
        MainActivity.currentScreen = "RechargeReport";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_status, container, false);
        db = new DatabaseHandler(getActivity());
        // Indices 2, 3 and 4 of the stored user details are taken as user id, user name and
        // password; each of these lines queries the database again.
        userid = db.getUserDetails()[2];
        username = db.getUserDetails()[3];
        password = db.getUserDetails()[4];
        etReload = (EditText) rootView.findViewById(R.id.mobile_nameEditText);
        FButton status = (FButton) rootView.findViewById(R.id.btn_status);
        nodata_text = (TextView) rootView.findViewById(R.id.nodata_text);
        list_wallet_statement = (ListView) rootView.findViewById(R.id.list_wallet_statement);
        layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
        LinearLayout = (LinearLayout) rootView.findViewById(R.id.LinearLayout);
        relativeLayout1 = (RelativeLayout) rootView.findViewById(R.id.relativeLayout1);
        hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a field with no characters at all is rejected; a value made of spaces
                // passes here and becomes empty after the trim in onPreExecute.
                if (etReload.getText().toString().equals("") && etReload.getText().toString().length() < 1) {
                    Toast.makeText(getActivity(), "mobile no can not be blank, please fill it.", Toast.LENGTH_SHORT).show();
                } else {
                    // A new task is made per tap, since an AsyncTask instance can be executed only
                    // once.
                    DownloadWalletStatements downloadWalletStatements = new DownloadWalletStatements();
                    downloadWalletStatements.execute();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Runs one lookup. onPreExecute and onPostExecute run on the main thread and touch the views
     * and the shared list, while doInBackground only makes the network call and keeps its outcome
     * in data and chk.
     */
    public class DownloadWalletStatements extends AsyncTask<String, Void, Void> {

        String data, respo, searchtext = "";
        boolean chk = true;
        /**
         * Stays false unless the reply parses with RESPONSE true; it decides whether the list or
         * the message is shown.
         */
        boolean status;

        @Override
        protected void onPreExecute() {
            // The number is read here on the main thread, because doInBackground must not touch
            // views.
            searchtext = etReload.getText().toString().trim();
            // Clearing and binding an empty adapter before the request keeps old results off
            // screen while the new lookup runs.
            walletstatement.clear();
            adapter = new RechargeReportAdapter(getActivity(), walletstatement);
            list_wallet_statement.setAdapter(adapter);
            waveAnimation(true);
            LinearLayout.setVisibility(View.GONE);
            layout_recharge_processing.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // Placeholders in the template are replaced with the URL-encoded request values
                String url = "https://recharge-portal.example/software/transactions/android_get_all_transactions/?username=#USER#&password=#PASS#&reload_no=#RNUMBER#&user_id=#USER_ID#";
                // Each value is URL-encoded so characters such as & or spaces cannot break the
                // query; for example 98 76 becomes 98+76.
                url = url.replace("#USER#", URLEncoder.encode(username, "UTF-8"));
                url = url.replace("#PASS#", URLEncoder.encode(password, "UTF-8"));
                url = url.replace("#RNUMBER#", URLEncoder.encode(searchtext, "UTF-8"));
                url = url.replace("#USER_ID#", URLEncoder.encode(userid, "UTF-8"));
                url = url + "&forstatus=1";
                // InternetText.getText signals a failed connection by returning the text Check
                // Internet Connection..., which is what chk tests for.
                data = InternetText.getText(url);
                chk = !data.equals("Check Internet Connection...");
            } catch (Exception Ex) {
                // On any exception, data holds the stack trace and chk is false, so onPostExecute
                // shows the connection message instead of parsing.
                data = Log.getStackTraceString(Ex);
                chk = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (chk) {
                try {
                    // The reply is expected to be a JSON array whose first object carries a
                    // boolean RESPONSE and a RESPONSE_MSG, which is an object with a
                    // TRANSACTIONINFO array on success or a text message otherwise.
                    JSONObject object = new JSONArray(data).getJSONObject(0);
                    status = object.getBoolean("RESPONSE");
                    if (status) {
                        walletstatement.clear();
                        JSONArray jsonArray = object.getJSONObject("RESPONSE_MSG").getJSONArray("TRANSACTIONINFO");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            ArrayList<String> wallet = new ArrayList<String>();
                            // Row indices: 0 LOGINID, 1 RELOADNO, 8 AMOUNT, 13 STATUS, 16
                            // UPDATEDTIME, 17 INSERTEDTIME. Code reading rows by position depends
                            // on this order, and any missing key throws JSONException for the
                            // whole reply.
                            wallet.add(jsonObject2.getString("LOGINID"));
                            wallet.add(jsonObject2.getString("RELOADNO"));
                            wallet.add(jsonObject2.getString("MAINTYPE"));
                            wallet.add(jsonObject2.getString("TYPE"));
                            wallet.add(jsonObject2.getString("OPERATOR"));
                            wallet.add(jsonObject2.getString("OPERATOR_MAINTYPE"));
                            wallet.add(jsonObject2.getString("Service"));
                            wallet.add(jsonObject2.getString("OPERATORLOGO"));
                            wallet.add(jsonObject2.getString("AMOUNT"));
                            wallet.add(jsonObject2.getString("FOR_REFUND_TXNID"));
                            wallet.add(jsonObject2.getString("RECORD_ID"));
                            wallet.add(jsonObject2.getString("OP_TXNID"));
                            wallet.add(jsonObject2.getString("CASHBACKAMOUNT"));
                            wallet.add(jsonObject2.getString("STATUS"));
                            wallet.add(jsonObject2.getString("REFUND_STATUS"));
                            wallet.add(jsonObject2.getString("WAY"));
                            wallet.add(jsonObject2.getString("UPDATEDTIME"));
                            wallet.add(jsonObject2.getString("INSERTEDTIME"));
                            walletstatement.add(wallet);
                        }

                    } else {
                        respo = object.getString("RESPONSE_MSG");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    respo = "System Error";
                    list_wallet_statement.setVisibility(View.GONE);
                    relativeLayout1.setVisibility(View.GONE);
                    nodata_text.setVisibility(View.VISIBLE);
                    nodata_text.setText(respo);
                }
            } else {
                // status is still false here, so this text is what nodata_text shows.
                respo = "Check Internet Connection...";
            }

            // These steps run for every outcome: the loading indicator is stopped and hidden and
            // the form is shown again before the result or message is chosen.
            layout_recharge_processing.setVisibility(View.GONE);
            LinearLayout.setVisibility(View.VISIBLE);
            relativeLayout1.setVisibility(View.VISIBLE);
            waveAnimation(false);
            if (status) {
                // A fresh adapter is bound over the refilled list; an empty TRANSACTIONINFO array
                // gives an empty list rather than the message.
                adapter = new RechargeReportAdapter(getActivity(), walletstatement);
                list_wallet_statement.setAdapter(adapter);
                nodata_text.setVisibility(View.GONE);
                list_wallet_statement.setVisibility(View.VISIBLE);
            } else {
                list_wallet_statement.setVisibility(View.GONE);
                nodata_text.setVisibility(View.VISIBLE);
                nodata_text.setText(respo);
            }
        }

    }

    /**
     * Passing true launches endlessly repeating up-and-down bounces on the three dots; passing
     * false cancels them.
     */
    public void waveAnimation(boolean start) {
        if (start) {
            // Each dot moves 40 pixels up and back; REVERSE mode with a 300 ms duration gives a
            // 600 ms up-and-down cycle.
            PropertyValuesHolder propertyYTextOne = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
            PropertyValuesHolder propertyXTextOne = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
            waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, propertyXTextOne, propertyYTextOne);
            waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
            waveOneAnimator.setDuration(300);
            waveOneAnimator.start();

            PropertyValuesHolder propertyYTextTwo = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
            PropertyValuesHolder propertyXTextTwo = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
            waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, propertyXTextTwo, propertyYTextTwo);
            waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
            waveTwoAnimator.setDuration(300);
            // Start delays of 0, 100 and 200 ms stagger the three dots so they rise one after
            // another like a wave.
            waveTwoAnimator.setStartDelay(100);
            waveTwoAnimator.start();

            PropertyValuesHolder propertyYTextThree = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
            PropertyValuesHolder propertyXTextThree = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
            waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, propertyXTextThree, propertyYTextThree);
            waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
            waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
            waveThreeAnimator.setDuration(300);
            waveThreeAnimator.setStartDelay(200);
            waveThreeAnimator.start();
        } else {
            // Cancels only when all three animators exist, which is after at least one start;
            // before that, stopping does nothing.
            if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                waveOneAnimator.cancel();
                waveOneAnimator.removeAllListeners();
                waveTwoAnimator.cancel();
                waveTwoAnimator.removeAllListeners();
                waveThreeAnimator.cancel();
                waveThreeAnimator.removeAllListeners();
            }
        }
    }

    /**
     * Shows msg as a short toast at the top centre, 100 pixels down, with 20 pixels of padding and
     * a background colour taken from resources.
     */
    public void alert(String msg) {
        Toast message = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        message.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
        View view = message.getView();
        view.setPadding(20, 20, 20, 20);
        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        message.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
