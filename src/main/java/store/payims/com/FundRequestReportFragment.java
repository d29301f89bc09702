/*
 * Shows the signed-in user's fund requests in a list and lets them filter it by status and date
 * range. Opening the view runs FundRequestList with empty filters, and the refresh and reset
 * buttons run it again with the spinner text and the two date fields. A successful report fills
 * the list and then starts DownloadMaintype, which resets the status spinner to its placeholder
 * and refills it from a second request, so each successful refresh also clears the chosen status.
 * Both tasks share the DatabaseHandler's progress dialog, and the date fields are written only by
 * the picker dialog's callback.
 */
package store.payims.com;

import android.app.DatePickerDialog;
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import info.hoang8f.widget.FButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class FundRequestReportFragment extends Fragment {
    View rootView;
    DatabaseHandler db;
    TextView etFromDate, etToDate;
    EditText etMobile;
    Spinner selectwallet;
    Button btMobile,bt_refrash,bt_restet;
    /**
     * Report rows, eleven strings each in the order onPostExecute adds them; the same list object
     * is cleared and refilled on each successful load and handed to a new adapter.
     */
    List<List<String>> transactionList;
    ListView list_wallet_statement;
    FundRequestReportAdapter adapter;
    LinearLayout layout_recharge_processing;
    TextView nodata_text;
    /**
     * Zero-padded year-month-day, the text later sent as fromdate and todate; for example, month
     * index 0 from the picker prints as "01".
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    DatePickerDialog datePickerDialog;
    Calendar dateCalendar;
    String usernameshare="";
    String pass="";
    public static int pageCount = 0;
    private String username;
    private String Password;
    /**
     * Filled by DownloadMaintype on its worker thread and read in its onPostExecute; it holds at
     * most one row of five labels per run because onPreExecute clears it first.
     */
    List<List<String>> main_type_list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fund_report, container, false);
        db=new DatabaseHandler(getActivity());
        etFromDate = (TextView) rootView.findViewById(R.id.etFromDate);
        etToDate = (TextView) rootView.findViewById(R.id.etToDate);
        etMobile = (EditText) rootView.findViewById(R.id.etMobile);
        selectwallet = (Spinner) rootView.findViewById(R.id.selectwallet);
        list_wallet_statement = (ListView) rootView.findViewById(R.id.list_wallet_statement);
        layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
        nodata_text = (TextView) rootView.findViewById(R.id.nodata_text);
        transactionList = new ArrayList<>();
        // The first load passes three empty strings, so the request carries empty status, fromdate
        // and todate, the same as after a reset.
        try{
            new FundRequestList().execute("", "", "");}catch (Exception e){e.printStackTrace(); }
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCalander returns null at once, so this call empties the field first; the
                // chosen date appears only when the dialog's listener writes it.
                etFromDate.setText(openCalander(etFromDate));
            }
        });
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etToDate.setText(openCalander(etToDate));
            }
        });
        btMobile = (Button) rootView.findViewById(R.id.btMobile);
        btMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bt_refrash=(Button)rootView.findViewById(R.id.bt_refrash);
        bt_refrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportbyfilter();
            }
        });
        bt_restet=(Button)rootView.findViewById(R.id.bt_restet);
        bt_restet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both dates and moving the spinner to the placeholder at position 0
                // makes reportbyfilter send all three filters as empty strings.
                etFromDate.setText("");
                etToDate.setText("");
                selectwallet.setSelection(0);
                reportbyfilter();
            }
        });
        selectwallet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Swaps this screen in frame_container for MainActivity1Fragment built with "request";
        // commit runs the transaction asynchronously.
        FButton newRequest = (FButton) rootView.findViewById(R.id.newRequest);
        newRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity1Fragment cf = new MainActivity1Fragment("request");
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, cf).commit();
            }
        });
        return rootView;
    }


    /**
     * Opens a date picker set to today and returns null immediately; the picked date reaches text
     * only through onDateSet after the user confirms. The dialog and the last picked Calendar are
     * kept in fields, so each new open replaces them.
     */
    public String openCalander(final TextView text){
        final Calendar c = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(),new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                dateCalendar = Calendar.getInstance();
                // Calendar months are zero-based like monthOfYear, so the value passes through
                // unchanged and the formatter adds one only when printing.
                dateCalendar.set(year, monthOfYear, dayOfMonth);
                text.setText(formatter.format(dateCalendar.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        return null;
    }

    /**
     * Reads the current filters and starts a new FundRequestList. Position 0 is the "Select
     * Status" placeholder, so only a later position sends its label text as status; position 1,
     * for example, sends the first status label loaded by DownloadMaintype. Empty date fields are
     * sent as empty strings.
     */
    public void reportbyfilter(){
        String selectwalletstr = "";
        if (selectwallet.getSelectedItemPosition()>0)
            selectwalletstr = selectwallet.getSelectedItem().toString();
        String etfromdatestr = etFromDate.getText().toString();
        String ettodatestr = etToDate.getText().toString();
        try{
            new FundRequestList().execute(selectwalletstr, etfromdatestr, ettodatestr);}catch (Exception e){e.printStackTrace(); }
    }
    /**
     * Posts the filters to GET_FUND_REPORT off the main thread and rebuilds the list on the main
     * thread; the reply travels through the response field, not the return value. params must hold
     * three strings in the order status, fromdate, todate.
     */
    class FundRequestList extends AsyncTask<String, Void, String> {
        HashMap<String, String> map = new HashMap<>();
        /**
         * Read from the database when the task object is built, on the calling thread; elements 2,
         * 3 and 4 are sent as user_id, username and password.
         */
        String[] data = db.getUserDetails();
        boolean status;
        String response;
        String respo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting...");
            db.progressbar.show();
        }
        @Override
        protected String doInBackground(String... params) {
            map.put("user_id", data[2]);
            map.put("username", data[3]);
            map.put("password", data[4]);
            map.put("status", params[0]);
            map.put("fromdate", params[1]);
            map.put("todate", params[2]);
            ConnectionBuilder cb = new ConnectionBuilder();
            // A null reply skips all parsing in onPostExecute and leaves the previous list on
            // screen.
            response = cb.methodPost(db.GET_FUND_REPORT, map);
            System.out.println(response);
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                // getActivity() is null once the fragment is detached; then nothing is parsed, but
                // the progress dialog is still dismissed below.
                if (response != null && getActivity() != null) {
                    try {
                        JSONArray ja = new JSONArray(response);
                        JSONObject jb = ja.getJSONObject(0);
                        // The reply is an array whose first object holds a boolean RESPONSE; when
                        // true, RESPONSE_MSG is an array of request rows, and when false it is a
                        // message shown as a toast.
                        status = jb.getBoolean("RESPONSE");
                        if (status) {
                            transactionList.clear();
                            JSONArray ja1 = jb.getJSONArray("RESPONSE_MSG");
                            // A missing key in any row throws JSONException, which stops the loop
                            // and skips the adapter update and the status reload; the list has
                            // already been cleared by then.
                            for (int i = 0; i < ja1.length(); i++) {
                                JSONObject jb1 = ja1.getJSONObject(i);
                                List<String> child = new ArrayList<>();
                                child.add(jb1.getString("username"));
                                child.add(jb1.getString("system_banker"));
                                child.add(jb1.getString("sponsor_banker"));
                                child.add(jb1.getString("user_banker"));
                                child.add(jb1.getString("amount"));
                                child.add(jb1.getString("fund_datime"));
                                child.add(jb1.getString("status"));
                                child.add(jb1.getString("description"));
                                child.add(jb1.getString("approved_by"));
                                child.add(jb1.getString("approved_datetime"));
                                child.add(jb1.getString("created"));
                                transactionList.add(child);
                            }
                            // A fresh adapter is attached on every load rather than notifying the
                            // existing one.
                            adapter = new FundRequestReportAdapter(getActivity(), transactionList);
                            list_wallet_statement.setAdapter(adapter);
                            try{
                                // The status labels are downloaded only after a successful report,
                                // so the spinner is rebuilt, and its selection lost, after each
                                // successful refresh.
                                new DownloadMaintype().execute();}catch (Exception e){e.printStackTrace(); }
                        } else {
                            respo = jb.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), respo, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached on every path out of the inner try, including a null reply and JSON
                // errors.
                db.progressbar.dismiss();
                super.onPostExecute(result);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Fetches the status spinner's labels from MAIN_TYPE_FILTER. onPreExecute leaves only the
     * placeholder, doInBackground parses into main_type_list, and onPostExecute fills the spinner
     * only when that list has a row.
     */
    public class DownloadMaintype extends AsyncTask<String, Void, Void> {
        boolean status = false;
        String response = "";
        String respo;
        String RESPONSE_MSG;
        HashMap<String, String> map = new HashMap<String, String>();
        String[] data = db.getUserDetails();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Loading...");
            db.progressbar.show();
            // Clearing here means onPostExecute sees only this run's labels; until the download
            // ends the spinner offers just the placeholder.
            main_type_list.clear();
            List<String> child = new ArrayList<String>();
            child.add("Select Status");
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, child);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            selectwallet.setAdapter(adapter);
        }

        @Override
        protected Void doInBackground(String... params) {
            map.put("user_id", data[2]);
            ConnectionBuilder cb = new ConnectionBuilder();
            response = cb.methodPost(db.MAIN_TYPE_FILTER, map);
            if (response != null) {
                try {
                    JSONArray ja = new JSONArray(response);
                    JSONObject jb = ja.getJSONObject(0);
                    status = jb.getBoolean("RESPONSE");
                    respo=jb.getString("RESPONSE_MSG");
                    List<String> child = new ArrayList<>();
                    // When RESPONSE is true, RESPONSE_MSG holds display_msg with two label maps of
                    // interest; five labels go into one row in the order Recharge, Transfer,
                    // PENDING, APPROVED, REJECTED.
                    if (status) {
                        JSONObject responseMsg=jb.getJSONObject("RESPONSE_MSG");
                        JSONObject displayMsg=responseMsg.getJSONObject("display_msg");
                        JSONObject mainType=displayMsg.getJSONObject("MAINTYPE");
                        JSONObject requestStatus=displayMsg.getJSONObject("FUND_REQUEST_STATUS");
                        JSONObject requestFor=displayMsg.getJSONObject("FUND_REQUEST_FOR");

                        child.add(mainType.getString("Recharge"));
                        child.add(mainType.getString("Transfer"));
                        child.add(requestStatus.getString("PENDING"));
                        child.add(requestStatus.getString("APPROVED"));
                        child.add(requestStatus.getString("REJECTED"));

                        main_type_list.add(child);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            db.progressbar.dismiss();
            // With no row (null reply, RESPONSE false or a JSON error), the spinner keeps only the
            // placeholder set in onPreExecute.
            if (main_type_list.size()>0 && getActivity() != null) {
                List<String> child = new ArrayList<String>();

                child.add("Select Status");
                // Indexes 2 to 4 are the PENDING, APPROVED and REJECTED labels, and the two
                // main-type labels at 0 and 1 are left out, so the spinner ends with positions 0
                // to 3: placeholder plus three statuses.
                for(int i=2;i<5;i++) {
                    child.add(main_type_list.get(0).get(i));
                }
                ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.simple_spinner_item, child);
                adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                selectwallet.setAdapter(adapter);
            }
        }
    }
}
