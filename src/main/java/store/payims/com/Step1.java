/*
 * Collects a remitter's name and mobile number and posts the mobile number, with the stored user
 * credentials, as the first request of the Step1 to Step4 money-transfer screens. Clicking proceed
 * builds a MoneyTransferSTEP1 task. The task shows the shared progress bar, posts on a background
 * thread, then parses the reply back on the UI thread. A true RESPONSE replaces this fragment in
 * frame_container with Step2, passing the remitter name, the mobile number and RESPONSE_DATA as
 * refId. Any other reply shows a toast and leaves the user on this screen.
 */
package store.payims.com;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class Step1 extends Fragment {
    Button btn_proceed;
    DatabaseHandler db;
    EditText mobilenumber, name;
    private View rootView;

    /**
     * This runs each time a Step1 is built, including the one Step4 creates after a finished
     * transfer. Each time it sets currentScreen and resets currentStep to 0.
     */
    public Step1() {
        MainActivity.currentScreen = "Step1";
        MainActivity.currentStep = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_step1_mt_number, container, false);

        // The handler supplies both the progress bar that the task shows and dismisses and the
        // stored user details it posts.
        db = new DatabaseHandler(getActivity());

        name = rootView.findViewById(R.id.name);
        mobilenumber = rootView.findViewById(R.id.mobilenumber);

        btn_proceed = rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task sends the step and, on success, opens Step2 with refId, name and mobile.
                new MoneyTransferSTEP1().execute();
            }
        });


        return rootView;
    }


    class MoneyTransferSTEP1 extends AsyncTask<String, Void, String> {
        String respo, msg;
        boolean status;
        /**
         * These initializers run when onClick constructs the task, on the UI thread, so the typed
         * text is captured before doInBackground runs off that thread. Edits made after the click
         * do not change a request already started.
         */
        String mobno = mobilenumber.getText().toString();
        String remitterName = name.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }


        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postData = new HashMap<String, String>();

            // getUserDetails() is called once for each entry. Entries 3 and 4 of its array become
            // the username and password fields.
            postData.put("username", db.getUserDetails()[3]);
            postData.put("password", db.getUserDetails()[4]);
            postData.put("remitter_mobile", mobno);

            ConnectionBuilder sh = new ConnectionBuilder();

            // Making a request to url and getting response
            respo = sh.methodPost("https://dmr-service.example/software/dmr_process_transactions/android_step1/", postData);

            // The reply is handed over through the respo field, not the returned result, and
            // onPostExecute reads it from there.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                db.progressbar.dismiss();
                JSONArray resultjson;
                // If methodPost gave back null, the user sees the same error toast as for a reply
                // that fails to parse.
                if (respo != null) {
                    try {
                        // The reply must be a JSON array whose first object holds a boolean
                        // RESPONSE and a RESPONSE_MSG. An empty array or a missing key throws
                        // JSONException, and the user stays here with an error message.
                        resultjson = new JSONArray(respo);

                        JSONObject convoJObj = resultjson.getJSONObject(0);

                        status = convoJObj.getBoolean("RESPONSE");
                        if (status) {
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                            Fragment nextStep = new Step2();

                            Bundle args = new Bundle();
                            args.putString("remitterName", remitterName);
                            args.putString("remitterMobile", mobno);
                            // RESPONSE_DATA is read as a string and passed on as refId. Step2,
                            // Step3 and Step4 each post it as refno.
                            args.putString("refId", convoJObj.getString("RESPONSE_DATA"));

                            nextStep.setArguments(args);

                            // The transaction replaces the current screen without adding it to the
                            // back stack, so no back-stack entry leads to this screen afterwards.
                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, nextStep)
                                    .commit();
                        } else {
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Technical Server Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Technical Server Error", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
