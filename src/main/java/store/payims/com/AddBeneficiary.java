/*
 * Collects a beneficiary's bank, account number, name, IFSC code and mobile number, and posts them
 * to a server endpoint. On creation, GetBankList fills bankDataList from a JSON object of
 * id-to-name pairs. Tapping testView turns that list into ContactModel items for a search dialog,
 * and picking one stores the bank id in selectedBankId. The proceed button checks the fields in
 * order, then runs AddBeneficiaryAsync, which sends them with credentials from DatabaseHandler,
 * the "refno" Intent extra and the verifyAccount flag set by the radio group. Both tasks show and
 * dismiss db.progressbar, and only a successful add closes the activity.
 */
package store.payims.com;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.BankData;
import store.payims.com.info.ConnectionBuilder;
import store.payims.com.searchdialog.ContactSearchDialogCompat;
import store.payims.com.searchdialog.adapters.ContactModel;
import store.payims.com.searchdialog.core.BaseSearchDialogCompat;
import store.payims.com.searchdialog.core.SearchResultListener;

public class AddBeneficiary extends AppCompatActivity {

    DatabaseHandler db;
    EditText accet,nameet,ifscet,mobileet;
    Button btn_proceed;
    TextView testView;

    /**
     * Filled only by GetBankList.onPostExecute, so it stays empty until that request returns and
     * the bank dialog shows no items before then.
     */
    List<BankData> bankDataList;

    /**
     * Stays "" until a bank is picked in the dialog; the proceed check treats "" as no bank
     * chosen.
     */
    String selectedBankId="";

    RadioGroup radioGroup;
    RadioButton radioButton;

