/*
 * Shows a password reset screen where the user enters a username and asks the server to reset that
 * account's password. onCreate shows a logo stored as Base64 in the local database and sets up two
 * controls: a link that closes the screen, and a proceed button. The proceed button checks for a
 * connection and a non-empty username before it starts a background task. The task shows a
 * progress bar and sends the username in a GET query. It then reads the response text and either
 * reports a failure or reports success and closes the screen.
 */
package store.payims.com;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Utility;

public class ForgotPasswordActivity extends AppCompatActivity {

    EditText userName;
    DatabaseHandler db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        db = new DatabaseHandler(this);
        Utility.darkenStatusBar(this,R.color.colorPrimary_light1);
        // NO_WRAP decodes text that has no line breaks. If the bytes are not an image,
        // BitmapFactory returns null and the view simply shows no bitmap.
        byte[] imageAsBytes = Base64.decode(db.getLogo(), Base64.NO_WRAP);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        ImageView imageView = (ImageView)findViewById(R.id.logoimageview);
        imageView.setImageBitmap(decodedByte);
        userName = (EditText)findViewById(R.id.webusername);



        TextView btn_newUser = (TextView)findViewById(R.id.btn_newUser);
        btn_newUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this activity returns the user to whatever screen started it.
                finish();
            }
        });


        Button btn_proceed = (Button) findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so an empty username on an offline device gets
                // only the connection message.
                if (!db.isInternetConnection()) {
                    Toast.makeText(ForgotPasswordActivity.this, "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                } else if (userName.getText().toString().equals("")) {
                    Toast.makeText(ForgotPasswordActivity.this, "Please Enter User Name", Toast.LENGTH_SHORT).show();
                } else {
                    new LoginData().execute();
                }

            }
        });
    }

    private class LoginData extends AsyncTask<String, Void, String> {
        String url;
        ProgressBar progressBar1;
        /**
         * A field initializer runs when the task is constructed on the UI thread at the click, so
         * the text is read there and not from the background thread.
         */
        String username = userName.getText().toString().trim();
        String text;
        String data;

        @Override
        protected void onPreExecute() {
            progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
            progressBar1.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... arg0) {
            // Uri.encode escapes characters such as spaces and ampersands, so "a b" is sent as
            // "a%20b" and cannot break the query string.
            url ="https://recharge-portal.example/software/users"+"/android_forget_password/?username="
                    + Uri.encode(username) ;
            text = InternetText.getText(url);
            return text;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar1.setVisibility(View.GONE);
            // The field text holds the same value as result. A fixed connection-error string, an
            // empty body or a no-data marker all count as failure.
            if (text.equals("Check Internet Connection...") || text.equals("") || text.contains("NO DATA FUOUND")) {
                db.alert(getApplicationContext(), "Please check internet connection or enter correct code...");
            } else {
                db.alert(getApplicationContext(), "Password Update Successfully...");
                // The screen closes only on success, so after a failure the user stays here and
                // can edit the name and retry.
                finish();
            }

        }
    }
}
