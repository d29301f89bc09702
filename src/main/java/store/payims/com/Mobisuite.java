/*
 * Pin gate in front of MainActivity: the typed pin must match the one stored in the database
 * exactly, with no trimming.
 */
package store.payims.com;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Utility;

public class Mobisuite extends AppCompatActivity {
    DatabaseHandler db;
    EditText mpin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobisuite);
        db = new DatabaseHandler(this);
        Utility.darkenStatusBar(this, R.color.colorPrimary_light1);

        mpin = (EditText) findViewById(R.id.mpin);
        Button pin = (Button) findViewById(R.id.pin);
        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getApp_pin returns null, equals gives false and no pin is accepted. On a
                // match this screen finishes so Back from MainActivity does not return here; on a
                // mismatch a toast shows and the field is cleared for another try.
                if (mpin.getText().toString().equals(db.getApp_pin())) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                } else {
                    Toast.makeText(Mobisuite.this, "Wrong Pin", Toast.LENGTH_SHORT).show();
                    mpin.setText("");
                }
            }
        });
    }
}
