/*
 * Shows a form in which the signed-in user asks for funds. The user picks one of their own bank
 * accounts, a sponsor type and then a sponsor bank or a company bank, and enters an amount, a date
 * and remarks. onCreateView wires the views and starts a chain of background tasks: the user's
 * banks load first, and on success the sponsor-type list loads, which starts the sponsor bank
 * list, which starts the company bank list, so the spinners fill in that order. Spinner listeners
 * copy the chosen bank ids into shared fields that the submit handler checks and FundRequestAdd
 * posts. A dialog lets the user add a bank account through RegistrationBankDetails, which reloads
 * the chain on success.
 */
package store.payims.com;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

/**
 * Keeps all form state in fields. The anonymous listeners and the inner AsyncTask classes are
 * non-static, so they reach and share this state through the outer instance.
 */
public class FundRequest extends Fragment{

   /**
    * Created in onCreateView. It supplies the stored user details, the connectivity check and the
    * shared progressbar dialog that the tasks show and close.
    */
   DatabaseHandler db;
    EditText fund_request_amount,fund_request_dob,fund_request_remarkanddetails, fund_request_confirm_amount;
    Button fundrequestbtnsubmit,fund_request_dobbtn, btncancel ,fund_request_plus;

    EditText add_bank_accno,add_bank_holdername,add_bank_ifsc;
    AlertDialog alertDialog;
    SpinnerAdapter adapter;
    LinearLayout layout_mybanks_list;
    Spinner sponsors_banks,company_banks ;
    Spinner users_mybanks ;
    /**
     * username and password come from indexes 3 and 4 of the stored user details and are sent with
     * each fund request. sponsor_id holds the key of the chosen sponsor type at submit time.
     */
    String username, password,msg, sponsor_id;
    private int mYear, mMonth, mDay, mHour, mMinute, mSecond;
    /**
     * Filled by GetSponsorList with the display values of the Company and Sponsor entries.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Each inner list is one bank row with its id at index 0. Spinner position p (p > 0) maps to
     * row p - 1 because position 0 is a placeholder label.
     */
    List<List<String>> ListSponsorBanks=new ArrayList<List<String>>();
    List<List<String>> ListCompanyBanks=new ArrayList<List<String>>();
    List<List<String>> ListUserBanks=new ArrayList<List<String>>();
    /**
     * Each entry is [display value, key] from the FUND_REQUEST_FOR object, in the order the keys
     * were read, so sponsorsType position p maps to entry p - 1.
     */
    List<List<String>> BankersTypeList=new ArrayList<List<String>>();
    /**
     * Maps display value to key. A LinkedHashMap keeps insertion order, so its keySet lines up
     * with BankersTypeList when it fills the sponsorsType spinner, as long as no two keys share a
     * display value.
     */
    HashMap<String, String> bankers_type = new LinkedHashMap<String, String>();
    /**
     * An empty string means no bank is chosen yet, and the submit checks rely on that. Only a
     * non-placeholder spinner selection overwrites these ids.
     */
    String sponsor_bank_id ="", company_bank_id="";
    String  user_bank_id ="";
    String usernameshare = "",pass = "";
    Spinner sponsorsType;

    public FundRequest() {
        super();

    }

    /**
     * Takes a string it does not use; the implicit no-argument superclass constructor runs.
     */
    public FundRequest(String fundrequest) {

    }



