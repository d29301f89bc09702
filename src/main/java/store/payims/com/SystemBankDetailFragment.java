/*
 * Shows the list of system banks. onCreateView starts GetSystemBankerList only when
 * DatabaseHandler reports an internet connection; the task downloads the bank list and stores it
 * in the database, and onPostExecute reads the stored banks back and lists them in a table. The
 * database is the hand-off between the background fetch and the UI, so the table shows what is
 * stored rather than the raw response.
 */
package store.payims.com;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class SystemBankDetailFragment extends Fragment {
    View rootView;
    DatabaseHandler db;
    TextView tv;
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public SystemBankDetailFragment(){}

    /**
     * The value goes to the static MainActivity.currentScreen, not to this fragment's own state.
     */
    public SystemBankDetailFragment(String data){MainActivity.currentScreen = data;}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_system_bank_detail,container,false);
        db  = new DatabaseHandler(getActivity());
        tv=(TextView)rootView.findViewById(R.id.bankdetail);
        // Without a connection no task runs and the table stays as inflated.
        if(db.isInternetConnection())
            new GetSystemBankerList().execute();

        return rootView;
    }

    public class GetSystemBankerList extends AsyncTask<Void, String, String> {
        String response;
        /**
         * Set to false when the fetch returns null.
         */
        boolean chk = true;

        @Override
        protected void onPreExecute() {
            db.progressbar.setMessage("Loading Info...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            db.getUserDetails();
            response = new ConnectionBuilder().methodGet("https://recharge-portal.example/software/system_bankers/get_system_bankers");
            System.out.println("Response " + response);
            // The response is cached only when non-null. onPostExecute reads from the database
            // either way, so after a failed fetch it shows previously stored banks.
            if (response != null) {
                db.setSystemBank(response);
            } else {
                chk = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            db.progressbar.hide();
            // If the fragment was detached during loading, getActivity is null and the inflate and
            // resource calls below would fail, so it returns right after hiding the progress bar.
            if (getActivity() == null)
                return;
            String bank="";
            String[] banks_list = db.getSystemBanks();
            TableLayout tl123s = (TableLayout) rootView.findViewById(R.id.table123);
            TextView tv1 = (TextView) rootView.findViewById(R.id.lbl_start);
            tv1.setText("System Bank List");
            // Cleared first so that running the task again does not duplicate rows.
            tl123s.removeAllViews();
            // Each bank adds two rows: the bank text, then a TextView holding only a newline as a
            // spacer.
            for (int i = 0; i < banks_list.length; i++) {
                bank = banks_list[i];
                TextView tv2 = (TextView) getActivity().getLayoutInflater().inflate(R.layout.systemtemptext2, null);
                tv2.setText(bank);
                tv2.setTextColor(getResources().getColor(R.color.white_smooth));
                tv2.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                tl123s.addView(tv2);
                TextView tv3 = new TextView(getActivity());
                tv3.setText("\n");
                tv3.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                tl123s.addView(tv3);
            }

            // After the loop bank holds the last entry, or stays empty when no banks are stored,
            // so tv shows only the final bank.
            tv.setText(bank);
        }
    }
}
