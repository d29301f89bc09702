/*
 * Shows the remitter name and mobile number passed from Step1 and posts the typed OTP with Step1's
 * refId and the stored credentials. MoneyTransferSTEP2 follows the same sequence as Step1's task:
 * show the progress bar, post in the background, parse the JSON array reply. On a true RESPONSE it
 * opens Step3 with the same refId and with RESPONSE_DATA as befeList, a JSON array of
 * beneficiaries that Step3 parses. A false RESPONSE shows RESPONSE_MSG and stays here. A malformed
 * reply shows a generic error, and a null reply only hides the progress bar.
 */
package store.payims.com;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class Step2 extends Fragment {


    private View rootView;
    private Button btn_proceed;
    TextView remitter_name, remitter_mobile;
    EditText otp;
    DatabaseHandler db;
    /**
     * refId stays "" when the fragment has no arguments, and "" is then posted as refno.
     */
    String refId = "";

    public Step2() {
        MainActivity.currentScreen = "Step2";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_step2_mt_otp_verify, container, false);
        otp = rootView.findViewById(R.id.otp);
        db = new DatabaseHandler(getActivity());

        remitter_name = rootView.findViewById(R.id.name);
        remitter_mobile = rootView.findViewById(R.id.mobile_number);

        Bundle args = getArguments();

        if (args != null) {
            // A missing key reads as null, and string concatenation turns it into the text ":
            // null".
            remitter_name.setText(": " + args.getString("remitterName"));
            remitter_mobile.setText(": " + args.getString("remitterMobile"));
            // The refId is kept so the task can post it and then pass the same value on to Step3.
            refId = args.getString("refId");
        }

        btn_proceed = rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task sends the OTP and, on success, opens Step3 with refId and the
                // beneficiaries.
                new MoneyTransferSTEP2().execute();
            }
        });

        return rootView;
    }

    class MoneyTransferSTEP2 extends AsyncTask<String, Void, String> {
        String respo, msg;
        boolean status;

        /**
         * This is captured when onClick constructs the task, on the UI thread, so doInBackground
         * never reads the EditText itself.
         */
        String userotp = otp.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postData = new HashMap<String, String>();

            postData.put("username", db.getUserDetails()[3]);
            postData.put("password", db.getUserDetails()[4]);
            postData.put("refno", refId);
            postData.put("otp", userotp);

            ConnectionBuilder sh = new ConnectionBuilder();

            // The reply is left in respo for onPostExecute; the task's result value is always
            // null.
            respo = sh.methodPost("https://dmr-service.example/software/dmr_process_transactions/android_step2/", postData);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                db.progressbar.dismiss();
                JSONArray resultjson;
                // When respo is null, the only effect is the dismissed progress bar, with no
                // toast.
                if (respo != null) {
                    try {
                        resultjson = new JSONArray(respo);

                        JSONObject convoJObj = resultjson.getJSONObject(0);

                        status = convoJObj.getBoolean("RESPONSE");
                        if (status) {
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                            Fragment nextStep = new Step3();

                            Bundle args = new Bundle();
                            args.putString("refId", refId);
                            // RESPONSE_DATA is passed as a raw string. Step3 skips parsing when it
                            // is "" and otherwise expects a JSON array of beneficiary objects.
                            args.putString("befeList", convoJObj.getString("RESPONSE_DATA"));

                            nextStep.setArguments(args);


                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, nextStep)
                                    .commit();
                        } else {
                            // The user stays on the OTP screen with the entered OTP, so another
                            // click sends a fresh request with the same refId.
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Technical Server Error", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
