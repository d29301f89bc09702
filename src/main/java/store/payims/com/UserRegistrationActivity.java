/*
 * Registration form that posts name, mobile number and email to the server and, on success, moves
 * to the next set-up screen. The click handler checks the fields in order and toasts the first one
 * that is blank after trimming; only when all three are filled does RegisterAsync run. The task
 * keeps the server reply in respo, and onPostExecute shows the server's message and calls
 * openWebpin only when RESPONSE is true.
 */
package store.payims.com;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;
import store.payims.com.info.Utility;

public class UserRegistrationActivity extends AppCompatActivity {
    DatabaseHandler db;
    EditText name, mobile, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_registration);
        db = new DatabaseHandler(UserRegistrationActivity.this);
        Utility.darkenStatusBar(this, R.color.colorPrimary_light1);

        name = ((TextInputLayout) findViewById(R.id.textinputname)).getEditText();
        mobile = ((TextInputLayout) findViewById(R.id.textinputmobile)).getEditText();
        email = ((TextInputLayout) findViewById(R.id.textinputemail)).getEditText();

        Button btn_proceed = findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name.getText().toString().trim().equals("")) {
                    Toast.makeText(UserRegistrationActivity.this, "Enter Name", Toast.LENGTH_SHORT).show();
                } else if (mobile.getText().toString().trim().equals("")) {
                    Toast.makeText(UserRegistrationActivity.this, "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (email.getText().toString().trim().equals("")) {
                    Toast.makeText(UserRegistrationActivity.this, "Enter Email", Toast.LENGTH_SHORT).show();
                } else {
                    new RegisterAsync().execute();
                }
            }
        });
    }

    private void openWebpin() {
        // Goes to MobiSuiteInit while no URL code is stored and to Webpin once one is;
        // FLAG_ACTIVITY_CLEAR_TOP drops screens above an existing instance of the target in this
        // task.
        Intent intent = new Intent(getApplicationContext(),
                db.getUrlCode().equals("") ? MobiSuiteInit.class : Webpin.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // When this is the only screen in the task, Back leads to the next set-up screen instead
        // of closing the app.
        if (isTaskRoot()) {
            openWebpin();
        } else {
            super.onBackPressed();
        }
    }

    class RegisterAsync extends AsyncTask<String, Void, String> {
        /**
         * These initialisers run when the task is created in the click handler, on the main
         * thread, so doInBackground works from copies and never touches the views.
         */
        String namestr = name.getText().toString().trim();
        String mobilestr = mobile.getText().toString().trim();
        String emailstr = email.getText().toString().trim();
        String respo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog belongs to DatabaseHandler; it is dismissed first in
            // onPostExecute so every outcome hides it.
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("name", namestr);
            postParams.put("mobile", mobilestr);
            postParams.put("email", emailstr);
            ConnectionBuilder con = new ConnectionBuilder();
            respo = con.methodPost(DatabaseHandler.REGISTER_URL, postParams);
            // The result travels in respo rather than the return value, so the null passed to
            // onPostExecute carries nothing.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            db.progressbar.dismiss();
            // A null reply from methodPost is reported as a server error.
            if (respo == null) {
                Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonData = new JSONObject(respo);
                Toast.makeText(getApplicationContext(), jsonData.getString("RESPONSE_MSG"), Toast.LENGTH_SHORT).show();
                if (jsonData.getBoolean("RESPONSE")) {
                    openWebpin();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Technical Server Error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
