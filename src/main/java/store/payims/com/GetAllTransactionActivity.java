/*
 * Shows the transaction report for the user stored in DatabaseHandler as a paged list that can be
 * filtered by date range, status and main type, and lets the user request refunds and download
 * receipts. On creation, DownloadMaintype fetches the filter labels and fills the two spinners,
 * then calls GetData, which starts a TransactionList task for the page held in count. That task
 * posts the stored credentials and the filters, parses each transaction into an 18-string row, and
 * hands the rows to TransactionListAdapter. The fields count, flag_loading and flag_loadmore link
 * the scroll listener, the filter controls and each task's result: page 0 replaces the list, while
 * a later page is appended to it. Row buttons start RefundRequest (after a confirmation dialog) or
 * DownloadFile.
 */
package store.payims.com;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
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
import store.payims.com.info.FileDownloader;

/**
 * Holds the filter and paging state that the listeners and background tasks share; count is read
 * inside TransactionList.doInBackground, while msg and main_type_list are written from background
 * threads.
 */
public class GetAllTransactionActivity extends AppCompatActivity {
    private String username;
    private String Password;
    /**
     * Supplies the stored user details (indices 2, 3 and 4 are sent as user_id, username and
     * password) and the progressbar dialog that every task here shows and dismisses; since all
     * tasks use that one dialog, the first task to finish hides it even while another is still
     * running.
     */
    DatabaseHandler db;
    TransactionListAdapter adapter;
    String msg, walletid, consider;
    ListView listview;
    List<List<String>> orderlist;
    Calendar dateCalendar;
    public static final int PERMISSION_CODE = 42042;
    public static String orderid = "";
    /**
     * Shared by every date pick; Locale.ENGLISH keeps the digits ASCII, so the filter text stays
     * yyyy-MM-dd whatever the device locale.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    String ordernumber = "", narrations = "";
    EditText etMobile;
    Button bt_refrash;
    Spinner selectwallet, selectmaintype;

    TextView etFromDate, etToDate;
    Button btFromDate, btToDate, btMobile;
    DatePickerDialog datePickerDialog;

    LinearLayout layout_recharge_processing;
    TextView nodata_text;

    /**
     * Filled by DownloadMaintype with one 21-string list: positions 0 to 13 are main-type labels,
     * 14 to 16 fund-request statuses and 17 to 20 transaction statuses; only get(0) is ever read.
     */
    List<List<String>> main_type_list = new ArrayList<List<String>>();
    String status = "0", type = "0";

    private static final int REQUEST_CODE = 42;