    /**
     * Starts as "1", so if the user never changes the radio group the request goes out with verify
     * "1".
     */
    String verifyAccount="1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_beneficiary);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Beneficiary");

        radioGroup=findViewById(R.id.radiogroup);
        testView=findViewById(R.id.testView);

        // db supplies the stored user credentials and the progress dialog that both tasks show and
        // dismiss.
        db=new DatabaseHandler(AddBeneficiary.this);

        accet=findViewById(R.id.accout_number);
        nameet=findViewById(R.id.name);
        ifscet=findViewById(R.id.ifsc_code);
        mobileet=findViewById(R.id.address);

        bankDataList=new ArrayList<>();
        // Runs asynchronously, so onCreate carries on and wires the listeners before any bank data
        // arrives.
        new GetBankList().execute();


        btn_proceed=findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the first failing check is reported; with no bank and no name, for example,
                // only "Please Select Bank" appears.
                if(selectedBankId.equals("")){
                    Toast.makeText(getApplicationContext(),"Please Select Bank",Toast.LENGTH_SHORT).show();
                }else if(accet.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Please Enter Correct Account Number",Toast.LENGTH_SHORT).show();
                }else if(nameet.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Please Enter Name",Toast.LENGTH_SHORT).show();
                }else if(ifscet.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Please Enter IFSC",Toast.LENGTH_SHORT).show();
                }else if(mobileet.getText().toString().equals("")) {
                    // The view with id address takes the mobile number sent as "beneficiaryMobile".
                    Toast.makeText(getApplicationContext(),"Please Enter Mobile",Toast.LENGTH_SHORT).show();
                }else{
                    new AddBeneficiaryAsync().execute();
                }
            }
        });


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is found by id so its label can be read; any label other than
                // "Yes" sets verifyAccount to "0".
                radioButton = findViewById(checkedId);
                if(radioButton.getText().toString().equals("Yes")){
                    verifyAccount="1";
                }else {
                    verifyAccount="0";
                }
            }
        });


        testView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picked bank name later replaces this view's text, so it serves as both
                // trigger and display.
                showBankDialog();
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * These field initializers run when the task is constructed on the main thread, so the form
     * text is captured at the moment proceed is tapped, before doInBackground runs off the main
     * thread.
     */
    class AddBeneficiaryAsync extends AsyncTask<String,Void,String> {
        String accnumbetstr=accet.getText().toString();
        String ifscetstr=ifscet.getText().toString();
        String nameetstr=nameet.getText().toString();
        String mobileetstr=mobileet.getText().toString();


        /**
         * respo carries the raw reply from doInBackground to onPostExecute, and status and msg
         * hold the parsed result.
         */
        boolean status; String respo,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postParams = new HashMap<String, String>();
            // getUserDetails is read once per field; its entries 3 and 4 are sent as username and
            // password.
            postParams.put("username",db.getUserDetails()[3]);
            postParams.put("password",db.getUserDetails()[4]);
            // refno is read from the Intent that launched this activity.
            postParams.put("refno",getIntent().getStringExtra("refno"));
            postParams.put("beneficiaryAccountNo",accnumbetstr);
            postParams.put("beneficiaryName",nameetstr);
            postParams.put("beneficiaryIFSC",ifscetstr);
            postParams.put("beneficiaryMobile",mobileetstr);
            postParams.put("bank_id",selectedBankId);
            postParams.put("verify",verifyAccount);
            ConnectionBuilder con=new ConnectionBuilder();
            respo = con.methodPost("https://payments.example/software/dmr_process_transactions/android_ajax_add_beneficiary/", postParams);
            // The reply travels through the respo field, so the returned null and the s parameter
            // of onPostExecute carry nothing.
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissing first closes the dialog whether or not the reply can be parsed.
                db.progressbar.dismiss();
                // A null reply leaves the form as it is with no message.
                if(respo!=null) {
                    try {
                        // Expects a JSON array whose first object holds RESPONSE and RESPONSE_MSG;
                        // a reply in any other shape throws JSONException, which is only printed.
                        JSONArray arrayJSON = new JSONArray(respo);
                        JSONObject jsonData = arrayJSON.getJSONObject(0);
                        status = jsonData.getBoolean("RESPONSE");
                        // On success the server message is shown and the activity closes; on
                        // failure the message is shown and the form stays open for correction.
                        if (status) {
                            msg = jsonData.getString("RESPONSE_MSG");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            msg = jsonData.getString("RESPONSE_MSG");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Sends only the credentials and refno; the reply is read as one JSON object keyed by bank id.
     */
    class GetBankList extends AsyncTask<String,Void,String> {


        boolean status; String respo,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses the same progress dialog and title as the add request.
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("username",db.getUserDetails()[3]);
            postParams.put("password",db.getUserDetails()[4]);
            postParams.put("refno",getIntent().getStringExtra("refno"));
            ConnectionBuilder con=new ConnectionBuilder();
            respo = con.methodPost("https://payments.example/software/dmr_process_transactions/android_bank_list/", postParams);
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                db.progressbar.dismiss();
                if(respo!=null) {
                    try {
                        JSONObject jsonObject = new JSONObject(respo);

                        // Each key is a bank id, its value the bank name
                        Iterator<String> keys = jsonObject.keys();

                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = jsonObject.get(key);

                            // For example, a reply of {"12":"Some Bank"} adds BankData("12","Some
                            // Bank"); the list follows the order in which the JSONObject yields
                            // its keys.
                            bankDataList.add(new BankData(key,value.toString()));

                            Log.d("JSON", "Key: " + key + ", Value: " + value.toString());
                        }




                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Builds a fresh item list on each opening, so it reflects whatever bankDataList holds when
     * testView is tapped.
     */
    private void showBankDialog() {
        new ContactSearchDialogCompat<>(AddBeneficiary.this,
                "Search...",
                "Select Bank",
                null, createBankItems(),

                new SearchResultListener<ContactModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog,
                                           ContactModel item, int position) {
                        // The bank id is read with getOpId(). createBankItems passes each
                        // BankData id as the first ContactModel argument, so the two must stay
                        // paired.
                        selectedBankId=item.getOpId();
                        Log.d("ID",selectedBankId);
                        // Shows the chosen bank name so the user sees which bank will be sent.
                        testView.setText(item.getTitle());
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Maps each BankData to a ContactModel with the id first and the name second, passing empty
     * strings for the other four arguments; returns an empty list when no banks have loaded.
     */
    private ArrayList<ContactModel> createBankItems() {
        ArrayList<ContactModel> items = new ArrayList<>();

        if(bankDataList.size()>0){

try {
    for (int i = 0; i < bankDataList.size(); i++) {
        ContactModel item = new ContactModel(bankDataList.get(i).getId(), bankDataList.get(i).getBankName(),"","","","");
        items.add(item);
    }
}catch (Exception e){
    e.printStackTrace();
}

        }
        return items;
    }


}
