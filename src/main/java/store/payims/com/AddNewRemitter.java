/*
 * Collects a remitter's name, date of birth, city and pincode, and posts them with stored
 * credentials and the launching Intent's "refno". The date of birth is picked with openCalander,
 * which writes it into the dob view as yyyy-MM-dd. The proceed button checks name, city and date
 * in that order before running AddRemitterAsync; pincode is not checked and may be sent empty.
 * When the reply reports success and clear_step is "EXISTUSER", VerifyOTP opens with the returned
 * ourRefNo as its refno and this activity closes.
 */
package store.payims.com;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class AddNewRemitter extends AppCompatActivity {

    DatabaseHandler db;

    EditText remitter_name;
    TextView dob;
    EditText remitter_city;
    EditText pincode;

    Button btn_proceed;

    /**
     * Replaced on each date pick and read only inside the date-set callback.
     */
    Calendar dateCalendar;
    DatePickerDialog datePickerDialog;
    /**
     * A fixed English locale keeps the output independent of the device language; for example, 5
     * March 2001 becomes "2001-03-05".
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_remitter);


        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add New Remitter");

        db=new DatabaseHandler(AddNewRemitter.this);

        remitter_name=findViewById(R.id.remitter_name);
        dob=findViewById(R.id.dob);
        remitter_city=findViewById(R.id.remitter_city);
        pincode=findViewById(R.id.pincode);
        btn_proceed=findViewById(R.id.btn_proceed);

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalander(dob);
            }
        });

        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first missing field among name, city and date is reported.
                if(remitter_name.getText().toString().equals("")){
                    Toast.makeText(AddNewRemitter.this,"Enter Name",Toast.LENGTH_SHORT).show();
                }else if(remitter_city.getText().toString().equals("")){
                    Toast.makeText(AddNewRemitter.this,"Enter City",Toast.LENGTH_SHORT).show();
                }else if(dob.getText().toString().equals("")){
                    Toast.makeText(AddNewRemitter.this,"Enter Dob",Toast.LENGTH_SHORT).show();
                }else{
                 new AddRemitterAsync().execute();
                }
            }
        });



    }

    /**
     * The picker opens on today's date. The chosen date reaches dateView only in the callback,
     * after this method has already returned null, so the return value never carries a date.
     */
    public String openCalander(TextView dateView) {

        Calendar calander = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        dateCalendar = Calendar.getInstance();
                        // monthOfYear is zero-based like Calendar's month field, so it is passed
                        // straight through; the time of day stays current, but only the date is
                        // formatted.
                        dateCalendar.set(year, monthOfYear, dayOfMonth);

                        dateView.setText(formatter.format(dateCalendar.getTime()));
                    }
                }, calander.get(Calendar.YEAR), calander.get(Calendar.MONTH),
                calander.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show();
        return null;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * The form text is captured when the task is constructed on the main thread, before
     * doInBackground runs.
     */
    class AddRemitterAsync extends AsyncTask<String,Void,String> {

        String remitter_namestr=remitter_name.getText().toString();
        String remitterCitystr=remitter_city.getText().toString();
        String dobstr=dob.getText().toString();
        String pincodestr=pincode.getText().toString();


        boolean status; String respo,msg;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("username",db.getUserDetails()[3]);
            postParams.put("password",db.getUserDetails()[4]);
            postParams.put("refno",getIntent().getStringExtra("refno"));
            postParams.put("remitter_name",remitter_namestr);
            // dobstr is the yyyy-MM-dd text written by the date picker.
            postParams.put("remitter_dob",dobstr);
            postParams.put("remitter_city",remitterCitystr);
            postParams.put("remitter_pincode",pincodestr);
            ConnectionBuilder con=new ConnectionBuilder();
            respo = con.methodPost("https://payments.example/software/dmr_process_transactions/android_step2/", postParams);
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                db.progressbar.dismiss();
                // A null reply only closes the progress dialog and shows nothing.
                if(respo!=null){
                    try {
                        // Here the reply is a single JSON object, holding RESPONSE, RESPONSE_MSG
                        // and, on success, RESPONSE_DATA.
                        JSONObject jsonData = new JSONObject(respo);
                        status = jsonData.getBoolean("RESPONSE");
                        if(status){
                            msg=jsonData.getString("RESPONSE_MSG");
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();

                            JSONObject jsonObject=jsonData.getJSONObject("RESPONSE_DATA");
                            // After a success with any other clear_step value, the user stays on
                            // this screen with only the toast.
                            if(jsonObject.getString("clear_step").equals("EXISTUSER")){
                                Intent intent=new Intent(getApplicationContext(),VerifyOTP.class);
                                // The next screen receives the server's ourRefNo, not the refno
                                // this activity was started with.
                                intent.putExtra("refno",jsonObject.getString("ourRefNo"));
                                startActivity(intent);
                                finish();

                            }
                        }else{
                            msg=jsonData.getString("RESPONSE_MSG");
                            Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT).show();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
