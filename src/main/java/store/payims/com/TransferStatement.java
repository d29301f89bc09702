/*
 * Shows the signed-in user's wallet transfer history as a paged list that can be filtered by a
 * from/to date range. onCreateView reads stored credentials, wires the date pickers and the Search
 * and Reset buttons, and starts DownloadWalletStatements. That task clears the list and fetches
 * page pageCount as XML, parsing each TRANSACTIONINFO element into an Info_Transfer. On success it
 * installs a scroll listener that increments the static pageCount and runs LoadMoreDataTask at the
 * list's end. LoadMoreDataTask appends rows to the shared arr_transfer behind every MyAdapter, and
 * sets lastdata on an empty page to stop further loads.
 */
package store.payims.com;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Info_Transfer;

public class TransferStatement extends Fragment implements Animation.AnimationListener {

    LinearLayout layout_recharge_processing;
    ArrayList<ArrayList<String>> walletstatement;
    /**
     * Sent as the offset parameter of each request. It goes up by one for each scroll-triggered
     * load and is set to 0 by Search, Reset and onDestroy; being static, it outlives a single
     * fragment instance.
     */
    public static int pageCount;
    ListView list_wallet_statement;
    private AnimatorSet animatorSet1;
    Calendar dateCalendar;
    TextView tvOtherUser,nodata_text,credit_debit;
    /**
     * Becomes true once LoadMoreDataTask gets a page with no TRANSACTIONINFO elements, which stops
     * the scroll listener from starting more loads. DownloadWalletStatements clears it for each
     * fresh search.
     */
    boolean lastdata = false;
    /**
     * Formats picked dates as four-digit year, two-digit month and two-digit day joined by
     * hyphens; this text goes straight into the date parameter of the request.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    TextView etFromDate, etToDate, tvSearch, tvReset, tvSNo, tvOperator, tvReloadAmt, tvUpdatedTime, tvStatus;
    MyAdapter myAdap;
    RechargeReportAdapter adapter;
    DatabaseHandler db;
    DatePickerDialog datePickerDialog;
    String username, userid, password;
    HashMap<String, String> maintypeMap = new HashMap<String, String>();
    /**
     * Backing list for every MyAdapter built here; adapters are recreated often, but each one
     * wraps this same list, so clearing or appending here changes what the list shows.
     */
    ArrayList<Info_Transfer> arr_transfer;
    HashMap<String, String> statusMap = new HashMap<String, String>();
    HashMap<String, String> cr_drMap = new HashMap<String, String>();
    HashMap<String, String> opMap = new HashMap<String, String>();
    List<String> cR_DRtypeMap = new ArrayList();
    ProgressDialog mProgressDialog;
    View rootView;
    private TextView hangoutTvOne, hangoutTvTwo, hangoutTvThree;
    private ObjectAnimator waveOneAnimator, waveTwoAnimator, waveThreeAnimator;
    public TransferStatement() {
        MainActivity.currentScreen = "RechargeReport";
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

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {



        rootView = inflater.inflate(R.layout.fragment_transfer_statement, container, false);
        db = new DatabaseHandler(getActivity());
        arr_transfer = new ArrayList<>();
        // Indices 2, 3 and 4 of the stored details array are read as user id, name and password;
        // each is a separate getUserDetails call.
        userid = db.getUserDetails()[2];
        username = db.getUserDetails()[3];
        password = db.getUserDetails()[4];
        etFromDate = (TextView) rootView.findViewById(R.id.etFromDate);
        etToDate = (TextView) rootView.findViewById(R.id.etToDate);
        tvSearch = (TextView) rootView.findViewById(R.id.tvSearch);
        tvReset = (TextView) rootView.findViewById(R.id.tvReset);
        nodata_text = (TextView) rootView.findViewById(R.id.nodata_text);
        list_wallet_statement = (ListView) rootView.findViewById(R.id.list_wallet_statement);
        layout_recharge_processing = (LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);
        walletstatement = new ArrayList<>();
        etFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date is written by the dialog's listener later; openCalander returns
                // the text present when the dialog opens, so this call leaves the field's current
                // text in place.
                etFromDate.setText(openCalander(etFromDate));
            }
        });
        etToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etToDate.setText(openCalander(etToDate));
            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts over from the first page with whatever dates the two fields hold now.
                pageCount = 0;

                new DownloadWalletStatements().execute();
            }
        });
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With both fields empty, the date parameter becomes just ":", since the request
                // joins from and to with a colon.
                etFromDate.setText("");
                etToDate.setText("");
                pageCount = 0;
                new DownloadWalletStatements().execute();


            }
        });

        // onPostExecute runs on the UI thread after onCreateView returns, so by then waveAnimation
        // has created the animators it cancels.
        new DownloadWalletStatements().execute();
        hangoutTvOne = rootView.findViewById(R.id.hangoutTvOne);
        hangoutTvTwo = rootView.findViewById(R.id.hangoutTvTwo);
        hangoutTvThree = rootView.findViewById(R.id.hangoutTvThree);
        waveAnimation();
        return rootView;


    }

    /**
     * Opens a picker set to today; when a date is chosen, a Calendar is built from the picked
     * year, zero-based month and day and formatted into dateView.
     */
    public String openCalander(final TextView dateView) {
        final Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                dateCalendar = Calendar.getInstance();
                dateCalendar.set(year, monthOfYear, dayOfMonth);
                dateView.setText(formatter.format(dateCalendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
        return dateView.getText().toString();
    }

    /**
     * Loads the first page for the current date range and replaces the list. chk ends as 0 when
     * rows were parsed, and as 1 when the response held no TRANSACTIONINFO elements or an
     * exception was thrown.
     */
    public class DownloadWalletStatements extends AsyncTask<String, Void, Void> {
        int chk = 0;


        String walletType = "", data;
        String datefrom = "", dateto = "";
        ArrayList<Info_Transfer> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            lastdata = false;
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Get Wallet Statement.");
            mProgressDialog.setMessage("Loading more...");
            mProgressDialog.setIndeterminate(false);
            datefrom = etFromDate.getText().toString().trim();
            dateto = etToDate.getText().toString().trim();
            lastdata = false;
            // Clearing the shared list and attaching a fresh adapter empties the visible list at
            // once, before the request returns.
            arr_transfer.clear();
            myAdap = new MyAdapter(getActivity().getBaseContext());
            list_wallet_statement.setAdapter(myAdap);
            layout_recharge_processing.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                // Placeholders are swapped for the URI-encoded name and password, the current
                // pageCount, and "from:to" built from the two date fields.
                data = InternetText.getText("https://recharge-portal.example/software/transactions/get_transfer_report/?username=#USER#&password=#PASS#&offset=#PAGE#&date=#DATE#".replace("#USER#", Uri.encode(username)).replace("#PASS#", Uri.encode(password)).replace("#PAGE#", pageCount + "").replace("#DATE#", datefrom + ":" + dateto));
                if (data == "Check Internet Connection...") {

                } else {
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(data);
                    // Each TRANSACTIONINFO element becomes one Info_Transfer whose six fields are
                    // read by child tag name.
                    NodeList nl = doc.getElementsByTagName("TRANSACTIONINFO");
                    if (nl.getLength() > 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            Info_Transfer info_transfer = new Info_Transfer();
                            info_transfer.LOGINUSER = parser.getValue(e, "LOGINUSER");
                            info_transfer.OTHERUSER = parser.getValue(e, "OTHERUSER");
                            info_transfer.TRTYPE = parser.getValue(e, "TRTYPE");
                            info_transfer.AMOUNT = parser.getValue(e, "AMOUNT");
                            info_transfer.STATUS = parser.getValue(e, "STATUS");
                            info_transfer.INSERTEDTIME = parser.getValue(e, "INSERTEDTIME");
                            // Rows collect in the task's own list and reach arr_transfer only in
                            // onPostExecute on the UI thread, so the adapter's list is never
                            // changed from the background thread.
                            rows.add(info_transfer);
                            Log.w("", "arr_transaction size==" + rows.size());
                        }

                        chk = 0;
                    } else {
                        chk = 1;
                    }
                }
            } catch (Exception e) {


                // Network or parse failures are reported the same way as an empty result, and the
                // user sees the no-data text.
                chk = 1;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // waveAnimation runs only from onCreateView, so once cancelled here the bouncing
                // views stay still during later loads.
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();
                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();
                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                if (chk == 0) {


                    Log.d("chk", "" + chk);
                    arr_transfer.addAll(rows);
                    myAdap = new MyAdapter(getActivity().getBaseContext());
                    list_wallet_statement.setAdapter(myAdap);
                    nodata_text.setVisibility(View.GONE);
                    mProgressDialog.dismiss();
                    list_wallet_statement.setVisibility(View.VISIBLE);
                    // Loads the next page once the list is scrolled to its end
                    list_wallet_statement.setOnScrollListener(new AbsListView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(AbsListView view, int scrollState) {

                            // For example, with 10 rows count is 10; the pre-decrement below makes
                            // it 9, the last index, so a load fires when row 9 is visible after
                            // scrolling stops.
                            int count = list_wallet_statement.getCount();
                            if (scrollState == SCROLL_STATE_IDLE) {
                                // The first branch needs more than 3 rows. With 3 or fewer rows,
                                // the second branch loads more only if a from-date is set. It
                                // compares against the count already decremented here.
                                if (list_wallet_statement.getLastVisiblePosition() >= --count && arr_transfer.size() > 3) {


                                    // This chk belongs to the enclosing DownloadWalletStatements
                                    // task, and it is 0 in this branch.
                                    if (chk == 0) {
                                        // pageCount rises even when lastdata blocks the load, so
                                        // it keeps rising at the list's end until Search, Reset or
                                        // onDestroy sets it back to 0.
                                        pageCount++;
                                        if (!lastdata)
                                            new LoadMoreDataTask().execute();
                                    }
                                } else if (list_wallet_statement.getLastVisiblePosition() >= count && etFromDate.length() > 0) {
                                    pageCount++;
                                    if (!lastdata)
                                        new LoadMoreDataTask().execute();
                                }


                            }
                        }

                        @Override
                        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                        }
                    });
                } else {
                    // Shown for both an empty result and a failure; the list is hidden rather than
                    // emptied.
                    list_wallet_statement.setVisibility(View.GONE);
                    mProgressDialog.dismiss();
                    nodata_text.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {


            }
        }
    }

    /**
     * Moves the three views 40 pixels up and back without end, taking 300 ms each way. Start
     * delays of 0, 100 and 200 ms make them rise one after another as a wave.
     */
    public void waveAnimation() {

        PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, translationX, translationY);
        waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder translationY1 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder translationX1 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, translationX1, translationY1);
        waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();

        PropertyValuesHolder translationY2 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40);
        PropertyValuesHolder translationX2 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0);
        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, translationX2, translationY2);
        waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();
    }


    /**
     * Binds each arr_transfer entry to one report row and reuses convertView when the list
     * supplies one.
     */
    private class MyAdapter extends ArrayAdapter {


        public MyAdapter(Context context) {

            super(context, R.layout.custom_lv_transfer_report, arr_transfer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.custom_lv_transfer_report, parent, false);
            }
            // Row views are looked up again on every call and stored in fragment fields, so those
            // fields always point at the most recently bound row.
            tvSNo = (TextView) row.findViewById(R.id.tvSNo);
            credit_debit = (TextView) row.findViewById(R.id.credit_debit);
            tvOtherUser = (TextView) row.findViewById(R.id.tvOtherUser);
            tvReloadAmt = (TextView) row.findViewById(R.id.tvReloadAmt);
            tvOperator = (TextView) row.findViewById(R.id.tvOperator);
            tvUpdatedTime = (TextView) row.findViewById(R.id.tvUpdatedTime);
            tvStatus = (TextView) row.findViewById(R.id.tvStatus);
            // Positions are zero-based, so position 0 shows "1.".
            tvSNo.setText(position + 1 + ".");
            // Concatenating with "" turns a missing value into the text "null" rather than
            // throwing.
            credit_debit.setText(arr_transfer.get(position).TRTYPE + "" );
            tvOtherUser.setText(arr_transfer.get(position).OTHERUSER + "");
            tvReloadAmt.setText("Amount: " + arr_transfer.get(position).AMOUNT);

            tvStatus.setText(arr_transfer.get(position).STATUS + "");
            tvUpdatedTime.setText(arr_transfer.get(position).INSERTEDTIME + "");
         // Only an exact "Cr" turns red; any other type is green. equals is called on TRTYPE
         // itself, so that field must be non-null here.
         if (arr_transfer.get(position).TRTYPE.equals("Cr"))
         {
             credit_debit.setTextColor(Color.parseColor("#e80000"));
         }
         else
         {
             credit_debit.setTextColor(Color.parseColor("#16e800"));
         }

            row.setPadding(0, 15, 0, 15);
            // Even positions get the grey background and odd ones white, giving alternating
            // stripes.
            if (position % 2 == 0)
                row.setBackgroundColor(Color.parseColor("#f0eeee"));
            else
                row.setBackgroundColor(Color.parseColor("#ffffff"));

            return row;
        }
    }

    /**
     * Fetches the page at the current pageCount and appends it to arr_transfer without clearing
     * it; an empty page marks the end through lastdata.
     */
    private class LoadMoreDataTask extends AsyncTask<String, Void, Void> {
        int chk = 0;

        String data;
        String datefrom, dateto;
        ArrayList<Info_Transfer> rows = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setTitle("Get Wallet Statement.");
            mProgressDialog.setMessage("Loading more...");
            mProgressDialog.setIndeterminate(false);
            // The fields are read again here, so dates edited after a search apply to the
            // following pages too.
            datefrom = etFromDate.getText().toString().trim();
            dateto = etToDate.getText().toString().trim();
            layout_recharge_processing.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                data = InternetText.getText("https://recharge-portal.example/software/transactions/get_transfer_report/?username=#USER#&password=#PASS#&offset=#PAGE#&date=#DATE#".replace("#USER#", Uri.encode(username)).replace("#PASS#", Uri.encode(password)).replace("#PAGE#", pageCount + "").replace("#DATE#", datefrom + ":" + dateto));
                if (data == "Check Internet Connection...") {

                } else {
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(data);
                    NodeList nl = doc.getElementsByTagName("TRANSACTIONINFO");
                    if (nl.getLength() > 0) {
                        for (int i = 0; i < nl.getLength(); i++) {
                            Element e = (Element) nl.item(i);
                            Info_Transfer info_transfer = new Info_Transfer();
                            info_transfer.LOGINUSER = parser.getValue(e, "LOGINUSER");
                            info_transfer.OTHERUSER = parser.getValue(e, "OTHERUSER");
                            info_transfer.TRTYPE = parser.getValue(e, "TRTYPE");
                            info_transfer.AMOUNT = parser.getValue(e, "AMOUNT");
                            info_transfer.STATUS = parser.getValue(e, "STATUS");
                            info_transfer.INSERTEDTIME = parser.getValue(e, "INSERTEDTIME");
                            rows.add(info_transfer);
                            Log.w("", "arr_transaction size==" + rows.size());
                        }
                        chk = 0;

                    } else {
                        // Reaching an empty page is the only place lastdata becomes true.
                        lastdata = true;
                        chk = 1;
                    }
                }
            } catch (Exception e) {


                chk = 1;
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                layout_recharge_processing.setVisibility(View.GONE);
                if (chk == 0) {
                    // The last visible position is saved before the adapter is replaced;
                    // setSelectionFromTop then brings that row to the top. For example, if rows 5
                    // to 9 were visible, row 9 becomes the first row shown.
                    int lastpos = list_wallet_statement.getLastVisiblePosition();
                    arr_transfer.addAll(rows);
                    myAdap = new MyAdapter(getActivity().getBaseContext());
                    list_wallet_statement.setAdapter(myAdap);
                    list_wallet_statement.setSelectionFromTop(lastpos, 0);
                    // On chk 1, only the processing layout is hidden; the rows already loaded stay
                    // in the list.
                    mProgressDialog.dismiss();
                }
            } catch (Exception e) {


            }
        }
    }


    /**
     * Shows a short toast at the top centre, 100 pixels down, with 20-pixel padding and the
     * CadetBlue shadow colour as its background.
     */
    public void alert(String message) {
        Toast t = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        View view = t.getView();
        view.setPadding(20, 20, 20, 20);
        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        t.show();
    }
    @Override
    public void onDestroy() {
        // Because pageCount is static, it is reset here so the next instance of this screen starts
        // from page 0.
        pageCount = 0;
        super.onDestroy();
    }
}
