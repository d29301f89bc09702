/*
 * Lets the user either pick a saved beneficiary or type the account number, name, IFSC and
 * address, then posts them with refId and the stored credentials. Step2's arguments supply refId
 * and befeList. befeList is parsed into beneList, one list of six strings per beneficiary, and its
 * size is shown. The list button opens a dialog backed by Adapter. Selecting a row fills and locks
 * the four inputs and stores that row's BID in beneficiaryId, and reset undoes both.
 * MoneyTransferSTEP3 posts beneficiaryId with the four field values. On a true RESPONSE it opens
 * Step4 with those values and refId.
 */
package store.payims.com;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class Step3 extends Fragment {


    private View rootView;
    private Button btn_proceed, btn_reset;
    DatabaseHandler db;

    ImageButton listviewbutton;

    EditText accet, nameet, ifscet, addresset;

    /**
     * beneficiaryId is "" until a row is picked in the dialog. Reset clears and unlocks the inputs
     * and clears beneficiaryId.
     */
    String refId = "", beneficiaryId = "";

    TextView benecounttext;

    /**
     * Each row holds strings by index: 0 BID, 1 name, 2 account number, 3 IFSC, 4 address, 5
     * mobile. Adapter and the select handler read rows by these positions.
     */
    List<List<String>> beneList = new ArrayList<>();

    /**
     * The dialog is kept in a field so that a row's select button can dismiss it. Each click on
     * the list button builds a new dialog and overwrites this field.
     */
    Dialog dialog;
    Adapter adapter;


    public Step3() {
        MainActivity.currentScreen = "Step3";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_step3_mt_account_details, container, false);
        db = new DatabaseHandler(getActivity());

        benecounttext = rootView.findViewById(R.id.benecounttext);

        Bundle args = getArguments();

        if (args != null) {
            refId = args.getString("refId");
            String befeList = args.getString("befeList");

            // befeList comes from Step2 as RESPONSE_DATA's string. "" means there is nothing to
            // parse, so beneList stays empty and the count text is left as the layout set it.
            if (!befeList.equals("")) {
                try {
                    // Rows are added one at a time, so a bad object stops the loop and keeps the
                    // earlier rows. Example: with three objects where the second lacks
                    // BENEFICIARYIFSC, row one is added, the exception is logged, beneList holds 1
                    // row, and the count text is not updated.
                    JSONArray resultjson = new JSONArray(befeList);
                    for (int i = 0; i < resultjson.length(); i++) {
                        List<String> tempList = new ArrayList<>();

                        JSONObject convoJObj = resultjson.getJSONObject(i);
                        tempList.add(convoJObj.getString("BID"));
                        tempList.add(convoJObj.getString("BENEFICIARYNAME"));
                        tempList.add(convoJObj.getString("BENEFICIARYACCOUNTNO"));
                        tempList.add(convoJObj.getString("BENEFICIARYIFSC"));
                        tempList.add(convoJObj.getString("BENEFICIARYADDRESS"));
                        tempList.add(convoJObj.getString("BENEFICIARYMOBILE"));

                        beneList.add(tempList);
                    }

                    // The count is written only after every object has parsed.
                    benecounttext.setText(beneList.size() + "");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        btn_proceed = rootView.findViewById(R.id.btn_proceed);
        btn_reset = rootView.findViewById(R.id.btn_reset);

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-enabling the fields lets the user type a different beneficiary after a row
                // was picked, because selection disables them.
                accet.setEnabled(true);
                nameet.setEnabled(true);
                ifscet.setEnabled(true);
                addresset.setEnabled(true);

                accet.setText("");
                nameet.setText("");
                ifscet.setText("");
                addresset.setText("");
                beneficiaryId = "";
            }
        });
        // The task reads the four inputs in its field initializers, so their current text is
        // captured at the moment of this click.
        btn_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new MoneyTransferSTEP3().execute();
            }
        });

        // These lookups come after the listeners are attached, which is fine because the listeners
        // only touch the fields on a click, after onCreateView has returned.
        accet = rootView.findViewById(R.id.accout_number);
        nameet = rootView.findViewById(R.id.name);
        ifscet = rootView.findViewById(R.id.ifsc_code);
        addresset = rootView.findViewById(R.id.address);

        listviewbutton = rootView.findViewById(R.id.listviewbutton);
        listviewbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no parsed beneficiaries, no dialog is built and only a toast is shown.
                if (beneList.size() > 0) {
                    dialog = new Dialog(getActivity());
                    dialog.setContentView(R.layout.dialoglayout);

                    ListView listView = dialog.findViewById(R.id.dialoglist);

                    dialog.setCancelable(true);
                    TextView cancel = dialog.findViewById(R.id.cancel);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    // Each opening gets a new Adapter over the same beneList, so it reflects the
                    // list as it is now.
                    adapter = new Adapter();
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    dialog.show();
                } else {
                    Toast.makeText(getActivity(), "No Beneficiary Added", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    class MoneyTransferSTEP3 extends AsyncTask<String, Void, String> {
        String respo, msg;
        boolean status;

        /**
         * Values are taken at construction, so values filled in by a selection are sent even
         * though those fields are disabled.
         */
        String accnumbetstr = accet.getText().toString(), ifscetstr = ifscet.getText().toString(), nameetstr = nameet.getText().toString(), addressetstr = addresset.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setTitle("Submitting Data...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> postData = new HashMap<String, String>();

            postData.put("username", db.getUserDetails()[3]);
            postData.put("password", db.getUserDetails()[4]);
            postData.put("refno", refId);
            // beneficiaryId is "" unless a row was selected and not reset since. It is sent
            // together with the four typed or filled values.
            postData.put("beneficiaryId", beneficiaryId);
            postData.put("beneficiaryAccountNo", accnumbetstr);
            postData.put("beneficiaryName", nameetstr);
            postData.put("beneficiaryIFSC", ifscetstr);
            postData.put("beneficiaryAddress", addressetstr);

            ConnectionBuilder sh = new ConnectionBuilder();

            respo = sh.methodPost("https://dmr-service.example/software/dmr_process_transactions/android_step3/", postData);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                db.progressbar.dismiss();
                JSONArray resultjson;
                // A null reply or a parse failure here is only logged, with no toast, and the user
                // stays on this screen.
                if (respo != null) {
                    try {
                        resultjson = new JSONArray(respo);

                        JSONObject convoJObj = resultjson.getJSONObject(0);

                        status = convoJObj.getBoolean("RESPONSE");
                        if (status) {
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                            Fragment nextStep = new Step4();

                            Bundle args = new Bundle();
                            // Step4 receives the same snapshot values that were posted, not the
                            // fields' current text.
                            args.putString("beneficiaryAccountNo", accnumbetstr);
                            args.putString("beneficiaryName", nameetstr);
                            args.putString("beneficiaryIFSC", ifscetstr);
                            args.putString("beneficiaryAddress", addressetstr);
                            args.putString("refId", refId);

                            nextStep.setArguments(args);

                            getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, nextStep)
                                    .commit();

                        } else {
                            msg = convoJObj.getString("RESPONSE_MSG");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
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


    /**
     * The adapter reads beneList directly by position. getItem and getItemId return fixed values,
     * and nothing shown here calls them.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return beneList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertview, ViewGroup parentview) {
            ViewHolder holder = null;
            if (convertview == null) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertview = inflater.inflate(R.layout.beneficary_list_item, parentview, false);
                holder = new ViewHolder(convertview);
                convertview.setTag(holder);
            } else {
                holder = (ViewHolder) convertview.getTag();
            }

            holder.name.setText(beneList.get(position).get(1));
            holder.acno.setText(beneList.get(position).get(2));
            holder.ifsc.setText(beneList.get(position).get(3));
            holder.address.setText(beneList.get(position).get(4));

            // The anonymous listener below needs a final reference to the holder.
            final ViewHolder finalV = holder;
            // The listener is set again on every bind, so a recycled row's button always refers to
            // the position it now shows.
            holder.btnselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 of the row is the BID, which later goes out as beneficiaryId.
                    beneficiaryId = beneList.get(position).get(0);

                    // The holder's views were just filled from beneList at this position, so
                    // copying their text gives that row's account, IFSC, name and address.
                    accet.setText(finalV.acno.getText().toString());
                    ifscet.setText(finalV.ifsc.getText().toString());
                    nameet.setText(finalV.name.getText().toString());
                    addresset.setText(finalV.address.getText().toString());

                    // Locking keeps the shown details matching the selected beneficiaryId until
                    // reset unlocks them.
                    accet.setEnabled(false);
                    nameet.setEnabled(false);
                    ifscet.setEnabled(false);
                    addresset.setEnabled(false);

                    // dialog refers to the most recently opened dialog, which is the one this list
                    // sits in.
                    dialog.dismiss();
                }
            });

            return convertview;
        }

        /**
         * One holder is made per inflated row view and stored as that view's tag.
         */
        class ViewHolder {
            TextView name, acno, ifsc, address;
            Button btnselect;

            public ViewHolder(View view) {
                name = view.findViewById(R.id.name);
                acno = view.findViewById(R.id.acno);
                ifsc = view.findViewById(R.id.ifsc);
                address = view.findViewById(R.id.address);
                btnselect = view.findViewById(R.id.btn_select);
            }
        }
    }
}
