/*
 * Drives a domestic money transfer screen in three server requests: a remitter mobile number is
 * checked, the remitter's beneficiaries are loaded into a spinner, and an amount is sent to the
 * chosen beneficiary. Each request runs in an AsyncTask that shows the progress dialog held by
 * DatabaseHandler and posts a form with the stored username and password through
 * ConnectionBuilder. Each task then parses the JSON reply on the main thread. The reference number
 * from the first request is kept in refNo and reused by the beneficiary fetch, the add-beneficiary
 * screen and the transfer. Selecting a spinner entry copies its details into text views that the
 * transfer request reads back.
 */
package store.payims.com;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.BeneFiciaryData;
import store.payims.com.info.ConnectionBuilder;

public class DMRActivity extends AppCompatActivity {
    /**
     * Hidden or shown by layout until step one replies with clear_step TRANSACTION, which makes it
     * visible.
     */
    LinearLayout transferView;
    EditText mobileNumber;
    Button btn_proceed, finalSubmit;
    EditText transferAmount;
    DatabaseHandler db;
    /**
     * Empty until MoneyTransferSTEP1 succeeds; onResume and the add-beneficiary link both test for
     * emptiness to tell whether the remitter has been checked yet.
     */
    String refNo = "";
    Spinner beneficiarySpinner;
    /**
     * Single list instance shared with CustomSpinnerAdapter by reference, so FetchBeneList
     * clearing and refilling it changes what the adapter shows.
     */
    List<BeneFiciaryData> beneficiaryDataList;
    RadioGroup radioGroup;
    RadioButton radioButton;
    /**
     * selectedBeneID is set from the spinner and sent as beneid; mode_type starts at "1", which
     * the radio listener uses for IMPS, and becomes "2" for any other choice.
     */
    String selectedBeneID = "", mode_type = "1";
    private CustomSpinnerAdapter spinnerAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmractivity);

        // getSupportActionBar() is dereferenced directly, so the activity theme must supply an
        // action bar.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Domestic Money Transfer");
        radioGroup = findViewById(R.id.radiogroup);
        transferView = findViewById(R.id.transferView);
        beneficiarySpinner = findViewById(R.id.beneficiarySpinner);
        beneficiaryDataList = new ArrayList<>();
        mobileNumber = findViewById(R.id.mobilenumber);
        db = new DatabaseHandler(DMRActivity.this);
        btn_proceed = findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected here; any non-empty text is sent to the server
                // as remitter_mobile.
                if (mobileNumber.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enter Correct 10 Digit Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    new MoneyTransferSTEP1().execute();

                }
            }
        });
        finalSubmit = findViewById(R.id.finalSubmit);
        final TextView name = findViewById(R.id.name);
        final TextView ifsc = findViewById(R.id.ifsc);
        final TextView acno = findViewById(R.id.acno);
        final TextView mobile = findViewById(R.id.mobile);
        transferAmount = findViewById(R.id.transferAmount);
        finalSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, so a missing amount is reported before a missing
                // beneficiary; account and IFSC come from the spinner selection, so they stay
                // empty until an entry is picked.
                if (transferAmount.getText().toString().isEmpty()) {
                    Toast.makeText(DMRActivity.this, "Enter Amount", Toast.LENGTH_SHORT).show();
                } else if (
                        acno.getText().toString().isEmpty() ||
                                ifsc.getText().toString().isEmpty()) {
                    Toast.makeText(DMRActivity.this, "Select Valid Beneficiary or Add New", Toast.LENGTH_SHORT).show();
                } else {
                    new MoneyTransferSTEP3().execute();
                }
            }
        });


        TextView addbeneficiary = findViewById(R.id.addbeneficiary);
        addbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a beneficiary needs the reference number from step one, which is passed
                // to AddBeneficiary as the "refno" extra.
                if (refNo.isEmpty()) {
                    Toast.makeText(DMRActivity.this, "Please Verify User", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getApplicationContext(), AddBeneficiary.class);
                    intent.putExtra("refno", refNo);
                    startActivity(intent);

                }

            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Looks up the checked button by the id passed to the listener, then classifies it
                // by its visible label rather than its id.
                radioButton = findViewById(i);
                if (radioButton.getText().toString().equals("IMPS")) {
                    mode_type = "1";
                } else {
                    mode_type = "2";
                }
            }
        });


        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes beneficiaryDataList directly; for example picking the second
                // entry gives i = 1 and copies that entry's recipient_id, name, IFSC, account and
                // mobile.
                selectedBeneID = beneficiaryDataList.get(i).getRecipient_id();
                Log.d("ID", selectedBeneID);
                name.setText(beneficiaryDataList.get(i).getRecipient_name());
                ifsc.setText(beneficiaryDataList.get(i).getIfsc());
                acno.setText(beneficiaryDataList.get(i).getAccount());
                mobile.setText(beneficiaryDataList.get(i).getRecipient_mobile());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow closes this screen instead of navigating to a parent.
        if (id == android.R.id.home) {

            DMRActivity.this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from AddBeneficiary, AddNewRemitter or VerifyOTP the list is fetched
        // again, but only once refNo has been set, so a fresh screen makes no request.
        if (!refNo.isEmpty()) {
            new FetchBeneList().execute(refNo);
        }
    }

    /**
     * Shows a full-screen result dialog; exit selects the success colour and makes the OK button
     * also close this activity, while false keeps the user here.
     */
    public void showBalance(String message, boolean exit) {

        final Dialog alertDialog = new Dialog(DMRActivity.this, android.R.style.Theme_Translucent_NoTitleBar);

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_balance);
        // Not cancelable, so back or an outside tap cannot dismiss it; only the OK button closes
        // it.
        alertDialog.setCancelable(false);
        // A colour value of 0 is fully transparent, so only the dialog layout's own content is
        // drawn over the translucent theme.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        TextView btnok = alertDialog.findViewById(R.id.btn_ok);
        final TextView btsamt = alertDialog.findViewById(R.id.responce);
        TextView textView = alertDialog.findViewById(R.id.title);
        textView.setTextSize(16);
        textView.setText(message);
        if (exit) {
            textView.setTextColor(getResources().getColor(R.color.success));

        } else {
            textView.setTextColor(getResources().getColor(R.color.fav_color));
        }
        // The layout's response field is not used here; only the title text carries the message.
        btsamt.setVisibility(View.GONE);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (exit) {
                    DMRActivity.this.finish();

                }
            }
        });
        alertDialog.show();

    }

    /**
     * Step one: asks the server what state the remitter is in and routes to the matching next
     * screen.
     */
    class MoneyTransferSTEP1 extends AsyncTask<String, Void, String> {
        String respo;
        boolean status;
        String msg;
        /**
         * Read when the task is constructed on the main thread, so the number sent is the one
         * typed at the moment the button was pressed.
         */
        String mobno = mobileNumber.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog belongs to DatabaseHandler and is shared by all three tasks;
            // each shows it before and dismisses it after its request.
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            // Entries 3 and 4 of the stored user details are sent as username and password;
            // getUserDetails is called once per field.
            hashMap.put("username", db.getUserDetails()[3]);
            hashMap.put("password", db.getUserDetails()[4]);
            hashMap.put("remitter_mobile", mobno);
            // respo stays null when methodPost yields nothing, which onPostExecute reports as a
            // server error.
            respo = new ConnectionBuilder().methodPost("https://recharge.example/software/dmr_process_transactions/android_step1/", hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                db.progressbar.dismiss();
                if (respo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(respo);
                        // Step one's reply is a single JSON object, unlike the other two requests,
                        // whose replies are arrays with the object at index 0.
                        status = jsonObject.getBoolean("RESPONSE");
                        if (status) {
                            msg = jsonObject.getString("RESPONSE_MSG");
                            JSONObject responseDataObject = jsonObject.getJSONObject("RESPONSE_DATA");
                            // Stored before branching so that every clear_step outcome leaves
                            // refNo set, which lets onResume load beneficiaries when the user
                            // returns from the next screen.
                            refNo = responseDataObject.getString("ourRefNo");
                            String clearSTEP = responseDataObject.getString("clear_step");
                            // TRANSACTION means the remitter can transfer now: beneficiaries are
                            // loaded and the transfer form is revealed; any clear_step other than
                            // the three handled values does nothing further.
                            if (clearSTEP.equals("TRANSACTION")) {
                                // PROCEED FOR AMT TRANSFER
                                new FetchBeneList().execute(responseDataObject.getString("ourRefNo"));
                                transferView.setVisibility(View.VISIBLE);

                            } else if (clearSTEP.equals("NEWUSER")) {
                                Intent intent = new Intent(getApplicationContext(), AddNewRemitter.class);
                                intent.putExtra("refno", refNo);
                                startActivity(intent);
                            } else if (clearSTEP.equals("EXISTUSER")) {
                                Intent intent = new Intent(getApplicationContext(), VerifyOTP.class);
                                intent.putExtra("refno", responseDataObject.getString("ourRefNo"));
                                startActivity(intent);

                            }
                        } else {
                            msg = jsonObject.getString("RESPONSE_MSG");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the beneficiaries for the reference number passed as the first execute argument and
     * rebuilds the spinner from them.
     */
    class FetchBeneList extends AsyncTask<String, Void, String> {
        String respo;
        boolean status;
        String msg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("username", db.getUserDetails()[3]);
            hashMap.put("password", db.getUserDetails()[4]);
            hashMap.put("refno", params[0]);
            respo = new ConnectionBuilder().methodPost("https://recharge.example/software/dmr_process_transactions/android_fetch_bene_list/", hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                db.progressbar.dismiss();
                if (respo != null) {
                    try {
                        // Expects a JSON array and reads only its first object; an empty array or
                        // other shape throws JSONException, which is only logged, leaving the
                        // spinner unchanged.
                        JSONObject jsonObject = new JSONArray(respo).getJSONObject(0);
                        status = jsonObject.getBoolean("RESPONSE");
                        if (status) {
                            JSONObject dataJSONObject = jsonObject.getJSONObject("RESPONSE_DATA");
                            JSONArray array = dataJSONObject.getJSONArray("bene_list");
                            // Cleared before refilling so repeated fetches from onResume do not
                            // duplicate entries.
                            beneficiaryDataList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                // Every field is read with getString, so an entry missing any of
                                // the six keys aborts the whole loop with what was added so far
                                // kept in the list.
                                beneficiaryDataList.add(new BeneFiciaryData(obj.getString("bank"), obj.getString("recipient_mobile"), obj.getString("recipient_name"), obj.getString("ifsc"), obj.getString("account"), obj.getString("recipient_id")));
                            }
                            // A non-empty list gets a new adapter each time; setting the adapter
                            // triggers a selection callback that fills the detail views with the
                            // first entry.
                            if (beneficiaryDataList.size() > 0) {
                                spinnerAdapter = new CustomSpinnerAdapter(getApplicationContext(), beneficiaryDataList);
                                beneficiarySpinner.setAdapter(spinnerAdapter);

                            } else if (spinnerAdapter != null) {
                                // With an empty list the old adapter is told to redraw the
                                // now-empty shared list, and the selection and detail views are
                                // blanked so finalSubmit's account and IFSC check rejects a
                                // transfer.
                                spinnerAdapter.notifyDataSetChanged();
                                selectedBeneID = "";
                                for (int id : new int[]{R.id.name, R.id.ifsc, R.id.acno, R.id.mobile}) {
                                    ((TextView) findViewById(id)).setText("");
                                }
                            }
                        } else {
                            msg = jsonObject.getString("RESPONSE_MSG");
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Step three: submits the transfer for the selected beneficiary and shows the server's verdict
     * in the result dialog.
     */
    class MoneyTransferSTEP3 extends AsyncTask<String, Void, String> {
        String respo;
        boolean status;
        String msg;
        /**
         * These views are looked up when the task is constructed, and their text is read when the
         * request is built in the background.
         */
        TextView name = findViewById(R.id.name);
        TextView ifsc = findViewById(R.id.ifsc);
        TextView acno = findViewById(R.id.acno);
        TextView mobile = findViewById(R.id.mobile);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("username", db.getUserDetails()[3]);
            hashMap.put("password", db.getUserDetails()[4]);
            // Everything sent here comes from shared activity state: refNo from step one,
            // selectedBeneID and the account and IFSC views from the spinner, and mode_type from
            // the radio group.
            hashMap.put("refno", refNo);
            hashMap.put("beneid", selectedBeneID);
            hashMap.put("beneAccountNo", acno.getText().toString());
            hashMap.put("beneIFSC", ifsc.getText().toString());
            hashMap.put("transferAmount", transferAmount.getText().toString());
            hashMap.put("transferType", mode_type);
            respo = new ConnectionBuilder().methodPost("https://recharge.example/software/dmr_process_transactions/android_step3/", hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                db.progressbar.dismiss();
                if (respo != null) {
                    try {
                        JSONObject jsonObject = new JSONArray(respo).getJSONObject(0);
                        status = jsonObject.getBoolean("RESPONSE");
                        msg = jsonObject.getString("RESPONSE_MSG");
                        // The server's status doubles as the dialog's exit flag, so a successful
                        // transfer closes the screen after OK and a failed one leaves the form
                        // open.
                        showBalance(msg, status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // An unreadable reply gets a neutral warning instead of a success or
                        // failure message, and the screen stays open.
                        showBalance("Transfer status unknown. Please check the transaction report.", false);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Shows each beneficiary by bank name only, both in the closed spinner and in its drop-down.
     */
    class CustomSpinnerAdapter extends BaseAdapter {
        private Context context;
        private List<BeneFiciaryData> spinnerData;

        public CustomSpinnerAdapter(Context context, List<BeneFiciaryData> spinnerData) {
            this.context = context;
            // Keeps the caller's list itself, not a copy, so later changes to it are seen on the
            // next redraw.
            this.spinnerData = spinnerData;
        }

        @Override
        public int getCount() {
            return spinnerData.size();
        }

        @Override
        public Object getItem(int position) {
            return spinnerData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the entries carry no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflate the layout, if necessary
            if (convertView == null) {
                // A recycled convertView is reused and only its text is replaced, so a row is
                // inflated only when none is available.
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_item, parent, false);
            }
            TextView txtValue = convertView.findViewById(android.R.id.text1);
            txtValue.setText(spinnerData.get(position).getBank());
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The drop-down rows use a separate layout from the closed view but read the same
                // text1 view and bank field.
                convertView = LayoutInflater.from(context).inflate(R.layout.simple_spinner_dropdown_item, parent, false);
            }
            TextView txtValue = convertView.findViewById(android.R.id.text1);
            txtValue.setText(spinnerData.get(position).getBank());
            return convertView;
        }
    }
    
}