    /**
     * Set by the scroll listener when it asks for a further page, and cleared only when a
     * successful response brings rows; while it is true, reaching the list end requests nothing
     * more.
     */
    private boolean flag_loading = false;
    /**
     * True while the pending request is for a page after the first; GetData derives it from count,
     * and TransactionList uses it to decide between appending and replacing.
     */
    private boolean flag_loadmore = false;
    /**
     * Page index sent as offset: a refresh, reset or filter change sets it back to 0, and each
     * time the list end is reached it goes up by 1.
     */
    private int count = 0;
    /**
     * The filters hold the selected spinner label text itself, not a position; an empty string
     * means the filter is off.
     */
    private String mainTypeId = "";
    private String statusId = "";

    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    public static final String WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_all_transaction);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Transaction Report");
        // Must exist before the adapter below, whose constructor reads db.getUserDetails().
        db=new DatabaseHandler(GetAllTransactionActivity.this);
        listview = (ListView) findViewById(R.id.orderlist);
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        etMobile = findViewById(R.id.etMobile);
        selectwallet = (Spinner) findViewById(R.id.selectwallet);
        selectmaintype = (Spinner) findViewById(R.id.selectmaintype);


        // Created before DownloadMaintype starts, because that task ends by calling GetData, and
        // GetData's TransactionList writes its rows into this adapter.
        adapter = new TransactionListAdapter(GetAllTransactionActivity.this);
        listview.setAdapter(adapter);

        layout_recharge_processing = findViewById(R.id.layout_recharge_processing);
        nodata_text = findViewById(R.id.nodata_text);

        orderlist = new ArrayList<List<String>>();
        try {
            // Runs asynchronously, and its onPostExecute arrives only after onCreate has returned,
            // so the listeners registered below are already in place when the spinners get their
            // adapters and the first page is requested.
            new DownloadMaintype().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // openCalander returns the field's text as it was when the dialog opened; the
                // picked date is written later by the dialog's own listener.
                etFromDate.setText(openCalander(etFromDate));
            }
        });

        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etToDate.setText(openCalander(etToDate));
            }
        });

        bt_refrash = findViewById(R.id.bt_refrash);
        bt_refrash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A manual refresh needs both dates; a spinner choice reloads the list by itself.
                if (etFromDate.getText().toString().equals("")) {
                    Toast.makeText(GetAllTransactionActivity.this, "Please fill from date", Toast.LENGTH_LONG).show();
                } else if (etToDate.getText().toString().equals("")) {
                    Toast.makeText(GetAllTransactionActivity.this, "Please fill end date", Toast.LENGTH_LONG).show();
                } else {
                    // Jumping back to the top and setting count to 0 makes the response replace
                    // the current list instead of extending it.
                    listview.setSelection(0);
                    count = 0;
                    GetData();
                }

            }
        });

        Button bt_restet = findViewById(R.id.bt_restet);
        bt_restet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both date fields, puts both spinners back on their prompt entries and
                // reloads page 0.
                count = 0;
                etFromDate.setText("");
                etToDate.setText("");
                selectwallet.setSelection(0);
                selectmaintype.setSelection(0);
                GetData();

            }
        });

        selectwallet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the "Select Status" prompt, so choosing it only clears the filter
                // and does not reload; giving the spinner a new adapter also lands here with
                // position 0. Any real status reloads page 0 filtered by that label.
                if (position > 0) {
                    listview.setSelection(0);
                    statusId = selectwallet.getSelectedItem().toString();
                    count = 0;
                    GetData();
                } else {
                    statusId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        selectmaintype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the status spinner: the "Select MainType" prompt clears mainTypeId,
                // and a real entry reloads page 0 with that label.
                if (position > 0) {
                    listview.setSelection(0);
                    mainTypeId = selectmaintype.getSelectedItem().toString();
                    count = 0;
                    GetData();
                } else {
                    mainTypeId = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && flag_loading == false) {
                    // Example: with 10 rows all on screen, 0 + 10 == 10, so page 1 is requested
                    // straight away; flag_loading then blocks further requests until rows arrive.
                    flag_loading = true;
                    flag_loadmore = true;
                    count = count + 1;
                    GetData();
                }
            }
        });

        // Asks for storage access, which DownloadFile needs for its file path on releases before
        // Q; the method casts the context to an activity, so it must be given one.
        CheckallPermissionS(this);
    }

    /**
     * The chosen date is written to text by the listener after the user picks one. The returned
     * value is the field's current text, so a cancelled picker leaves the field as it was.
     */
    public String openCalander(final TextView text) {
        // The picker opens on today's date.
        final Calendar c = Calendar.getInstance();

        datePickerDialog = new DatePickerDialog(GetAllTransactionActivity.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int month, int day) {
                        dateCalendar = Calendar.getInstance();
                        // DatePicker passes the month zero-based (2 for March), the same
                        // convention Calendar.set uses, so the formatter prints 03.
                        dateCalendar.set(year, month, day);
                        text.setText(formatter.format(dateCalendar.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        return text.getText().toString();
    }

    /**
     * Keeps its own list of rows in list1; add and addmore append to it, clear empties it, and
     * each of them notifies the ListView. Each row is one 18-string list built by TransactionList.
     */
    public class TransactionListAdapter extends BaseAdapter {
        Context ctx1;
        LayoutInflater inflater;
        List<List<String>> list1 = new ArrayList<List<String>>();
        String[] data;
        ViewHolder1 finalViewProduct;
        ImageLoader imageLoader;

        public TransactionListAdapter(Context ctx) {
            // data[2] is appended to receipt download URLs as user_id.
            data = db.getUserDetails();
            ctx1 = ctx;
            inflater = (LayoutInflater) ctx1.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            initImageLoader();
        }

        private void initImageLoader() {
            DisplayImageOptions options;
            // Images are cached on disc, stretched to the view size and decoded as RGB_565, which
            // takes two bytes per pixel instead of four for ARGB_8888; the 1000-pixel corner
            // radius rounds small icons into circles.
            options = new DisplayImageOptions.Builder()
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .displayer(new RoundedBitmapDisplayer(1000))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(GetAllTransactionActivity.this)
                    .defaultDisplayImageOptions(options)
                    .memoryCache(new WeakMemoryCache())
                    .build();

            // ImageLoader is a process-wide singleton, so this configuration applies to every
            // other caller of ImageLoader.getInstance().
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);
        }

        /**
         * Appends without clearing; TransactionList calls clear first when it replaces page 0.
         * addmore below behaves the same way.
         */
        public void add(List<List<String>> inputproductlist) {
            list1.addAll(inputproductlist);
            notifyDataSetChanged();
        }

        public void addmore(List<List<String>> inputproductlist) {
            list1.addAll(inputproductlist);
            notifyDataSetChanged();
        }

        public void clear() {
            list1.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list1.size();
        }

        @Override
        public Object getItem(int position) {
            return list1.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            // Row indices read below: 1 RELOADNO, 2 MAINTYPE, 4 OPERATOR, 7 OPERATORLOGO, 8
            // AMOUNT, 9 FOR_REFUND_TXNID, 10 RECORD_ID, 11 OP_TXNID, 13 STATUS, 17 INSERTEDTIME.
            finalViewProduct = null;
            // A recycled row already carries its ViewHolder1 as its tag; only a new row is
            // inflated and has its views looked up.
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.row_recharge_layout, parent, false);
                final ViewHolder1 holder = new ViewHolder1(rowView);
                rowView.setTag(holder);
                finalViewProduct = holder;
            } else {
                finalViewProduct = (ViewHolder1) rowView.getTag();
            }

            // The operator transaction id line is hidden when the status reads "fail" in any
            // letter case, or when OP_TXNID was JSON null, which org.json getString delivers as
            // the text "null".
            if (list1.get(position).get(13).toLowerCase().equals("fail")) {
                finalViewProduct.layout_opt_txn_id.setVisibility(View.GONE);
            } else if (list1.get(position).get(11).equals("null")) {
                finalViewProduct.layout_opt_txn_id.setVisibility(View.GONE);
            } else {
                finalViewProduct.layout_opt_txn_id.setVisibility(View.VISIBLE);
            }

            // Wallet refills made through the payment gateway show a fixed icon and title, and no
            // description, in place of the operator's logo and name.
            if (list1.get(position).get(13).toLowerCase().equals("payment gateway")) {
                finalViewProduct.imageuser.setImageResource(R.drawable.refill_wallet);
                finalViewProduct.lbltitle.setText("Refill Wallet");
                finalViewProduct.lbldescription.setVisibility(View.GONE);
            } else {
                imageLoader.displayImage(list1.get(position).get(7), finalViewProduct.imageuser);
                finalViewProduct.lbltitle.setText(list1.get(position).get(4));
                finalViewProduct.lbldescription.setVisibility(View.VISIBLE);
            }

            finalViewProduct.txn_id.setText(list1.get(position).get(9));
            finalViewProduct.lbldescription.setText(list1.get(position).get(1));
            finalViewProduct.op_txn_id.setText(list1.get(position).get(11));
            finalViewProduct.main_type.setText(list1.get(position).get(2));
            finalViewProduct.datetime.setText(list1.get(position).get(17));
            finalViewProduct.status.setText(list1.get(position).get(13));


            // These matches are case-sensitive, so a status that differs in case from "Success" or
            // "Fail" is shown in black.
            if (list1.get(position).get(13).equals("Success")) {
                finalViewProduct.status.setTextColor(getResources().getColor(R.color.success));
            } else if (list1.get(position).get(13).equals("Fail")) {
                finalViewProduct.status.setTextColor(getResources().getColor(R.color.fav_color));
            } else {
                finalViewProduct.status.setTextColor(getResources().getColor(R.color.black));
            }

            finalViewProduct.amount.setText(list1.get(position).get(8));
            // A new listener is set on every bind, so a recycled row refunds the transaction it
            // now shows (FOR_REFUND_TXNID) and not the one it was inflated for.
            finalViewProduct.refund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmationDialog(list1.get(position).get(9));
                }
            });

            // A receipt is offered only when MAINTYPE is "Recharge" and STATUS is "Success".
            if (list1.get(position).get(2).equals("Recharge") && list1.get(position).get(13).equals("Success")) {
                finalViewProduct.download_receipt.setVisibility(View.VISIBLE);
            } else {
                finalViewProduct.download_receipt.setVisibility(View.GONE);
            }

            finalViewProduct.download_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadFile downloadFile = new DownloadFile();
                    // Example: RECORD_ID 55 and FOR_REFUND_TXNID T1 give the URL ReceiptDownload +
                    // "55&user_id=" + data[2] and the file name "T1.pdf".
                    downloadFile.execute(DatabaseHandler.ReceiptDownload + list1.get(position).get(10) + "&user_id=" + data[2], list1.get(position).get(9) + ".pdf");
                }
            });




            return rowView;
        }

        /**
         * Caches the row's view lookups so that a recycled row avoids repeated findViewById calls.
         */
        public class ViewHolder1 {
            Button decrease_btn, increase_btn;

            ImageView imageuser;
            TextView lbltitle, txn_id, op_txn_id, lbldescription, datetime, status, amount, refund, main_type, download_receipt;
            LinearLayout layout_opt_txn_id;
            ViewHolder1(View convertView) {
                imageuser = convertView.findViewById(R.id.imageuser);
                lbltitle = convertView.findViewById(R.id.lbltitle);
                txn_id = convertView.findViewById(R.id.txn_id);
                op_txn_id = convertView.findViewById(R.id.op_txn_id);
                layout_opt_txn_id = convertView.findViewById(R.id.layout_opt_txn_id);
                lbldescription = convertView.findViewById(R.id.lbldescription);
                datetime = convertView.findViewById(R.id.datetime);
                status = convertView.findViewById(R.id.status);
                amount = convertView.findViewById(R.id.amount);
                refund = convertView.findViewById(R.id.refund);
                main_type = convertView.findViewById(R.id.main_type);
                download_receipt = convertView.findViewById(R.id.download);
            }


        }
    }

    /**
     * The orderid parameter hides the static field of the same name. Only YES starts
     * RefundRequest; both buttons close the dialog.
     */
    public void confirmationDialog(final String orderid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GetAllTransactionActivity.this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure you want to Refund?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    new RefundRequest().execute(orderid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the transaction id under the key "data" to the refund endpoint and shows the server's
     * message in a toast; the list is not reloaded, so a changed refund state appears only after
     * the next fetch.
     */
    class RefundRequest extends AsyncTask<String, Void, String> {

        String response, respo;
        boolean status;
        HashMap<String, String> map = new HashMap<>();

        @Override
        protected void onPreExecute() {
            db.progressbar.setTitle("Submitting...");
            db.progressbar.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            map.put("data", strings[0]);
            response = new ConnectionBuilder().methodPost(DatabaseHandler.RefundRequest, map);
            if (response != null) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // On success RESPONSE_MSG is an object carrying display_msg; on refusal it is
                    // a plain string, which is shown as the toast text.
                    status = jsonObject.getBoolean("RESPONSE");
                    if (status) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("RESPONSE_MSG");
                        msg = jsonObject1.getString("display_msg");
                    } else {
                        respo = jsonObject.getString("RESPONSE_MSG");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                db.progressbar.dismiss();
                if (status) {
                    Toast.makeText(GetAllTransactionActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GetAllTransactionActivity.this, respo, Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(s);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GetAllTransactionActivity.this, "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Fetches one page of transactions for the current filters and merges it into the adapter
     * according to flag_loadmore.
     */
    class TransactionList extends AsyncTask<String, Void, String> {

        String response, respo;
        boolean status;

        HashMap<String, String> map = new HashMap<>();
        String[] data;
        List<List<String>> listtransaction = new ArrayList<List<String>>();

        TransactionList() {
            data = db.getUserDetails();
        }

        @Override
        protected void onPreExecute() {
            db.progressbar.setTitle("Submitting...");
            db.progressbar.show();
            // Each TransactionList fills its own listtransaction, so a request started while an
            // earlier one still parses in the background neither empties nor mixes its rows.
            listtransaction.clear();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The parameters arrive in the order GetData passes them: status, from date, to date,
            // main type.
            map.put("user_id", data[2]);
            map.put("username", data[3]);
            map.put("password", data[4]);
            // offset carries count, which goes up by one for each page, so it is a page number and
            // not a row count.
            map.put("offset", "" + count);
            map.put("status", strings[0]);
            map.put("fromdate", strings[1]);
            map.put("todate", strings[2]);
            map.put("maintype", strings[3]);
            ConnectionBuilder connectionBuilder = new ConnectionBuilder();
            response = connectionBuilder.methodPost(DatabaseHandler.TransactionReport, map);
            System.out.println(response);

            if (response != null) {
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    status = jsonObject.getBoolean("RESPONSE");
                    if (status) {
                        listtransaction.clear();
                        JSONObject resMessage = jsonObject.getJSONObject("RESPONSE_MSG");
                        JSONArray jsonArray1 = resMessage.getJSONArray("TRANSACTIONINFO");
                        // Each JSON entry becomes one 18-string row in key order; a missing key
                        // throws JSONException, which ends the loop but keeps the rows already
                        // added, with status still true.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            List<String> row = new ArrayList<String>();
                            row.add(jsonObject1.getString("LOGINID"));
                            row.add(jsonObject1.getString("RELOADNO"));
                            row.add(jsonObject1.getString("MAINTYPE"));
                            row.add(jsonObject1.getString("TYPE"));
                            row.add(jsonObject1.getString("OPERATOR"));
                            row.add(jsonObject1.getString("OPERATOR_MAINTYPE"));
                            row.add(jsonObject1.getString("Service"));
                            row.add(jsonObject1.getString("OPERATORLOGO"));
                            row.add(jsonObject1.getString("AMOUNT"));
                            row.add(jsonObject1.getString("FOR_REFUND_TXNID"));
                            row.add(jsonObject1.getString("RECORD_ID"));
                            row.add(jsonObject1.getString("OP_TXNID"));
                            row.add(jsonObject1.getString("CASHBACKAMOUNT"));
                            row.add(jsonObject1.getString("STATUS"));
                            row.add(jsonObject1.getString("REFUND_STATUS"));
                            row.add(jsonObject1.getString("WAY"));
                            row.add(jsonObject1.getString("UPDATEDTIME"));
                            row.add(jsonObject1.getString("INSERTEDTIME"));
                            listtransaction.add(row);
                        }
                    } else {
                        respo = jsonObject.getString("RESPONSE_MSG");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                db.progressbar.dismiss();
                // A first page without rows, whether empty or refused ("No Record Found."),
                // empties the list so the previous query's rows are not shown as matches.
                if (listtransaction.size() == 0 && !flag_loadmore) {
                    adapter.clear();
                }
                // When the server refuses the request, its RESPONSE_MSG text is shown and the list
                // is left as it is, except for the page-0 clear above.
                if (status) {
                    if (listtransaction.size() > 0) {
                        if (flag_loadmore) {
                            // addAll copies the row references into the adapter's own list, so
                            // clearing listtransaction afterwards would not empty
                            // the rows on screen.
                            adapter.addmore(listtransaction);
                        } else {
                            adapter.clear();
                            adapter.add(listtransaction);
                        }
                        // The paging flags are cleared only here, so a later page that comes back
                        // empty or refused leaves flag_loading set.
                        flag_loading = false;
                        flag_loadmore = false;
                    }
                } else {
                    Toast.makeText(GetAllTransactionActivity.this, respo, Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(s);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GetAllTransactionActivity.this, "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests write access alone, under PERMISSION_CODE, and only when it has not already been
     * granted.
     */
    void req_permission(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_CODE);
        }
    }

    /**
     * Fetches the labels for the status and main-type filters, fills both spinners, then always
     * loads page 0 of the report.
     */
    public class DownloadMaintype extends AsyncTask<String, Void, Void> {
        String response, RESPONSE_MSG, respo;

        boolean status = false;
        HashMap<String, String> map = new HashMap<>();
        String[] data;

        DownloadMaintype() {
            data = db.getUserDetails();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Loading...");
            db.progressbar.show();
            response = "";
        }

        @Override
        protected Void doInBackground(String... params) {


            map.put("user_id", data[2]);
            ConnectionBuilder connectionBuilder = new ConnectionBuilder();
            response = connectionBuilder.methodPost(DatabaseHandler.MAIN_TYPE_FILTER, map);

            if (response != null) {
                try {
                    JSONArray jAr = new JSONArray(response);
                    JSONObject jsonObject = jAr.getJSONObject(0);
                    status = jsonObject.getBoolean("RESPONSE");
                    respo = jsonObject.getString("RESPONSE_MSG");
                    if (status) {
                        List<String> list1 = new ArrayList<String>();
                        JSONObject object = jsonObject.getJSONObject("RESPONSE_MSG");
                        object = object.getJSONObject("display_msg");
                        JSONObject mainType = object.getJSONObject("MAINTYPE");
                        JSONObject REQUEST_STATUS = object.getJSONObject("FUND_REQUEST_STATUS");
                        JSONObject TRANS_STATUS = object.getJSONObject("TRANS_STATUS");
                        // The order of these additions fixes the positions the spinners read: 0 to
                        // 13 main types, 14 to 16 request statuses, 17 to 20 transaction statuses.
                        List<String> list = new ArrayList<String>();
                        list.add(mainType.getString("None"));
                        list.add(mainType.getString("Recharge"));
                        list.add(mainType.getString("Transfer"));
                        list.add(mainType.getString("Debitnote"));
                        list.add(mainType.getString("FlatCommission"));
                        list.add(mainType.getString("Profit"));
                        list.add(mainType.getString("Renewal"));
                        list.add(mainType.getString("Balance"));
                        list.add(mainType.getString("Epin"));
                        list.add(mainType.getString("IssueEpin"));
                        list.add(mainType.getString("Joining"));
                        list.add(mainType.getString("SystemTransfer"));
                        list.add(mainType.getString("Payout"));
                        list.add(mainType.getString("DmrTransaction"));
                        list.add(REQUEST_STATUS.getString("PENDING"));
                        list.add(REQUEST_STATUS.getString("APPROVED"));
                        list.add(REQUEST_STATUS.getString("REJECTED"));
                        list.add(TRANS_STATUS.getString("Success"));
                        list.add(TRANS_STATUS.getString("InProcess"));
                        list.add(TRANS_STATUS.getString("Fail"));
                        list.add(TRANS_STATUS.getString("Process"));
                        main_type_list.add(list);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                db.progressbar.dismiss();

                // When the server refused or the parse failed, the list is empty and the spinners
                // get no adapters, but the report still loads without filters.
                if (main_type_list.size() > 0) {
                    List<String> groupid = new ArrayList<String>();
                    List<String> mainId = new ArrayList<String>();
                    groupid.add("Select Status");
                    // Positions 14 to 20 give seven statuses, so with the prompt entry the status
                    // spinner has 8 entries; the main-type spinner gets 1 + 14.
                    for (int i = 14; i < 21; i++) {
                        groupid.add(main_type_list.get(0).get(i));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(GetAllTransactionActivity.this, R.layout.simple_spinner_item, groupid);
                    dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    selectwallet.setAdapter(dataAdapter);

                    mainId.add("Select MainType");
                    for (int i = 0; i < 14; i++) {
                        mainId.add(main_type_list.get(0).get(i));
                    }
                    ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(GetAllTransactionActivity.this, R.layout.simple_spinner_item, mainId);
                    dataAdapter1.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
                    selectmaintype.setAdapter(dataAdapter1);
                }

                // Runs whatever the result, so the first page always loads once the filters are
                // settled.
                count = 0;
                GetData();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(GetAllTransactionActivity.this, "System Error", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Reads the date fields as they are now; count must already be set, because it decides between
     * appending and replacing and is also sent as the offset.
     */
    public void GetData() {
        String fromDate = etFromDate.getText().toString();
        String endDate = etToDate.getText().toString();
        // Example: count 0 gives false and the response replaces the list; count 2 gives true and
        // the response is appended.
        flag_loadmore = count > 0;
        try {
            new TransactionList().execute(statusId, fromDate, endDate, mainTypeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as either read or write access is granted; only when neither is granted
     * does it request both together and return false.
     */
    public static boolean CheckallPermissionS(Context context) {
        int checkExternalStorage = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int checkWriteExternalStorage = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (checkExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            return true;
        }

        if (checkWriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(WRITE_EXTERNAL_STORAGE);
        } else {
            return true;
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions((AppCompatActivity) context,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return false;
    }


    /**
     * Downloads a receipt PDF named by the second argument from the URL given as the first, then
     * opens PDFLoadActivity.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            db.progressbar.setTitle("Downloading...");
            db.progressbar.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // From Q onward the system DownloadManager saves the file; earlier releases write it
            // directly to a folder at the root of external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    try {
                        // This only checks the URL: a malformed one prints a stack trace and the
                        // request is still made.
                        new URL(fileUrl);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse("" + fileUrl));
                    request.setTitle(fileName);
                    request.setMimeType("application/pdf");
                    request.allowScanningByMediaScanner();
                    request.setAllowedOverMetered(true);
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "BigRRecept" + "/" + fileName);

                    // enqueue returns as soon as the request is queued, so on this path the task
                    // ends before the file has arrived.
                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // mkdir and createNewFile return false when the folder or file already exists;
                // both results are ignored, so an existing file is reused.
                String fileDir = Environment.getExternalStorageDirectory().toString();
                File BigRRecept = new File(fileDir, "BigRRecept");
                BigRRecept.mkdir();
                File PDFfile = new File(BigRRecept, fileName);

                try {
                    PDFfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileDownloader.downloadFile(fileUrl, PDFfile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs after the request is queued (from Q onward) or after
            // FileDownloader.downloadFile returns (earlier releases), and then always opens
            // PDFLoadActivity.
            super.onPostExecute(aVoid);
            db.progressbar.dismiss();
            Toast.makeText(GetAllTransactionActivity.this, "Please Check BigRRecept folder", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getApplicationContext(), PDFLoadActivity.class);
            startActivity(intent);

        }
    }
}
