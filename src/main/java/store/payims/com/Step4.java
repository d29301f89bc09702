/*
 * Shows the beneficiary details passed from Step3, takes an amount, a remark and a transfer type,
 * and posts them with refId and the stored credentials. The transfer type is the label of the
 * checked radio button, or IMPS until the user changes the choice. On a true RESPONSE,
 * MoneyTransferSTEP4 replaces this screen with a new Step1, whose constructor resets
 * MainActivity's currentScreen and currentStep. A false RESPONSE shows RESPONSE_MSG and keeps the
 * entered values so the user can try again.
 */
package store.payims.com;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class Step4 extends Fragment {


    private View rootView;
    Button btn_proceed;
    DatabaseHandler db;
    /**
     * This default is posted as transferType when no radio button change has been made.
     */
    String mode_type = "IMPS";
    /**
     * refId stays "" without arguments, and "" is then posted as refno.
     */
    String refId = "";
    EditText amount, remark;
    TextView accName, accNo, accifsc, accadd;
    RadioGroup radioGroup;
    RadioButton radioButton;

    public Step4() {
        MainActivity.currentScreen = "Step4";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_step4, container, false);
        db = new DatabaseHandler(getActivity());

        amount = rootView.findViewById(R.id.amount);
        accName = rootView.findViewById(R.id.name);
        accNo = rootView.findViewById(R.id.acno);
        accifsc = rootView.findViewById(R.id.ifsc);
        accadd = rootView.findViewById(R.id.address);
        remark = rootView.findViewById(R.id.remark);
        radioGroup = rootView.findViewById(R.id.radiogroup);


        Bundle args = getArguments();

        // The four details are shown read-only in TextViews. Only refId is used again, in the
        // request.
        if (args != null) {
            refId = args.getString("refId");
            accName.setText(args.getString("beneficiaryName"));
            accNo.setText(args.getString("beneficiaryAccountNo"));
            accifsc.setText(args.getString("beneficiaryIFSC"));
            accadd.setText(args.getString("beneficiaryAddress"));
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked id is looked up under rootView, and that button's label text becomes
                // mode_type. Whatever label the layout gives the button is what gets posted.
                radioButton = rootView.findViewById(checkedId);
                mode_type = radioButton.getText().toString();
            }
        });

        btn_proceed = rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MoneyTransferSTEP4().execute();
            }
        });

        return rootView;
    }

    class MoneyTransferSTEP4 extends AsyncTask<String, Void, String> {
        String respo, msg;
        boolean status;

        /**
         * Amount and remark are captured on the UI thread when onClick builds the task, and are
         * sent as typed with no numeric check here.
         */
        String amountstr = amount.getText().toString(), remarkstr = remark.getText().toString();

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
            postData.put("transferAmount", amountstr);
            // Unlike amount and remark, mode_type is read when the background step runs, not when
            // the task is built.
            postData.put("transferType", mode_type);
            postData.put("remarks", remarkstr);

            ConnectionBuilder sh = new ConnectionBuilder();

            respo = sh.methodPost("https://dmr-service.example/software/dmr_process_transactions/android_step4/", postData);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                db.progressbar.dismiss();
                JSONArray resultjson;
                // A null respo only dismisses the progress bar. A JSON error leaves the transfer's
                // outcome unknown, which the user is told.
                if (respo != null) {
                    try {
                        resultjson = new JSONArray(respo);

                        JSONObject convoJObj = resultjson.getJSONObject(0);

                        status = convoJObj.getBoolean("RESPONSE");
                        if (status) {
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                            // currentStep is zeroed before Step1 is created, and Step1's
                            // constructor sets it to 0 again.
                            MainActivity.currentStep = 0;

                            if (MainActivity.currentStep > 0) {
                                MainActivity.currentStep--;
                            }
                            // A new Step1 is built, so the first screen starts with empty inputs
                            // and its constructor resets currentScreen to "Step1".
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, new Step1())
                                    .commit();


                        } else {
                            // The user stays on this screen with amount, remark and transfer type
                            // still entered, so proceeding again posts them with the same refId.
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Transfer status unknown. Please check the transaction report.", Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
