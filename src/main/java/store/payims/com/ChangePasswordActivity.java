/*
 * Changes the account password. changepassword checks that the new password and its confirmation
 * match and are non-empty, and that the old password equals the stored one. It then builds a
 * request URL with the username and both passwords and runs UploadData. UploadData sends the
 * request over the internet when a user id is stored and the mode is "2"; otherwise it sends it as
 * an SMS to the stored number. A success reply leads to the Webpin screen.
 */
package store.payims.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import store.payims.com.database.DatabaseHandler;

public class ChangePasswordActivity extends Activity {

    DatabaseHandler db;
    ScrollView scrollView1;
    TextView lbl_start_recharge;
    TextView txt_invalid;
    ImageButton img_back;

    String url, type;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chngpasswd);
        db = new DatabaseHandler(this);
    }

    public void changepassword(View v) {

        EditText oldpassword = (EditText) findViewById(R.id.txt_oldpasswd);
        EditText newPassword = (EditText) findViewById(R.id.txt_newpasswd);
        EditText confirmPassword = (EditText) findViewById(R.id.txt_confirmpasswd);
        // Index 4 of the user details is compared as the stored password, and index 3 supplies the
        // username for the request.
        String[] userDetails = db.getUserDetails();
        if (newPassword.getText().toString().equals(confirmPassword.getText().toString()) && !newPassword.getText().toString().equals("")) {
            if (oldpassword.getText() != null && oldpassword.getText().toString().equals(userDetails[4])) {
                if (oldpassword.getText() != null && oldpassword.getText().toString().equals(userDetails[4]) && newPassword.getText().toString().equals(confirmPassword.getText().toString())) {


                    // Uri.encode percent-encodes each value, so characters such as & or spaces in
                    // a password do not split the query.
                    url = "https://topup-service.example/software/users/android_change_password/?username=" + Uri.encode(db.getUserDetails()[3]) + "&password=" + Uri.encode(oldpassword.getText().toString()) + "&" +
                            "new_password=" + Uri.encode(newPassword.getText().toString());
                    // onPostExecute reads type to decide which success handling applies.
                    type = "ChangePassword";

                    new UploadData().execute("");
                    Button btn_proceed = (Button) findViewById(R.id.btn_proceed);
                    btn_proceed.setTag("Please Wait...");
                }
            } else {
                alert("Please Enter Correct Old Password");
            }
        } else {

            alert("Retype same password");
        }
    }

    public void alert(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);

        View view = toast.getView();
        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and MainActivity is then started, so Back always
        // lands there.
        super.onBackPressed();
            Intent i = new Intent(this, MainActivity.class);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            startActivity(i);
            finish();
        }

    /**
     * Runs the password request off the UI thread. chk becomes 1 only when an online request
     * returned something other than the no-connection message. onPostExecute uses chk to choose
     * between showing the raw text and checking the reply for success.
     */
    private class UploadData extends AsyncTask<String, Void, String> {


        String data;
        Context context;
        int chk = 0;


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            context = ChangePasswordActivity.this;

            // The online path needs a non-empty stored user id and mode "2"; every other case
            // falls back to SMS.
            if (!db.getUserDetails()[0].equals("") && db.getMode().equals("2")) {
                data = InternetText.getText(url);
                if (data == "Check Internet Connection...") {
                    data = "Check Internet Connection or Set sms mode...";
                } else {
                    chk = 1;
                }
                Log.d("data", data);
            } else {
                // Any "MTU " text is removed from the URL before it is sent as an SMS, and data is
                // set to a fixed success message instead of a server reply.
                db.sendSMS(db.getVmn(), url.replaceAll("MTU ", ""));
                data = ": successfull...";
            }
            return data;
        }

        protected void onPostExecute(String result) {
            try {
                // chk 0 covers both the SMS path and a failed connection, and in both cases the
                // text is only shown as a toast.
                if (chk == 0) {
                    alert(result.trim());
                } else {
                    // Any reply that contains "success" counts. FLAG_ACTIVITY_CLEAR_TOP removes
                    // activities above an existing Webpin in the task before showing it.
                    if (type.equalsIgnoreCase("ChangePassword") && result.contains("success")) {

                        alert("Please Configure Your New Web Pin...");
                        Intent inet = new Intent(ChangePasswordActivity.this, Webpin.class);
                        inet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ChangePasswordActivity.this.startActivity(inet);
                        ChangePasswordActivity.this.finish();
                    } else if (result.trim().equals("Invalid UserId or passwords.")) {
                        alert("Invalid UserId or passwords.");
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
