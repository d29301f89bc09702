/*
 * Entry screen that makes sure the app has its set-up data before moving on to a pin screen. When
 * a code is already stored it goes straight to openNext; otherwise the user enters a code and two
 * tasks run in a chain. InitData fetches data for that code and stores it with setInit, then
 * OpTypeData fetches the operation types and stores them with setInit3. The code is saved with
 * setURLCode only after both steps succeed, so a failure leaves no stored code and the form comes
 * back on the next launch.
 */
package store.payims.com;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Utility;

public class MobiSuiteInit extends AppCompatActivity {
    DatabaseHandler db;
    EditText downcode;
    /**
     * loadingevent holds the entry form and loadingevent1 the progress panel; showForm and
     * onPreExecute swap between them.
     */
    LinearLayout loadingevent, loadingevent1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobi_suite_init);
        db = new DatabaseHandler(MobiSuiteInit.this);
        Utility.darkenStatusBar(this, R.color.colorPrimary_light1);

        if (!db.getUrlCode().equals("")) {
            openNext();
            // Without this return the listeners below would still be set up on a screen that is
            // already finishing, since finish() does not stop onCreate.
            return;
        }

        downcode = (EditText) findViewById(R.id.downcode);
        loadingevent = (LinearLayout) findViewById(R.id.loadingevent);
        loadingevent1 = (LinearLayout) findViewById(R.id.loadingevent1);

        Button btn_existinguser = (Button) findViewById(R.id.btn_existinguser);
        btn_existinguser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = downcode.getText().toString().trim();
                if (code.equals("")) {
                    db.alert(getApplicationContext(), "Enter your mobile no");
                } else {
                    new InitData().execute(code);
                }
            }
        });

        Button btn_regme = (Button) findViewById(R.id.btn_regme);
        btn_regme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), UserRegistrationActivity.class);
                startActivity(intent);
            }
        });
    }

    private void openNext() {
        Intent intent;
        // A non-empty fourth user detail leads to Applicationpin, tagged with its caller;
        // otherwise Webpin opens.
        if (!db.getUserDetails()[3].equals("")) {
            intent = new Intent(getApplicationContext(), Applicationpin.class);
            intent.putExtra("Parent", "MobiSuitInit");
        } else {
            intent = new Intent(getApplicationContext(), Webpin.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    private boolean failed(String text) {
        // The network-error text, an empty reply, or a reply containing the no-data marker all
        // count as failure.
        return text.equals("Check Internet Connection...") || text.equals("") || text.contains("NO DATA FUOUND");
    }

    private void showForm() {
        loadingevent1.setVisibility(View.GONE);
        loadingevent.setVisibility(View.VISIBLE);
        db.alert(getApplicationContext(), "Please check internet connection or enter correct code...");
    }

    private class InitData extends AsyncTask<String, Void, String> {
        String code;

        @Override
        protected void onPreExecute() {
            loadingevent.setVisibility(View.GONE);
            loadingevent1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            code = params[0];
            // The code is URI-encoded so spaces or reserved characters cannot change the request
            // URL.
            return InternetText.getText(DatabaseHandler.URLINIT + Uri.encode(code));
        }

        @Override
        protected void onPostExecute(String result) {
            if (failed(result)) {
                showForm();
            } else {
                db.setInit(result);
                // The second fetch starts only after the first reply is stored, and carries the
                // code along so it can be saved at the very end.
                new OpTypeData().execute(code);
            }
        }
    }

    private class OpTypeData extends AsyncTask<String, Void, String> {
        String code;

        @Override
        protected String doInBackground(String... params) {
            code = params[0];
            return InternetText.getText(DatabaseHandler.URLOP_TYPE);
        }

        @Override
        protected void onPostExecute(String result) {
            if (failed(result)) {
                showForm();
                return;
            }
            try {
                // A reply that setInit3 cannot handle is treated like a network failure.
                db.setInit3(result);
            } catch (Exception e) {
                e.printStackTrace();
                showForm();
                return;
            }
            db.setURLCode(code);
            openNext();
        }
    }
}
