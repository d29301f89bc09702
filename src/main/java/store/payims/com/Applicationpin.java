/*
 * Lets the user set an app PIN by typing it twice, then opens the Mobisuite screen. On start it
 * shows a logo decoded from Base64 text held by DatabaseHandler. When the "Parent" extra is
 * "MobiSuitInit" and a PIN is already stored, it forwards straight to Mobisuite and finishes.
 * Tapping skip does the same forward without saving anything, while Back only acts when the parent
 * extra is "MainActivity1".
 */
package store.payims.com;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Utility;

public class Applicationpin extends AppCompatActivity {
    DatabaseHandler db;
    TextView textapppin;
    EditText newpin,retypepin;
    TextView  txt_skip;
String parent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicationpin);
         db=new DatabaseHandler(this);
        Utility.darkenStatusBar(this,R.color.colorPrimary_light1);

          newpin =(EditText) findViewById(R.id.newpin);
          retypepin =(EditText) findViewById(R.id.retypepin);

        // The stored logo is Base64 text without line wrapping, and the decoded bytes are turned
        // into a Bitmap for the image view.
        byte[] img = Base64.decode(db.getLogo(), Base64.NO_WRAP);
        Bitmap bmp = BitmapFactory.decodeByteArray(img, 0, img.length);
        ImageView logoiv = (ImageView)findViewById(R.id.logoimageview);
        logoiv.setImageBitmap(bmp);
        txt_skip = (TextView)findViewById(R.id.txt_skip);
        txt_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inet = new Intent(getApplicationContext(), Mobisuite.class);
                startActivity(inet);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();

            }
        });

        Intent intent = getIntent();
        parent = intent.getStringExtra("Parent");
        // An empty stored PIN means none has been set yet, so on this launch path the screen stays
        // open only for first-time setup.
        if (parent.equals("MobiSuitInit")) {
            if (!db.getApp_pin().equals("")) {
                Intent inet = new Intent(this, Mobisuite.class);
                startActivity(inet);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        }
    }


    /**
     * Stores the PIN only when both entries are identical and at least four characters long. For
     * example, "123" typed twice is refused with a toast, while "1234" typed twice is saved and
     * Mobisuite opens.
     */
    public void changepin(View v)
    {

        if(newpin.getText().toString().equals(retypepin.getText().toString()) && ! newpin.getText().toString().equals("") &&  newpin.getText().toString().length()>=4)
        {

            db.changeApp_pin(newpin.getText().toString());
            alert("Pin Saved!!!");
            Intent intent=new Intent(this,Mobisuite.class);
            startActivity(intent);
            // The handler is closed after the save because finish follows and this screen makes no
            // further database calls.
            db.close();
            finish();
        }
        else
        {

            alert("Retype password and Minimum 4 characters");
        }

    }

    public void alert(String msg)
    {
        Toast toast= Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);

        View view =toast.getView();
        view.setPadding(20,20,20,20);
        view.setBackgroundColor(getResources().getColor(R.color.colorPrimary_Dark));
        toast.show();
    }


    /**
     * For any other parent value the press does nothing at all, so the user cannot back out of
     * this screen.
     */
    public void onBackPressed(){
        if(parent.equals("MainActivity1")){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        }
    }




}
