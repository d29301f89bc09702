/*
 * Changes an existing app PIN: the user enters the old PIN and then the new one twice. The proceed
 * button runs the check and afterwards hides the soft keyboard. On success the new PIN is stored
 * through DatabaseHandler, Mobisuite is opened and the hosting activity finishes. Creating the
 * fragment marks MainActivity.currentScreen as the change-PIN screen.
 */
package store.payims.com;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import store.payims.com.database.DatabaseHandler;

public class ApplicationpinFragment extends Fragment {
    DatabaseHandler db;
    TextView textapppin;
    EditText oldpin,newpin,retypepin;
    String parent;
    Button btn_proceed;
    TextView  txt_skip;
    View rootView;

    public ApplicationpinFragment() {
        super();
        // This is set in the constructor, so the marker changes as soon as the object is created,
        // before the fragment is shown.
        MainActivity.currentScreen ="changeapppin";
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView=inflater.inflate(R.layout.fragment_applicationpin,container,false);
        db=new DatabaseHandler(getActivity());
        btn_proceed=(Button)rootView.findViewById(R.id.btn_proceed);
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null is passed because changepin never reads its View argument.
                changepin(null);
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btn_proceed.getApplicationWindowToken(), 0);
            }
        });
        oldpin=(EditText)rootView.findViewById(R.id.oldpin);
        newpin =(EditText) rootView.findViewById(R.id.newpin);
        retypepin =(EditText)rootView.findViewById(R.id.retypepin);


        return rootView;
    }


    public void changepin(View v)
    {

        // The new PIN follows the same rule as first-time setup: both entries must match and be
        // four or more characters long. Only when that holds is the old PIN compared.
        if(newpin.getText().toString().equals(retypepin.getText().toString()) && ! newpin.getText().toString().equals("") &&  newpin.getText().toString().length()>=4)
        {
            // The old PIN must equal the stored one exactly. A mismatch leaves the stored PIN
            // unchanged and only shows a toast.
            if(oldpin.getText().toString().equals(db.getApp_pin()))
            {
                db.changeApp_pin(newpin.getText().toString());
                alert("Pin Saved!!!");
                Intent intent = new Intent(getActivity(), Mobisuite.class);
                startActivity(intent);
                db.close();

                getActivity().finish();

            }

            else{
                alert("Wrong Old Pin");
            }

        }
        else
        {

            alert("Retype password and Minimum 4 characters");
        }

    }

    public void alert(String msg)
    {
        Toast toast= Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 100);

        View view =toast.getView();
        view.setPadding(20,20,20,20);
        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        toast.show();
    }



}
