/*
 * Screen for confirming a transfer with a one-time password, or asking for a new one. Both buttons
 * run OtpAsync, whose resend flag picks the dialog title, the endpoint and whether the typed OTP
 * is sent; the username and password come from the fourth and fifth user details and refno from
 * the intent that opened the screen. A successful verify closes the screen, while a successful
 * resend keeps it open for the new code.
 */
package store.payims.com;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class VerifyOTP extends AppCompatActivity {
    DatabaseHandler db;
    EditText otpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);

        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Verify OTP");

        db = new DatabaseHandler(VerifyOTP.this);
        otpView = findViewById(R.id.otpView);

        Button verifyOtp = findViewById(R.id.verifyOtp);
        verifyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; spaces count as input because the text is not
                // trimmed.
                if (otpView.getText().toString().equals("")) {
                    Toast.makeText(VerifyOTP.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                } else {
                    new OtpAsync(false).execute();
                }
            }
        });

        Button btn_resend_otp = findViewById(R.id.btn_resend_otp);
        btn_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OtpAsync(true).execute();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action bar's Up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    class OtpAsync extends AsyncTask<String, Void, String> {
        boolean resend;
        /**
         * Read when the task is constructed on the main thread, so the background step never
         * touches the view; for a resend it is read but not sent.
         */
        String userotp = otpView.getText().toString();
        String respo;

        OtpAsync(boolean resend) {
            this.resend = resend;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle(resend ? "Sending OTP..." : "Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("username", db.getUserDetails()[3]);
            postParams.put("password", db.getUserDetails()[4]);
            // If the opening intent has no refno extra, null goes into the map as the value.
            postParams.put("refno", getIntent().getStringExtra("refno"));
            if (!resend) {
                postParams.put("otp", userotp);
            }
            ConnectionBuilder con = new ConnectionBuilder();
            // resend true posts to RE_SEND_OTP and false to STEP_TWO_MONEY_TRANSFER; the reply is
            // kept in respo for onPostExecute.
            respo = con.methodPost(resend ? DatabaseHandler.RE_SEND_OTP : DatabaseHandler.STEP_TWO_MONEY_TRANSFER, postParams);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            db.progressbar.dismiss();
            if (respo == null) {
                Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonData = new JSONObject(respo);
                Toast.makeText(getApplicationContext(), jsonData.getString("RESPONSE_MSG"), Toast.LENGTH_SHORT).show();
                // The server message is shown in both modes, but only a successful verify, not a
                // resend, ends the screen.
                if (jsonData.getBoolean("RESPONSE") && !resend) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
