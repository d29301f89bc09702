/*
 * Signs a user in against a remote service, then loads the data the app needs before opening the
 * PIN screen. changepin builds a login URL from the username and password fields and starts
 * UploadData. A successful reply is stored as the user's details and chains into LoginData, which
 * fetches and stores the operator list and then starts GetMyBankerList to fetch and store the
 * user's bankers. Each step starts the next only from its onPostExecute, so the stored user
 * details exist before the banker request reads them. When the last step gets a reply,
 * Applicationpin opens and this activity finishes.
 */
package store.payims.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;
import store.payims.com.info.Utility;

public class Webpin extends AppCompatActivity {
	String url, text;
	int chk;
	DatabaseHandler db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webpin);
		db = new DatabaseHandler(Webpin.this);
		Utility.darkenStatusBar(this, R.color.colorPrimary_light1);
		// The stored logo is a Base64 string; it is decoded to bytes and then to a bitmap for the
		// header image.
		String logo = db.getLogo();
		byte[] decodedString = Base64.decode(logo, Base64.NO_WRAP);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		ImageView iv = (ImageView) findViewById(R.id.logoimageview);
		iv.setImageBitmap(decodedByte);
		TextView dnt = (TextView) findViewById(R.id.btn_newUser);

		dnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Webpin.this, UserRegistrationActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP together with finish keeps this screen off the back
				// stack after moving to registration.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		TextView forgotPassword = (TextView) findViewById(R.id.forgotPassword);
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
				startActivity(intent);
			}
		});
	}

	public void changepin(View v) {

		EditText un = (EditText) findViewById(R.id.webusername);
		EditText pass = (EditText) findViewById(R.id.webpass);
		// Both fields must be non-empty. The username is trimmed, and both values pass through
		// Uri.encode so that characters such as & or spaces do not break the query string.
		if (un.getText().toString().length() > 0 && pass.getText().toString().length() > 0) {

			url = "https://topup-service.example/software/users/android_login/?username=" + Uri.encode(un.getText().toString().trim()) + "&password=" + Uri.encode(pass.getText().toString());
			new UploadData().execute("");

		} else {
			db.alert(getApplicationContext(), "Enter Username & password...");
		}
	}

	private class UploadData extends AsyncTask<String, Void, String> { // Class
		// Starts
		// here

		String data;
		ProgressBar progressBar1;
		LinearLayout layoutContainer;
		/**
		 * Copied from the outer url field when the task is created, which changepin does right
		 * after setting that field.
		 */
		String urlss = url;

		@Override
		protected void onPreExecute() {
			progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar1.setVisibility(View.VISIBLE);
			layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
			layoutContainer.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			data = InternetText.getText(urlss);
			Log.d("TEXT", data);
			return data;
		}// doInBackground Ends

		@Override
		protected void onPostExecute(String result) {
			progressBar1.setVisibility(View.GONE);
			layoutContainer.setVisibility(View.VISIBLE);

			// The reply text decides the outcome. The fixed connection-error string, a reply
			// containing the invalid-credentials text, and an empty reply each show a message.
			// Anything else is taken as the user's details and saved with the typed password.
			if (result.equals("Check Internet Connection...")) {
				db.alert(getApplicationContext(),"Please check your internet connection.");
			} else if (result.contains("Invalid User Credentials")) {
				db.alert(getApplicationContext(), "Please Enter Currect Login Details.");
			} else if (result.equals("")) {
				db.alert(getApplicationContext(), "Please Contact Service Provider");
			} else {
				db.setuserdetails(result, ((EditText) findViewById(R.id.webpass)).getText().toString());
				// The operator request starts only after the user details are stored, because the
				// later banker request reads them.
				new LoginData().execute();
			}
		}// onPostExecute Ends

	}
	private class LoginData extends AsyncTask<String, Void, String> {

		String text;
		ProgressBar progressBar1;
		LinearLayout layoutContainer;
		String url;

		@Override
		protected void onPreExecute() {
			progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar1.setVisibility(View.VISIBLE);
			layoutContainer = (LinearLayout) findViewById(R.id.layoutContainer);
			layoutContainer.setVisibility(View.GONE);
		}

		@Override
		protected String doInBackground(String... params) {
			url = "http://topup-service.example/software/operators/get_operators";
			Log.i("", "get operator===" + url);
			text = InternetText.getText(url);
			return text;
		}

		@Override
		protected void onPostExecute(String result) {
			progressBar1.setVisibility(View.GONE);
			layoutContainer.setVisibility(View.VISIBLE);
			Log.d("text", text);
			// An empty reply, the connection-error string, or a reply containing the no-data
			// marker stops the chain with a message; any other reply is stored as operator data.
			if (text.equals("Check Internet Connection...") || text.equals("") || text.contains("NO DATA FUOUND")) {

				db.alert(getApplicationContext(), "Please check internet connection or enter correct code...");

			} else {
				Log.w("", "222 check in post==1");
				db.setInit2(text);
				new GetMyBankerList().execute();
			}

		}

	}
	public class GetMyBankerList extends AsyncTask<Void,String,String> {
		boolean flag,chk=true; String response; String number;
		private String optype;


		@Override
		protected String doInBackground(Void... params) {
			// Index 2 of the stored user details supplies the user_id query parameter, which is
			// why this task runs only after setuserdetails.
			String[] details=db.getUserDetails();
			String url="http://topup-service.example/software/user_bankers/get_my_bankers?"+"user_id="+details[2];
			ConnectionBuilder connectionBuilder1=new ConnectionBuilder();
			response=connectionBuilder1.methodGet(url);
			System.out.println("Response "+response);
			// A null response clears chk. onPostExecute decides from that flag, since the value
			// returned here is always null.
			if(response!=null)
			{
				db.setMyBank(response);
			}
			else
			{
				chk=false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			db.progressbar.hide();
			if(chk){

				// The Parent extra carries the value Webpin to the next screen, and CLEAR_TOP plus
				// finish removes this activity from the back stack.
				Intent intent = new Intent(getApplicationContext(), Applicationpin.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Parent", "Webpin");
				startActivity(intent);
				finish();

			}else {
				Toast.makeText(Webpin.this,"Please check your internet connection.",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {

		}
	}

}
