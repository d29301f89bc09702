/*
 * Shows the user's saved bank accounts and lets them add or edit one through a dialog. On
 * creation, if the device is online and no banks are cached, GetMyBankerList downloads the list
 * into DatabaseHandler, and RefreshPage then draws one row per cached bank. Tapping a row or the
 * add label opens showpopup, whose submit button runs RegistrationBankDetails. On a success
 * response that task reloads the list, which redraws the table. The dialog's input fields and
 * alertDialog are fields shared between showpopup and the upload task.
 */
package store.payims.com;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class BankDetailFragment extends Fragment {
    DatabaseHandler db;
    View rootView;
    AlertDialog alertDialog;
    TextView tv,text_registration,lbl_add_request;
    EditText add_bank_holdername,add_bank_accno,add_bank_ifsc;
    public BankDetailFragment() {
        super();
        // Records this screen in the shared MainActivity marker as soon as the fragment is
        // constructed.
        MainActivity.currentScreen="BankDetailFragment";
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView=inflater.inflate(R.layout.fragment_bank_detail,container,false);
        db=new DatabaseHandler(getActivity());
         tv = (TextView) rootView.findViewById(R.id.bankdetail);

        lbl_add_request = (TextView) rootView.findViewById(R.id.lbl_add_request);

        // The list is downloaded only when the device is online and the local cache is empty;
        // otherwise the cached list is drawn as it is.
        if(db.isInternetConnection())
        {
            if(db.getBanks().length<=0) {
                // The task runs in the background, so RefreshPage below first draws the current,
                // possibly empty cache, and the task redraws the table when it finishes.
                new GetMyBankerList().execute();
            }
        }
        RefreshPage();

        lbl_add_request.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showpopup(null,"new");
            }
        });

        return rootView;
    }

    /**
     * An updateType of "update" prefills the fields from banklist: index 4 is the holder name, 2
     * the account number, 3 the IFSC code, and 1 the record id sent back on submit. With "new" the
     * fields stay empty and banklist is never read, so it may be null.
     */
    public void showpopup(final List<String> banklist, final String updateType)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.fragment_add_bank_details, null);
        alert.setView(dialoglayout);

        final Button btnclose = (Button) dialoglayout.findViewById(R.id.btnclose);
        // RegistrationBankDetails reads these fields in its field initialisers, so each dialog
        // must assign them before its task is created.
        add_bank_holdername = (EditText) dialoglayout.findViewById(R.id.add_bank_holdername);
        add_bank_accno = (EditText) dialoglayout.findViewById(R.id.add_bank_accno);
        add_bank_ifsc = (EditText) dialoglayout.findViewById(R.id.add_bank_ifsc);
        text_registration = (TextView) dialoglayout.findViewById(R.id.text_registration);
        text_registration.setText("Update Bank Account");

        final Button btnsubmit = (Button) dialoglayout.findViewById(R.id.btnsubmit);

        alertDialog = alert.create();

        if(updateType.equals("update")){
            add_bank_holdername.setText(banklist.get(4));
            add_bank_accno.setText(banklist.get(2));
            add_bank_ifsc.setText(banklist.get(3));
        }

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The task's single parameter is either the record id, which is sent as "id" so
                // the server edits that row, or the literal "new", which leaves the id out.
                if(updateType.equals("update"))
                    new RegistrationBankDetails().execute(banklist.get(1));
                else
                    new RegistrationBankDetails().execute("new");
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
    }


    /**
     * Rebuilds the table from the cached bank strings and adds a blank spacer row after each
     * entry. Row i opens the edit dialog with entry i of getBanksList, so the two cached lists are
     * matched by position.
     */
    public void RefreshPage(){

        String[] banklist = db.getBanks();

        TableLayout myTable = (TableLayout)rootView.findViewById(R.id.table123);
        myTable.removeAllViews();
        String temp1="";
        for(int i=0;i<banklist.length;i++){
            temp1=banklist[i];

            TextView sampleL = (TextView)getActivity().getLayoutInflater().inflate(R.layout.temptext2,null);
            sampleL.setText(temp1);
            sampleL.setTextColor(getResources().getColor(R.color.white_smooth));
            sampleL.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
            myTable.addView(sampleL);
            final int finalI = i;
            sampleL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showpopup(db.getBanksList().get(finalI),"update");
                }
            });

            TextView sampleL1 = new TextView(getActivity());
            sampleL1.setText("\n");
            sampleL1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
            myTable.addView(sampleL1);
        }
        // After the loop, temp1 holds the last bank string, or "" when the cache is empty, and
        // that value is shown in the header view.
        tv.setText(temp1);
    }

    /**
     * Posts the dialog's values to the bank-management endpoint. The field initialisers run when
     * the task object is created on the UI thread, so the dialog text is captured at submit time,
     * not when the request runs.
     */
    class RegistrationBankDetails extends AsyncTask<String, Void, String> {
        String RESPONSE_MSG,respo;
        boolean status;


        String[] string_user = db.getUserDetails();

        String holdername = add_bank_holdername.getText().toString();
        String accountno = add_bank_accno.getText().toString();
        String ifsc = add_bank_ifsc.getText().toString();

        HashMap<String,String> map = new HashMap<>();


        protected void onPreExecute() {
            db.progressbar.setTitle("Submitting...");
            db.progressbar.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... param) {
            // Index 2 of the user details is used as the user id, the same value GetMyBankerList
            // puts in its query.
            map.put("user_id",this.string_user[2]);
            map.put("acc_name",this.holdername);
            map.put("acc_number",this.accountno);
            map.put("ifsc_code",this.ifsc);
            if(!param[0].equals("new")){
                map.put("id",param[0]);
            }

            ConnectionBuilder builder = new ConnectionBuilder();
            String url = "https://topup-service.example/software/user_bankers/android_manage_user_bankers";

            this.RESPONSE_MSG = builder.methodPost(url,map);
            System.out.println(RESPONSE_MSG);

            if (RESPONSE_MSG != null) {

                try {
                    // The reply is expected to be a JSON array whose first object holds a boolean
                    // RESPONSE and a RESPONSE_MSG string. Text that cannot be parsed gives "System
                    // Error". A null reply leaves status false and respo null.
                    JSONObject loginResp = new JSONArray(RESPONSE_MSG).getJSONObject(0);
                    status = loginResp.getBoolean("RESPONSE");
                    respo = loginResp.getString("RESPONSE_MSG");
                } catch (JSONException e) {
                    e.printStackTrace();
                    respo = "System Error";
                }

            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {

            db.progressbar.dismiss();
            // On success the dialog closes and the list is fetched again. On failure the dialog
            // stays open so the entries can be corrected.
            if (status) {
                new GetMyBankerList().execute();
                Toast.makeText(getActivity(), respo, Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            } else {
                Toast.makeText(getActivity(), respo, Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);

        }
    }

    /**
     * Downloads the user's bank list and stores the raw response in the database cache. A null
     * response leaves the cache untouched, but the table is still redrawn from whatever the cache
     * already holds.
     */
    public class GetMyBankerList extends AsyncTask<Void, String, String>
    {
        boolean chk = true;
        String response;
        @Override
        protected void onPreExecute() {
            db.progressbar.setMessage("Finding Operator...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String string_user[] = db.getUserDetails();
            ConnectionBuilder con = new ConnectionBuilder();

            response = con.methodGet("https://topup-service.example/software/user_bankers/get_my_bankers?user_id=" + string_user[2]);
            System.out.println("Response " + response);
            if(response!=null) {
                db.setMyBank(response);
            }
            else
                chk = false;
            return null;
        }
        @Override
        protected void onPostExecute(String result){
            db.progressbar.hide();
            // getActivity() returns null once the fragment is detached, and RefreshPage needs the
            // activity to inflate its rows, so the redraw is skipped in that case.
            if (getActivity() != null)
                RefreshPage();
        }
    }



}