    /**
     * Inflates the form, reads the stored user details, wires every listener and then starts
     * UserBankersList, the head of the loading chain. sponsorsType gets its listener here, but its
     * items arrive later from GetSponsorList.
     */
    public View onCreateView(LayoutInflater inflater,  ViewGroup group,  Bundle bundle) {
        final View view = inflater.inflate(R.layout.activity_fund_request, group, false);
        db=new DatabaseHandler(getActivity());
        // Indexes 3 and 4 feed username and password; the tasks read index 2 as the user id for
        // their requests.
        String[] data=db.getUserDetails();
        username = data[3];
        password = data[4];

        fund_request_amount = view.findViewById(R.id.fund_request_amount);
        fund_request_confirm_amount = view.findViewById(R.id.fund_request_confirm_amount);
        fund_request_dob = view.findViewById(R.id.fund_request_dob);
        fund_request_remarkanddetails = view.findViewById(R.id.fund_request_remarkanddetails);
        users_mybanks = view.findViewById(R.id.users_mybanks);
        sponsors_banks = view.findViewById(R.id.sponsors_banks);
        company_banks = view.findViewById(R.id.company_banks);
        layout_mybanks_list = view.findViewById(R.id.user_banker_list);
        sponsorsType = view.findViewById(R.id.sponsors);
        fund_request_plus = view.findViewById(R.id.fund_request_plus);
        fund_request_dobbtn = view.findViewById(R.id.fund_request_dobbtn);
        fundrequestbtnsubmit = view.findViewById(R.id.btnsubmit);
        btncancel = view.findViewById(R.id.btncancel);

        // Leaves the form by starting MainActivity and finishing the host activity, so pressing
        // back does not return here.
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // The date field and its button both open the same picker.
        fund_request_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDate();
            }
        });
        // With focus disabled, a tap goes straight to the click listener instead of opening the
        // keyboard, so the text can only be set through the picker.
        fund_request_dob.setFocusable(false);
        fund_request_dob.setFocusableInTouchMode(false);

        fund_request_dobbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDate();

            }
        });

        fund_request_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showpopup();
            }
        });

        // Position 0 is the "Select Sponsor Bank" label, so pos - 1 indexes ListSponsorBanks;
        // picking position 2, for example, stores the id from row 1. Selecting the label again
        // keeps the previous id.
        sponsors_banks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                String SelectedValue = (String) adapterView.getItemAtPosition(pos);
                if(pos>0)
                {
                    sponsor_bank_id = ListSponsorBanks.get(pos-1).get(0).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Same mapping for company banks: position 1 stores the id in row 0 of ListCompanyBanks.
        company_banks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                String SelectedValue = (String) adapterView.getItemAtPosition(pos);
                if(pos>0)
                {
                    company_bank_id = ListCompanyBanks.get(pos-1).get(0).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Same mapping for the user's own banks. When the list holds only "Add Your Bank" there is
        // no position above 0, so user_bank_id stays empty and the submit check rejects the form.
        users_mybanks.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                String SelectedValue = (String) adapterView.getItemAtPosition(pos);
                if(pos>0)
                {
                    user_bank_id = ListUserBanks.get(pos-1).get(0).toString();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Checks run in a fixed order, and the first failing one shows a toast and stops. Only
        // when all pass is the sponsor key looked up and FundRequestAdd started. The date field is
        // not checked, so an empty date is posted as is.
        fundrequestbtnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String famount = fund_request_amount.getText().toString();
                String fdob = fund_request_dob.getText().toString();
                String fremarkanddetails = fund_request_remarkanddetails.getText().toString();

                // Connectivity is checked first, so no other message hides an offline device.
                if(!db.isInternetConnection())
                {
                    Toast.makeText(getActivity(),"Please check internet connection",Toast.LENGTH_SHORT).show();
                }
                else if(fund_request_amount.getText().toString().equals(""))
                {
                    Toast.makeText(getActivity(),"Please enter amount",Toast.LENGTH_SHORT).show();
                }
                else if(fund_request_confirm_amount.getText().toString().equals(""))
                {
                    Toast.makeText(getActivity(),"Please enter confirm amount",Toast.LENGTH_SHORT).show();
                }

                else if(sponsorsType.getSelectedItemPosition()==0)
                {
                    Toast.makeText(getActivity(),"Please select sponsor.",Toast.LENGTH_SHORT).show();
                }

                else if(!fund_request_confirm_amount.getText().toString().equals(fund_request_amount.getText().toString()))
                {
                    // The two amounts are compared as strings, so "100" and "100.00" count as
                    // different.
                    Toast.makeText(getActivity(),"Amount not match",Toast.LENGTH_SHORT).show();
                }
                 else if (user_bank_id.equals(""))
                {
                    Toast.makeText(getActivity(),"Please select your bank",Toast.LENGTH_SHORT).show();
                }
                else if(sponsorsType.getSelectedItem().toString().equals("Company") && company_bank_id.equals(""))
                {
                    // The bank checks use the label shown in sponsorsType, which is the server's
                    // display value, matched against the literal words Company and Sponsor. The
                    // bank the other type would need is not required.
                    Toast.makeText(getActivity(),"Please select Company bank",Toast.LENGTH_SHORT).show();
                }
                else if(sponsorsType.getSelectedItem().toString().equals("Sponsor") && sponsor_bank_id.equals(""))
                {
                    Toast.makeText(getActivity(),"Please select Sponsor bank",Toast.LENGTH_SHORT).show();
                }

                else if (fund_request_remarkanddetails.getText().toString().equals(""))
                {
                    Toast.makeText(getActivity(),"Please enter remark details",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // bankers_type turns the displayed label back into its key, which is sent as
                    // fund_request_for.
                    sponsor_id = bankers_type.get(sponsorsType.getSelectedItem().toString());
                    try {
                        // FundRequestAdd copies the field texts when it is constructed, here on
                        // the UI thread, before any background work.
                        new FundRequestAdd().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });


        // Starts the chain UserBankersList, GetSponsorList, GetSponsorBankersList,
        // GetCompanyBankersList; each step starts the next from its onPostExecute.
        try {
            new UserBankersList().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shows only the bank spinner that matches the key of the chosen type: "Company" shows
        // company_banks, "Sponsor" shows sponsors_banks, and position 0 hides both. Any other key
        // leaves visibility unchanged.
        sponsorsType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (pos == 0){
                    sponsors_banks.setVisibility(View.GONE);
                    company_banks.setVisibility(View.GONE);

                }
                else{
                    if (BankersTypeList.get(pos-1).get(1).equals("Company")){
                        sponsors_banks.setVisibility(View.GONE);
                        company_banks.setVisibility(View.VISIBLE);
                    }
                    else if (BankersTypeList.get(pos-1).get(1).equals("Sponsor")){
                        sponsors_banks.setVisibility(View.VISIBLE);
                        company_banks.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return view;
    }



    /**
     * Stores the current date and time in the m-fields, opens a picker preset to today, and writes
     * the picked date plus the current time of day into fund_request_dob.
     */
    public void showDate() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
        // Launch Date Picker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the + 1. Parts are not zero-padded, so day 5 of
                // the third month (monthOfYear 2) picked at 09:07:03 becomes "5-3-YEAR 9:7:3".
                fund_request_dob.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + mHour + ":" + mMinute + ":" + mSecond);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Builds a dialog for adding a bank account. Its submit button hands the trimmed holder name,
     * account number and IFSC code to RegistrationBankDetails, which dismisses the dialog on
     * success. The values are not checked here, so empty ones reach the server.
     */
    public void showpopup()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater(null).inflate(R.layout.fragment_add_bank_details, null);
        builder.setView(view);
        Button btnclose = view.findViewById(R.id.btnclose);
        add_bank_holdername = view.findViewById(R.id.add_bank_holdername);
        add_bank_accno = view.findViewById(R.id.add_bank_accno);
        add_bank_ifsc = view.findViewById(R.id.add_bank_ifsc);
        Button btnsubmit = view.findViewById(R.id.btnsubmit);

        // alertDialog is kept in a field so RegistrationBankDetails can dismiss it after a
        // successful save. Each call replaces it, and the add_bank fields, with the new dialog's.
        alertDialog=builder.create();
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String acc_number = add_bank_accno.getText().toString().trim();
                String acc_holder= add_bank_holdername.getText().toString().trim();
                String ifsc = add_bank_ifsc.getText().toString().trim();

                try {
                    // The argument order (holder, number, IFSC) must match the params indexes read
                    // in doInBackground.
                    new RegistrationBankDetails().execute(acc_holder, acc_number, ifsc);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"System Error", Toast.LENGTH_SHORT).show();
                }

            }
        });



        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }



    /**
     * Loads the user's own bank accounts with a GET request and fills users_mybanks. On success it
     * starts GetSponsorList; on a false RESPONSE it shows a single "Add Your Bank" item and the
     * chain ends there.
     */
    class UserBankersList extends AsyncTask<String, Void, String> {
        String RESPONSE_MSG;
        String respo;
        boolean status = false;
        boolean chk = true;
        String response="";
        HashMap<String, String> map = new HashMap<String, String>();
        /**
         * Read when the task object is constructed; index 2 is the user id appended to the query.
         */
        String data[]=db.getUserDetails();
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            String url="https://topup-portal.example/software/user_bankers/get_my_bankers?user_id="+data[2];
            ConnectionBuilder cb=new ConnectionBuilder();
            response=cb.methodGet(url);
            System.out.println("Response "+response);

            // The raw response goes to db.setMyBank before any parsing. A null response sets chk
            // to false, and onPostExecute then does nothing.
            if(response!=null)
            {
                db.setMyBank(response);
            }
            else
            {
                chk=false;
            }

            return null;
        }

        protected void onPostExecute(String result) {
            try {
                if (response != null)
                {
                    try
                    {
                        // The reply is a JSON array whose first object carries a boolean RESPONSE
                        // and a RESPONSE_MSG. On success RESPONSE_MSG is an object with a
                        // display_msg array of UserBanker entries.
                        JSONObject mainObject = new JSONArray(response).getJSONObject(0);
                        status = mainObject.getBoolean("RESPONSE");
                        respo = mainObject.getString("RESPONSE_MSG");
                        if (status)
                        {
                            JSONObject display_msg = mainObject.getJSONObject("RESPONSE_MSG");
                            JSONArray jsonArray = display_msg.getJSONArray("display_msg");
                            // Cleared before refilling, so reloading after adding a bank does not
                            // duplicate user rows.
                            ListUserBanks.clear();
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                // Row layout: 0 id, 1 user_id, 2 acc_name, 3 acc_number, 4
                                // ifsc_code, 5 micr_code, 6 bank_name, 7 branch_name, 8
                                // branch_address. The spinner listener reads index 0.
                                List<String> mylist = new ArrayList<String>();
                                JSONObject UserBanker = jsonArray.getJSONObject(i).getJSONObject("UserBanker");
                                String id = UserBanker.getString("id");
                                String user_id = UserBanker.getString("user_id");
                                String acc_name = UserBanker.getString("acc_name");
                                String acc_number = UserBanker.getString("acc_number");
                                String ifsc_code = UserBanker.getString("ifsc_code");
                                String micr_code = UserBanker.getString("micr_code");
                                String bank_name = UserBanker.getString("bank_name");
                                String branch_name = UserBanker.getString("branch_name");
                                String branch_address = UserBanker.getString("branch_address");
                                mylist.add(id);
                                mylist.add(user_id);
                                mylist.add(acc_name);
                                mylist.add(acc_number);
                                mylist.add(ifsc_code);
                                mylist.add(micr_code);
                                mylist.add(bank_name);
                                mylist.add(branch_name);
                                mylist.add(branch_address);
                                ListUserBanks.add(mylist);

                            }

                            // The label at position 0 keeps spinner positions one ahead of row
                            // indexes. Each entry shows bank_name(ifsc_code) from indexes 6 and 4.
                            List<String> banklist = new ArrayList<String>();
                            banklist.add("Select Your Bank");
                            for(int i=0;i<ListUserBanks.size();i++)
                            {
                                String bankname = ListUserBanks.get(i).get(6)+"("+ListUserBanks.get(i).get(4)+")";
                                banklist.add(bankname);
                            }

                            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, banklist);
                            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            users_mybanks.setAdapter(adapter);


                            try
                            {
                                // Started only on success, so for a user with no banks this chain
                                // never loads the sponsor type list.
                                new GetSponsorList().execute();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }


                        }
                        else
                        {

                            respo = mainObject.getString("RESPONSE_MSG");


                            // A one-item list leaves no selectable bank, which points the user to
                            // the plus button.
                            List<String> banklist = new ArrayList<String>();
                            banklist.add("Add Your Bank");
                            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, banklist);
                            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            users_mybanks.setAdapter(adapter);


                        }

                    } catch (JSONException e) {
                        // A malformed reply or a missing key lands here; the outer catch covers
                        // other runtime failures.
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"System Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(),"System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Posts a new bank account for the current user while the shared progress dialog is shown. On
     * success it reloads the user's banks, shows the server message and closes the add-bank
     * dialog; on failure it shows the server's RESPONSE_MSG and leaves the dialog open.
     */
    class RegistrationBankDetails extends AsyncTask<String, Void, String> {
        String RESPONSE_MSG;
        String respo;
        boolean status = false;
        HashMap<String, String> map = new HashMap<String, String>();
        protected void onPreExecute() {
            db.progressbar.setTitle("Submitting...");
            db.progressbar.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            // params are read by position: 0 holder name, 1 account number, 2 IFSC code.
            map.put("user_id", db.getUserDetails()[2]);
            map.put("acc_name", params[0]);
            map.put("acc_number", params[1]);
            map.put("ifsc_code", params[2]);
            ConnectionBuilder cb=new ConnectionBuilder();
            RESPONSE_MSG=cb.methodPost("https://topup-portal.example/software/user_bankers/android_manage_user_bankers",map);
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                // Dismissed first, so the progress dialog closes whatever the outcome, including a
                // null reply.
                db.progressbar.dismiss();
                if (RESPONSE_MSG != null)
                {
                    try
                    {
                        JSONObject mainObject = new JSONArray(RESPONSE_MSG).getJSONObject(0);
                        status=mainObject.getBoolean("RESPONSE");
                        respo=mainObject.getString("RESPONSE_MSG");
                        if(status)
                        {
                            JSONObject display_msg = mainObject.getJSONObject("RESPONSE_MSG");
                            msg = display_msg.getString("display_msg");

                            try
                            {
                                // Reloading restarts the whole loading chain, so the new account
                                // appears in users_mybanks.
                                new UserBankersList().execute();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
                            alertDialog.dismiss();

                        }
                        else
                        {
                            respo = mainObject.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(),respo, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(),"System Error", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(),"System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Posts the user id to the type-filter endpoint and builds the sponsor type list from the
     * FUND_REQUEST_FOR object. Whenever a reply arrives it then starts GetSponsorBankersList, even
     * if RESPONSE was false or parsing failed.
     */
    class GetSponsorList extends AsyncTask<String, Void, String> {
        String RESPONSE_MSG;
        boolean status;
        String response = "";
        HashMap<String, String> map = new HashMap<>();
        String respo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // setCancelable(false) stops the user from dismissing the dialog while the list loads.
            db.progressbar.setMessage("Getting Sponsors List...");
            db.progressbar.setCancelable(false);
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            map.put("user_id", db.getUserDetails()[2]);
            ConnectionBuilder cb = new ConnectionBuilder();
            response = cb.methodPost(DatabaseHandler.MAIN_TYPE_FILTER, map);
            return null;
        }

        protected void onPostExecute(String result) {
            try {

                // Hidden before parsing, so the dialog goes away even when the reply is null or
                // fails to parse.
                db.progressbar.hide();
                if (response != null) {
                    try {
                        JSONObject mainObject = new JSONArray(response).getJSONObject(0);

                        status = mainObject.getBoolean("RESPONSE");
                        if (status) {
                            // Expected shape: RESPONSE_MSG.display_msg.FUND_REQUEST_FOR is an
                            // object whose keys are the type keys and whose values are the labels
                            // to show.
                            JSONObject display_msg = mainObject.getJSONObject("RESPONSE_MSG").getJSONObject("display_msg").getJSONObject("FUND_REQUEST_FOR");

                                // getString throws if the Company or the Sponsor key is missing,
                                // so both must be present for the spinner to fill.
                                list.add(display_msg.getString("Company"));
                                list.add(display_msg.getString("Sponsor"));

                                ListUserBanks.add(list);

                                // One pass builds both BankersTypeList ([label, key]) and
                                // bankers_type (label to key) in the same order, which keeps
                                // spinner positions and list indexes aligned.
                                Iterator<String> keys = display_msg.keys();
                                while (keys.hasNext()) {
                                    List<String> banksType = new ArrayList<>();
                                    String keyValue = keys.next();
                                    banksType.add(display_msg.getString(keyValue));
                                    banksType.add(keyValue);
                                    BankersTypeList.add(banksType);
                                    bankers_type.put(display_msg.getString(keyValue), keyValue);
                                }
                                // The spinner shows "Select Sponsor Type" at position 0 followed
                                // by the labels; the submit check treats position 0 as no
                                // selection.
                                ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, new ArrayList<String>() {{
                                    add("Select Sponsor Type");
                                    addAll(bankers_type.keySet());
                                }});
                                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                                sponsorsType.setAdapter(adapter);

                            } else {
                                respo = mainObject.getString("RESPONSE_MSG");
                                Toast.makeText(getActivity(), respo, Toast.LENGTH_SHORT).show();
                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
                        }
                    // Sits outside the parse try, so the next step of the chain starts even after
                    // a parse error, as long as a reply arrived.
                    try {
                        new GetSponsorBankersList().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    

    /**
     * Loads the sponsor's bank accounts for the current user and fills sponsors_banks. After a
     * reply that parses, with either outcome, it starts GetCompanyBankersList.
     */
    class GetSponsorBankersList extends AsyncTask<String, Void, String> {
        String  RESPONSE_MSG;
        boolean RESPONSE = false;
        String response = "";
        HashMap<String, String> map = new HashMap<>();

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            map.put("user_id", db.getUserDetails()[2]);
            ConnectionBuilder cb = new ConnectionBuilder();
            response = cb.methodPost(DatabaseHandler.GET_SPONSOR_BANKERS_LIST, map);
            System.out.println(response);
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                if (response != null) {
                    try {
                        JSONObject mainObject = new JSONArray(response).getJSONObject(0);
                        RESPONSE = mainObject.getBoolean("RESPONSE");
                        if (RESPONSE) {
                            JSONObject display_msg = mainObject.getJSONObject("RESPONSE_MSG");
                            JSONArray jsonArray = display_msg.getJSONArray("display_msg");

                            // Rows use the same nine-field layout as the user's banks: id at index
                            // 0, and bank_name and ifsc_code at 6 and 4.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                List<String> mylist = new ArrayList<String>();
                                JSONObject UserBanker = jsonArray.getJSONObject(i).getJSONObject("UserBanker");
                                String id = UserBanker.getString("id");
                                String user_id = UserBanker.getString("user_id");
                                String acc_name = UserBanker.getString("acc_name");
                                String acc_number = UserBanker.getString("acc_number");
                                String ifsc_code = UserBanker.getString("ifsc_code");
                                String micr_code = UserBanker.getString("micr_code");
                                String bank_name = UserBanker.getString("bank_name");
                                String branch_name = UserBanker.getString("branch_name");
                                String branch_address = UserBanker.getString("branch_address");
                                mylist.add(id);
                                mylist.add(user_id);
                                mylist.add(acc_name);
                                mylist.add(acc_number);
                                mylist.add(ifsc_code);
                                mylist.add(micr_code);
                                mylist.add(bank_name);
                                mylist.add(branch_name);
                                mylist.add(branch_address);
                                ListSponsorBanks.add(mylist);

                            }
                            // Labels read bank_name(ifsc_code); spinner position p maps to row p -
                            // 1.
                            List<String> banklist = new ArrayList<String>();
                            banklist.add("Select Sponsor Bank");
                            for(int i=0;i<ListSponsorBanks.size();i++)
                            {
                                String bankname = ListSponsorBanks.get(i).get(6)+"("+ListSponsorBanks.get(i).get(4)+")";
                                banklist.add(bankname);
                            }
                            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, banklist);
                            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            sponsors_banks.setAdapter(adapter);
                        } else {
                            // A false RESPONSE leaves only "No Sponsor Banker", so sponsor_bank_id
                            // stays empty and a Sponsor request is rejected at submit.
                            List<String> banklist = new ArrayList<String>();
                            banklist.add("No Sponsor Banker");

                            ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, banklist);
                            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                            sponsors_banks.setAdapter(adapter);
                            RESPONSE_MSG = mainObject.getString("RESPONSE_MSG");
                        }

                        // Started after either branch, but a JSONException skips it and so skips
                        // the company list.
                        try
                        {
                            new GetCompanyBankersList().execute();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    

    /**
     * Fetches the system bank accounts with an empty parameter map and fills company_banks; it is
     * the last step of the loading chain.
     */
    class GetCompanyBankersList extends AsyncTask<String, Void, String> {
        String RESPONSE_MSG;
        String respo;
        boolean status;
        String response = "";
        HashMap<String, String> map = new HashMap<>();
        boolean statusnew = false;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ConnectionBuilder cb = new ConnectionBuilder();
            response = cb.methodPost("http://topup-portal.example/software/system_bankers/get_system_bankers", map);
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                if (response != null) {
                    JSONObject mainObject = new JSONArray(response).getJSONObject(0);
                    status = mainObject.getBoolean("RESPONSE");
                    if (status) {
                        JSONObject display_msg = mainObject.getJSONObject("RESPONSE_MSG");
                        JSONArray jsonArray = display_msg.getJSONArray("display_msg");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Row layout differs from the user and sponsor rows: 0 id, 1 acc_name,
                            // 2 acc_number, 3 ifsc_code, 4 micr_code, 5 branch_address, 6
                            // bank_name, 7 branch_name.
                            List<String> mylist = new ArrayList<String>();

                            JSONObject SystemBanker = jsonArray.getJSONObject(i).getJSONObject("SystemBanker");
                            String id = SystemBanker.getString("id");
                            String acc_name = SystemBanker.getString("acc_name");
                            String acc_number = SystemBanker.getString("acc_number");
                            String ifsc_code = SystemBanker.getString("ifsc_code");
                            String micr_code = SystemBanker.getString("micr_code");
                            String address = SystemBanker.getString("branch_address");
                            String bank_name = SystemBanker.getString("bank_name");
                            String branch_name = SystemBanker.getString("branch_name");
                            // This local status shadows the field of the same name. Its value goes
                            // only into statusnew, which ends up holding the flag of the last
                            // entry.
                            boolean status = SystemBanker.getBoolean("status");

                            mylist.add(id);
                            mylist.add(acc_name);
                            mylist.add(acc_number);
                            mylist.add(ifsc_code);
                            mylist.add(micr_code);
                            mylist.add(address);
                            mylist.add(bank_name);
                            mylist.add(branch_name);
                            statusnew = status;
                            ListCompanyBanks.add(mylist);
                        }

                        List<String> banklist = new ArrayList<String>();
                        banklist.add("Select System Bank");
                        for (int i = 0; i < ListCompanyBanks.size(); i++) {
                            // Index 3 is ifsc_code in this layout, so the label is
                            // bank_name(ifsc_code), as in the other spinners.
                            String bankname = ListCompanyBanks.get(i).get(6) + "(" + ListCompanyBanks.get(i).get(3) + ")";
                            banklist.add(bankname);
                        }

                        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, banklist);
                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        company_banks.setAdapter(adapter);
                    } else {
                        // A false RESPONSE leaves only "No System Bank", so company_bank_id stays
                        // empty and a Company request is rejected at submit.
                        RESPONSE_MSG = mainObject.getString("RESPONSE_MSG");
                        List<String> banklist = new ArrayList<String>();
                        banklist.add("No System Bank");

                        ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, banklist);
                        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                        company_banks.setAdapter(adapter);
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Posts the checked fund request with the chosen bank ids, amount, date, remarks, type key and
     * stored credentials. On success it shows the server message and clears the form.
     */
    class FundRequestAdd extends AsyncTask<String, Void, String> {
        String RESPONSE_MSG;
        String respo;
        boolean status;
        /**
         * Field initialisers run when the task is constructed in the submit handler, capturing the
         * texts on the UI thread. The bank ids are read later, in doInBackground, from the
         * fragment fields.
         */
        String fund_amount = fund_request_amount.getText().toString();
        String datetime = fund_request_dob.getText().toString();
        /**
         * Copies the outer sponsor_id, set just before execute, into a field of the same name.
         */
        String sponsor_id = FundRequest.this.sponsor_id,description = fund_request_remarkanddetails.getText().toString();
        HashMap<String, String> map = new HashMap<String, String>();

        protected void onPreExecute() {
            db.progressbar.setTitle("Submitting...");
            db.progressbar.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            map.put("user_id", db.getUserDetails()[2]);
            // All three bank ids are sent; the one the chosen type does not need holds whatever
            // was last picked, or an empty string.
            map.put("system_banker_id", company_bank_id);
            map.put("sponsor_banker_id", sponsor_bank_id);
            map.put("user_banker_id", user_bank_id);
            map.put("amount", fund_amount);
            map.put("fund_datetime", datetime);
            map.put("description", description);
            map.put("fund_request_for", sponsor_id);
            map.put("username", username);
            map.put("password", password);
            ConnectionBuilder cb = new ConnectionBuilder();
            RESPONSE_MSG = cb.methodPost("https://recharge-portal.example/software/fund_requests/android_fund_request_sent/", map);
            return null;
        }

        protected void onPostExecute(String result) {
            try {
                // Dismissed before parsing, so the progress dialog closes even on a null reply.
                db.progressbar.dismiss();
                if (RESPONSE_MSG != null) {
                    try {
                        JSONObject mainObject = new JSONArray(RESPONSE_MSG).getJSONObject(0);
                        status = mainObject.getBoolean("RESPONSE");
                        if (status) {
                            JSONObject display_msg = mainObject.getJSONObject("RESPONSE_MSG");
                            msg = display_msg.getString("display_msg");
                            fund_request_amount.setText("");
                            fund_request_confirm_amount.setText("");
                            // Selecting position 0 of sponsorsType hides both bank spinners
                            // through its listener. Resetting spinners to position 0 does not
                            // clear the bank ids, since the listeners ignore the placeholder
                            // position.
                            sponsorsType.setSelection(0);
                            users_mybanks.setSelection(0);
                            fund_request_dob.setText("");
                            fund_request_remarkanddetails.setText("");

                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                        } else {
                            respo = mainObject.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), respo, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
