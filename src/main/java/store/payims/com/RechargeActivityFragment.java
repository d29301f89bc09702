/*
 * Builds a recharge or bill-payment screen for one operator, which is named in the arguments
 * bundle, and then sends the request. onCreateView reads the arguments, starts Get_Form to
 * download the field definitions, and FormCreate turns those into input rows. For service type "1"
 * it also loads operator circles and then that circle's plans into a tabbed ViewPager. The proceed
 * button copies each row's value into additionalParams in row order, and Submit posts them with
 * the stored credentials. fetchBill can fill the amount row first. The list index must match the
 * child index of additional_info, and the static global_amount is what updateAmount writes into.
 */
package store.payims.com;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;
import store.payims.com.info.OperatorCircle;

/**
 * Implements Animation.AnimationListener only so that the slide and fade animations loaded in
 * onCreateView can register this fragment as their listener; all three callbacks at the end are
 * empty.
 */
public class RechargeActivityFragment extends Fragment implements Animation.AnimationListener {
    EditText mobile;
    TextInputLayout mob, amt;
    LinearLayout layout_recharge_processing;
    private TextView hangoutTvOne;
    private TextView hangoutTvTwo;
    private TextView hangoutTvThree;
    private TextView veiwamount;
    private ObjectAnimator waveOneAnimator;
    private ObjectAnimator waveTwoAnimator;
    private ObjectAnimator waveThreeAnimator;
    public EditText amount;
    String Password;
    LinearLayout recharge_details;
    LinearLayout additional_info;
    LinearLayout extra;
    TextView lbl_mobile, op_type, txtresult, previewmobile, previewamount;
    ScrollView scroll_containt, scroll_containt1, scroll_containt2;
    Button btn_rechage_proceed, btn_recharge_submit, btn_recharge_continue;
    /**
     * Static so updateAmount can be called without an instance; FormCreate points it at the row
     * whose value_type is "is_amount", and it stays null until such a row has been built.
     */
    public static EditText global_amount;
    /**
     * Static, so each call to onCreateView on any instance overwrites these with its own views,
     * and createTabFragment and the plan handlers use whichever was assigned last.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    public static String Service_type_name = "";
    public static List<String> Operator_data = new ArrayList<>();

    /**
     * Rows from getOperatorAdditionalInfo; onCreateView reads column 2 as the hint, 3 as the key
     * label, 5 as a numeric flag, and 6 and 7 as minimum and maximum text lengths.
     */
    List<List<String>> add_info;
    View rootView;
    int pos = 0;
    /**
     * Defaults to "0", which selects the bill-pay labels in onCreateView when the arguments do not
     * override it.
     */
    String otp_type_id = "0";
    /**
     * optype is compared with "2" in the submit handler; proceed, confirm and continue_next hold
     * the button captions chosen from otp_type_id.
     */
    String optype = "0", proceed, confirm, continue_next;
    String otpname, otpurl, otptype;
    AppCompatSpinner operatorCircleSpinner;
    /**
     * Set to "1" when add_info has rows.
     */
    String is_additional_data = "0";
    String otp_id;
    /**
     * Substituted for #EXTRA_PARAMS_INFO# in the message template; nothing shown here assigns it,
     * so it stays empty.
     */
    String additional_data_submit = "";
    // Consumer Number

    EditText edittext_for_mobile;
    String operator_service_name = "";
    Animation animSlideUp, animSlideDown, animRotate, animFadein, animFadeout;
    private DatabaseHandler db;
    /**
     * The rr_ fields feed the placeholder replacement in the submit handler, and rr_opcode is
     * looked up from the operator name.
     */
    String operator_id = "";
    String service_id = "";
    String rr_opcode = "";
    String rr_opname = "";
    String rr_amount = "";
    String rr_mobile = "";
    String rr_confirm_mobile = "";
    String url;
    String[] color = {"#71cafd", "#fd71d4", "#fd7171", "#effda2", "#fddea2", "#a2fdac"};
    String username;
    /**
     * random and list work together in getRandomList to pick one of the six colours added in
     * onCreateView for the text logo background.
     */
    private Random random = new Random();
    List<String> list = new ArrayList<>();
    /**
     * Holds the part before '|' of the dropdown entry the user picked last; it stays empty until a
     * pick is made, and both the proceed handler and the fetch-bill handler read it.
     */
    String actbbillingno = "";
    /**
     * One entry per plan tab, each holding two strings: the category key at index 0 and that
     * category's JSON array text at index 1; PlansTabAdapter keeps a reference to this same list.
     */
    List<List<String>> mainList = new ArrayList<>();
    private PlansTabAdapter plansTabAdapter;

    /**
     * Sets MainActivity's static currentScreen on every construction, including when the system
     * recreates the fragment.
     */
    public RechargeActivityFragment() {
        MainActivity.currentScreen = "rechageFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_recharge, container, false);
        edittext_for_mobile = rootView.findViewById(R.id.edittext_for_mobile);
        db = new DatabaseHandler(getActivity());
        operatorCircleSpinner = rootView.findViewById(R.id.operatorCircleSpinner);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.packagetablayout);
        // Index 3 becomes the username and index 4 the password; both are later put into the
        // Submit request map.
        String[] details = db.getUserDetails();
        username = details[3];
        Password = details[4];
        new _ImageLoader(getActivity());
        // Palette for the coloured text badge shown when no operator logo is available;
        // getRandomList picks one entry each time the view is created.
        list.add("#71cafd");
        list.add("#fb8fdb");
        list.add("#fd7171");
        list.add("#9e5e2e");
        list.add("#d89d2b");
        list.add("#58c463");
        this.hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
        this.hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
        this.hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
        final TextView view = (TextView) rootView.findViewById(R.id.myImageViewText);
        lbl_mobile = (TextView) rootView.findViewById(R.id.lbl_mobile);
        lbl_mobile.setVisibility(View.GONE);
        mobile = (EditText) rootView.findViewById(R.id.txt_mobile);
        mobile.setText("");
        mob = rootView.findViewById(R.id.mob);
        mob.setErrorEnabled(true);
        amt = rootView.findViewById(R.id.amt);
        amt.setErrorEnabled(true);
        previewmobile = (TextView) rootView.findViewById(R.id.previewmobile);
        previewamount = (TextView) rootView.findViewById(R.id.previewamount);
        extra = (LinearLayout) rootView.findViewById(R.id.extra);
        txtresult = (TextView) rootView.findViewById(R.id.result);
        scroll_containt1 = (ScrollView) rootView.findViewById(R.id.scroll_containt1);
        scroll_containt2 = (ScrollView) rootView.findViewById(R.id.scroll_containt2);
        btn_recharge_submit = rootView.findViewById(R.id.btn_recharge_submit);
        btn_recharge_continue = rootView.findViewById(R.id.btn_recharge_continue);
        amount = (EditText) rootView.findViewById(R.id.txt_amount);
        amount.setText("");
        recharge_details = rootView.findViewById(R.id.recharge_details);
        scroll_containt = rootView.findViewById(R.id.scroll_containt);
        layout_recharge_processing = rootView.findViewById(R.id.layout_recharge_processing);
        additional_info = rootView.findViewById(R.id.additional_info);
        // Each animation reports to this fragment through the listener methods, which do nothing,
        // so the animations only affect appearance.
        animSlideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
        animSlideUp.setAnimationListener(this);
        animSlideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
        animSlideDown.setAnimationListener(this);
        animFadein = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        animFadein.setAnimationListener(this);
        animFadeout = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        animFadeout.setAnimationListener(this);
        // Without arguments every operator field keeps its default, no form is downloaded, and the
        // later lookups run with a null otp_id.
        Bundle extras = getArguments();
        if (extras != null) {
            pos = extras.getInt("pos", 0);
            otpname = extras.getString("otpname");
            otpurl = extras.getString("otpurl");
            otptype = extras.getString("otptype");
            otp_type_id = extras.getString("otp_type_id");
            rr_opname = otpname;
            // The code looked up by operator name is what replaces #OPCODE# in the message
            // template.
            rr_opcode = db.getCode(rr_opname + "");
            otp_id = extras.getString("otp_id");
            operator_service_name = extras.getString("op_service_name");
            // Get_Form gets the service type id as strings[0] and the operator id as strings[1];
            // with no connection the form area stays empty.
            if (db.isInternetConnection()) {
                new Get_Form().execute(otp_type_id, otp_id);
            }
        }


        // Each add_info row becomes a row_addition_info view inside extra, with a length check
        // attached to its text field.
        add_info = db.getOperatorAdditionalInfo(otp_id);
        if (add_info.size() > 0) {
            is_additional_data = "1";
            for (int i = 0; i < add_info.size(); i++) {
                ViewGroup inflate = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.row_addition_info, extra, false);
                TextView key = (TextView) inflate.findViewById(R.id.key);
                final EditText data1 = (EditText) inflate.findViewById(R.id.data);
                final TextInputLayout textInput = (TextInputLayout) inflate.findViewById(R.id.textInput);
                // The anonymous TextWatcher below needs an effectively final copy of the loop
                // index to read this row's bounds later.
                final int k = i;
                textInput.setHint(add_info.get(i).get(2));
                key.setText(add_info.get(i).get(3));
                Log.d("KEY :", key.getText().toString());
                if (add_info.get(i).get(5).equalsIgnoreCase("1")) {
                    data1.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                data1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Integer.valueOf throws NumberFormatException if column 6 or 7 is not
                        // numeric, and nothing here catches it.
                        if (count >= Integer.valueOf(add_info.get(k).get(6)) && count <= Integer.valueOf(add_info.get(k).get(7)))
                            textInput.setErrorEnabled(false);
                        else {
                            textInput.setErrorEnabled(true);
                            textInput.setError("Please enter text bitween " + add_info.get(k).get(6) + " and " + add_info.get(k).get(7) + ".");
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // onTextChanged runs after beforeTextChanged with the full new text, so
                        // its result is the one left on screen: with bounds 4 and 8, "abc" (length
                        // 3) shows the error and "abcd" clears it.
                        if (s.length() >= Integer.valueOf(add_info.get(k).get(6)) && s.length() <= Integer.valueOf(add_info.get(k).get(7)))
                            textInput.setErrorEnabled(false);
                        else {
                            textInput.setErrorEnabled(true);
                            textInput.setError("Please enter text bitween " + add_info.get(k).get(6) + " and " + add_info.get(k).get(7) + ".");
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Appending at index getChildCount keeps the rows in the same order as add_info.
                extra.addView(inflate, extra.getChildCount());
            }
        }
        ImageView imgView = (ImageView) rootView.findViewById(R.id.img_operator);

        // An operator logo of "N/A" or empty falls back to a text badge showing the operator code
        // on a randomly coloured rounded shape; otherwise Picasso loads the image from otpurl.
        if (db.getOpLogo(rr_opname + "").equals("N/A") || db.getOpLogo(rr_opname + "").equals("")) {
            view.setVisibility(View.VISIBLE);
            imgView.setVisibility(View.GONE);
            view.setText(db.getCode(rr_opname));
            view.setBackgroundResource(R.drawable.shape);
            // The cast needs the shape resource to inflate to a GradientDrawable; the eight radii
            // are x and y pairs for the four corners, each 10 pixels.
            GradientDrawable bgShape = (GradientDrawable) view.getBackground().getCurrent();
            bgShape.setColor(Color.parseColor(getRandomList(list)));
            bgShape.setCornerRadii(new float[]{10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f});

        } else {
            view.setVisibility(View.GONE);
            imgView.setVisibility(View.VISIBLE);
            Log.d("urlImg", otpurl);
            Picasso.with(getActivity()).load(otpurl).fit().into(imgView);
        }
        imgView.setBackgroundResource(R.drawable.shape);

        final TextView lbl_start_recharge = (TextView) rootView.findViewById(R.id.lbl_start_recharge);
        final TextView txt_otp_type = (TextView) rootView.findViewById(R.id.lbl_op_type);
        txt_otp_type.setText(otptype);
        lbl_start_recharge.setText(otpname);
        Log.d("", otptype);

        // otp_type_id picks the number field hint and the three button captions: "1", "2" and "3"
        // get the recharge wording, "11" gets short wording, "0", "12" and "13" get bill-pay
        // wording, and any other value gets the generic hint.
        if (otp_type_id.equalsIgnoreCase("1")) {
            mob.setHint("Mobile Number");
            proceed = "Proceed to Recharge";
            confirm = "Confirm Recharge";
            continue_next = "Continue Recharge";
        } else if (otp_type_id.equalsIgnoreCase("2")) {
            mob.setHint("Consumer ID");
            proceed = "Proceed to Recharge";
            confirm = "Confirm Recharge";
            continue_next = "Continue Recharge";
        } else if (otp_type_id.equalsIgnoreCase("3")) {
            mob.setHint("DataCard Number");
            proceed = "Proceed to Recharge";
            confirm = "Confirm Recharge";
            continue_next = "Continue Recharge";
        } else if (otp_type_id.equalsIgnoreCase("11")) {
            mob.setHint("Policy Number");
            proceed = "Proceed";
            confirm = "Confirm";
            continue_next = "Continue";
        } else if (otp_type_id.equalsIgnoreCase("0")) {
            mob.setHint("Bill Pay Number");
            proceed = "Proceed to Pay Bill";
            confirm = "Confirm Pay Bill";
            continue_next = "Pay Another Bill";
        } else if (otp_type_id.equalsIgnoreCase("13") || otp_type_id.equalsIgnoreCase("12")) {
            mob.setHint("Consumer Number");
            proceed = "Proceed to Pay Bill";
            confirm = "Confirm Pay Bill";
            continue_next = "Pay Another Bill";
        } else {
            mob.setHint("(Mobile/Datacard/DTH/Policy Number)/(ConsumerID)");
            proceed = "Proceed";
            confirm = "Confirm";
            continue_next = "Continue";
        }

        btn_rechage_proceed = rootView.findViewById(R.id.btn_recharge_proceed);
        btn_rechage_proceed.setText(proceed);
        btn_recharge_submit.setText(confirm);
        btn_recharge_continue.setText(continue_next);

        btn_rechage_proceed.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean chk = true;
                // Walks the form rows by index on the assumption that child i of additional_info
                // matches additionalParams.get(i), which FormCreate guarantees by adding both in
                // the same order.
                for (int i = 0; i < additional_info.getChildCount(); i++) {
                    View view = additional_info.getChildAt(i);
                    EditText edittext = (EditText) view.findViewById(R.id.edittext);
                    TextInputLayout ti = (TextInputLayout) view.findViewById(R.id.ti_edittext);
                    // A dropdown row takes its value from actbbillingno without an emptiness
                    // check; a text row must be non-blank, and its trimmed value overwrites
                    // default_value, which is what Submit later sends.
                    if (additionalParams.get(i).getInput_type().equals("dropdown")) {
                        additionalParams.get(i).setDefault_value(actbbillingno);
                    } else if (edittext.getText().toString().trim().equals("")) {
                        ti.setErrorEnabled(true);
                        ti.setError("Please Enter " + additionalParams.get(i).getLabel());
                        chk = false;
                    } else {
                        ti.setErrorEnabled(false);
                        ti.setError("");
                        additionalParams.get(i).setDefault_value(edittext.getText().toString().trim());
                    }
                }
                final boolean finalChk = chk;
                if (chk) {
                    // The confirmation dialog appears only when every text row passed; otherwise
                    // the row errors stay visible and nothing is sent.
                    new AlertDialog.Builder(getActivity())
                            .setMessage("Are you sure you want to proceed this?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (finalChk) {
                                        if (db.isInternetConnection()) {
                                            // With no connection the confirmation closes without
                                            // sending anything.
                                            new Submit().execute();
                                        }
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }
        });

        btn_recharge_submit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // For optype "2" only the stored amount is cleared; any other value hides the
                // first panel, builds the message and starts UploadData while the processing dots
                // animate.
                if (optype.equalsIgnoreCase("2")) {
                    rr_amount = "";
                } else {
                    scroll_containt1.startAnimation(animSlideUp);
                    scroll_containt1.setVisibility(View.GONE);
                    // Fills template 13 by plain text replacement: with opcode "AT", mobile
                    // "9999900000" and amount "100", "#OPCODE# #MOBILE# #AMOUNT#" becomes "AT
                    // 9999900000 100".
                    url = db.getWeb("13").replace("#OPCODE#", rr_opcode).replace("#MOBILE#", rr_mobile + "").replace("#AMOUNT#", rr_amount + "").replace("#EXTRA_PARAMS_INFO#", additional_data_submit);
                    new UploadData().execute("");

                    layout_recharge_processing.setVisibility(View.VISIBLE);
                    waveAnimation();
                }
            }
        });

        btn_recharge_continue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the flow by replacing frame_container with a new home fragment, which
                // discards this screen's state.
                getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();
            }
        });

        // Returning false from onCreateActionMode cancels the selection action mode, so the copy
        // and paste bar never opens for the mobile field.
        mobile.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        // Only service type "1" uses operator circles and plans; the processing layout and wave
        // stay on until getOperatorCircle.onPostExecute hides them, and other types hide the
        // spinner and plan tabs.
        if (otp_type_id.equals("1")) {

            if (db.isInternetConnection()) {
                new getOperatorCircle().execute("http://topup-portal.example/software/transactions/android_get_operator_circles?operator_id=" + otp_id);
                layout_recharge_processing.setVisibility(View.VISIBLE);
                waveAnimation();

            }
        } else {
            operatorCircleSpinner.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * nextInt(size) yields an index from 0 to size-1, for example 0 to 5 for the six-colour
     * palette; an empty list makes nextInt throw IllegalArgumentException.
     */
    public String getRandomList(List<String> colorList) {
        return colorList.get(this.random.nextInt(colorList.size()));
    }

    /**
     * Three text views bounce 40 pixels up and back every 300 ms, repeating forever in reverse
     * mode, with start delays of 0, 100 and 200 ms so they move as a ripple; the fields keep only
     * the latest animators, which the post-execute handlers cancel.
     */
    public void waveAnimation() {
        // A single target value animates from the view's current translation; the X holder's
        // target of 0 leaves horizontal position unchanged.
        PropertyValuesHolder p1 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40.0f);
        PropertyValuesHolder p2 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0.0f);
        this.waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(this.hangoutTvOne, p2, p1);
        this.waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.waveOneAnimator.setDuration(300);
        this.waveOneAnimator.start();
        p1 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40.0f);
        p2 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0.0f);
        this.waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(this.hangoutTvTwo, p2, p1);
        this.waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.waveTwoAnimator.setDuration(300);
        this.waveTwoAnimator.setStartDelay(100);
        this.waveTwoAnimator.start();
        p1 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_Y, -40.0f);
        p2 = PropertyValuesHolder.ofFloat(TextView.TRANSLATION_X, 0.0f);
        this.waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(this.hangoutTvThree, p2, p1);
        this.waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        this.waveThreeAnimator.setDuration(300);
        this.waveThreeAnimator.setStartDelay(200);
        this.waveThreeAnimator.start();
    }

    /**
     * Downloads the field definitions for one service and operator, turns them into
     * additionalParams entries and calls FormCreate to draw the rows.
     */
    public class Get_Form extends AsyncTask<String, Void, String> {
        String text;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setMessage("Please");
            db.progressbar.setCancelable(false);
            db.progressbar.show();
            // Clearing both the row views and the parameter list first keeps their indices aligned
            // and stops a second run from duplicating rows.
            additional_info.removeAllViews();
            additionalParams.clear();

        }

        @Override
        protected String doInBackground(String... strings) {
            // Stores the operator id (strings[1]) in the outer type field.
            type = strings[1];
            url = DatabaseHandler.GET_FIELDS_PARAMS + "service_id=" + strings[0] + "&operator_id=" + strings[1];
            text = new ConnectionBuilder().methodGet(url);
            return text;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                db.progressbar.dismiss();
                // A null reply only dismisses the progress dialog; a RESPONSE of false shows
                // RESPONSE_MSG as a toast, and any JSON error is printed while the form stays
                // empty.
                if (text != null) {
                    JSONObject jsonObject = new JSONObject(text);
                    boolean response = jsonObject.getBoolean("RESPONSE");
                    if (response) {
                        JSONArray jsonArray = jsonObject.getJSONArray("RESPONSE_MSG");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObjectDetails = jsonArray.getJSONObject(j);
                            // Each of the eleven keys must be present, because getString throws
                            // JSONException on a missing key and that aborts the loop before
                            // FormCreate runs.
                            additionalParams.add(new additionalParams(jsonObjectDetails.getString("input_type"), jsonObjectDetails.getString("value_type"), jsonObjectDetails.getString("label"), jsonObjectDetails.getString("key_name"), jsonObjectDetails.getString("is_required"), jsonObjectDetails.getString("is_numeric"), jsonObjectDetails.getString("min_len"), jsonObjectDetails.getString("max_len"), jsonObjectDetails.getString("special_note"), jsonObjectDetails.getString("default_value"), jsonObjectDetails.getString("is_required_for_billfetch")));
                        }
                        FormCreate();
                    } else {
                        Toast.makeText(getActivity(), jsonObject.getString("RESPONSE_MSG"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates one row_edittext1 row per additionalParams entry, in list order, so child index
     * equals list index, and wires the input type, length limit, dropdown, contact picker and
     * bill-fetch button for each row.
     */
    public void FormCreate() {
        for (int i = 0; i < additionalParams.size(); i++) {
            ViewGroup inflate = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.row_edittext1, additional_info, false);
            TextInputLayout materialEditext = (TextInputLayout) inflate.findViewById(R.id.ti_edittext);
            final EditText edittext = (EditText) inflate.findViewById(R.id.edittext);
            final TextView bill_fatch = (TextView) inflate.findViewById(R.id.fetch_bill);
            final TextView contectno = (TextView) inflate.findViewById(R.id.fetch_contectno);
            materialEditext.setHint(additionalParams.get(i).getLabel());
            Spinner spin = (Spinner) inflate.findViewById(R.id.pcno);
            final AutoCompleteTextView actbilltype = (AutoCompleteTextView) inflate.findViewById(R.id.autoComplete);

            // is_numeric "1" gives a number keyboard; an "is_amount" value_type forces numbers too
            // and makes global_amount point at this row, so the last amount row wins if there are
            // several.
            if (additionalParams.get(i).getIs_numeric().equals("1")) {
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                edittext.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            if (additionalParams.get(i).getValue_type().equals("is_amount")) {


                global_amount = edittext;
                edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
            }

            // For a dropdown, default_value holds comma-separated "number|type" pairs:
            // "101|Home,102|Office" fills billno with Home and Office and billingNo with 101 and
            // 102, while the suggestions show the raw "101|Home" strings.
            if (additionalParams.get(i).getInput_type().equals("dropdown")) {
                edittext.setVisibility(View.GONE);
                actbilltype.setVisibility(View.VISIBLE);
                List<String> billtypedata = Arrays.asList(additionalParams.get(i).getDefault_value().split(","));
                List<String> billno = new ArrayList<>();
                // Cleared for every dropdown row, so billingNo only keeps the entries of the last
                // dropdown built.
                billingNo.clear();
                for (int k = 0; k < billtypedata.size(); k++) {
                    try {
                        String bill = billtypedata.get(k);
                        StringTokenizer stringTokenizer = new StringTokenizer(bill, "|");
                        // An entry without '|' throws NoSuchElementException on the second
                        // nextToken before either add, so that entry is left out of both lists.
                        String bno = stringTokenizer.nextToken();
                        String btype = stringTokenizer.nextToken();
                        billno.add(btype);
                        billingNo.add(bno);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                ArrayAdapter ada = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1,
                        billtypedata);
                actbilltype.setAdapter(ada);
                // A threshold of 1 shows suggestions after the first typed character.
                actbilltype.setThreshold(1);
                actbilltype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Picking "101|Home" stores "101" in actbbillingno; the part after '|' is
                        // read but not kept.
                        String s = (String) adapterView.getItemAtPosition(i);
                        StringTokenizer stk = new StringTokenizer(s, "|");
                        String bno = stk.nextToken();
                        String btype = stk.nextToken();
                        actbbillingno = bno;

                    }
                });
            }

            // On the Recharges service the consumer_number row gets the contact-picker link, and
            // viewMobileet points at it so showContactNumbers knows where to write the chosen
            // number.
            if (operator_service_name.equals("Recharges") && (additionalParams.get(i).getValue_type().equalsIgnoreCase("consumer_number"))) {
                bill_fatch.setVisibility(View.GONE);
                contectno.setVisibility(View.VISIBLE);
                viewMobileet = edittext;
            } else {
                bill_fatch.setVisibility(View.VISIBLE);
                contectno.setVisibility(View.GONE);

            }
            // This check runs after the one above and decides the fetch-bill link's final
            // visibility: it is shown only on the consumer_number row of Bill Payments, and every
            // other row ends with it hidden.
            if (operator_service_name.equals("Bill Payments") && (additionalParams.get(i).getValue_type().equalsIgnoreCase("consumer_number"))) {
                bill_fatch.setVisibility(View.VISIBLE);

                edittext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Keeps baseBillNumber equal to the consumer number text on each change;
                        // the fetch-bill click requires it to be non-empty.
                        baseBillNumber = edittext.getText().toString();
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                bill_fatch.setVisibility(View.GONE);
            }


            contectno.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkContactsPermission();

                }
            });


            // The Bill Payments amount row is handed to fetchBill as the view that receives the
            // fetched bill amount.
            if (operator_service_name.equals("Bill Payments") && (additionalParams.get(i).getValue_type().equalsIgnoreCase("is_amount"))) {

                veiwamount = edittext;
            }
            final InputFilter[] FilterArray = new InputFilter[1];
            // Integer.valueOf throws on a non-numeric max_len, which ends FormCreate at this row
            // and is caught in Get_Form.onPostExecute; setFilters replaces any filters the layout
            // set.
            FilterArray[0] = new InputFilter.LengthFilter(Integer.valueOf(additionalParams.get(i).getMax_len()));
            edittext.setFilters(FilterArray);
            edittext.setSingleLine();
            // Checks every row flagged is_required_for_billfetch "1": a dropdown must have a pick,
            // which becomes basekey, and a text row must be non-blank, which becomes referencekey;
            // the first failure shows an error and returns without sending.
            bill_fatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (db.isInternetConnection()) {
                        if (baseBillNumber.length() > 0) {
                            String basekey = "";
                            String referencekey = "";
                            for (int i = 0; i < additional_info.getChildCount(); i++) {
                                View child = additional_info.getChildAt(i);
                                EditText edittext = (EditText) child.findViewById(R.id.edittext);
                                TextInputLayout ti = (TextInputLayout) child.findViewById(R.id.ti_edittext);
                                AutoCompleteTextView actbilltype = (AutoCompleteTextView) child.findViewById(R.id.autoComplete);


                                if (additionalParams.get(i).getIs_required_for_billfetch().equals("1")) {
                                    if (additionalParams.get(i).getInput_type().equals("dropdown")) {
                                        additionalParams.get(i).setDefault_value(actbbillingno);
                                        basekey = actbbillingno;
                                        if (basekey.equals("")) {
                                            actbilltype.setError("Please Enter " + additionalParams.get(i).getLabel());
                                            return;
                                        }
                                    } else if (edittext.getText().toString().trim().equals("")) {
                                        ti.setErrorEnabled(true);
                                        ti.setError("Please Enter " + additionalParams.get(i).getLabel());
                                        return;
                                    } else {
                                        ti.setErrorEnabled(false);
                                        ti.setError("");
                                        additionalParams.get(i).setDefault_value(edittext.getText().toString().trim());
                                        // When several flagged text rows exist, referencekey ends
                                        // up holding the last one's value.
                                        referencekey = edittext.getText().toString().trim();
                                    }
                                }

                            }


                            // The three execute arguments become consumer_key_number, opt2 and
                            // opt3 in the fetchBill request.
                            fetchBill fBill = new fetchBill(veiwamount);
                            fBill.execute(baseBillNumber, basekey, referencekey);
                        } else {
                            // The message names the first parameter's label, whichever row that
                            // is.
                            Toast.makeText(getActivity(), "Please fill " + additionalParams.get(0).getLabel(), Toast.LENGTH_SHORT).show();

                        }


                    }
                }
            });
            additional_info.addView(inflate, additional_info.getChildCount());
        }

        // The extra mobile field is shown only for Bill Payments, which is also the only case
        // where Submit sends it as cons_number.
        if (operator_service_name.equals("Bill Payments")) {
            edittext_for_mobile.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set after an exception in checkContactsPermission so that the retry skips the direct pick
     * and goes through the runtime permission branch.
     */
    boolean askForContacts = false;

    /**
     * On API 22 and lower the picker opens directly, since runtime permissions start at API 23;
     * otherwise a granted READ_CONTACTS opens it, a rationale case shows a dialog whose Yes
     * requests with code 2, and the remaining case requests with code 1.
     */
    public void checkContactsPermission() {
        try {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && !askForContacts) {
                getContact();
            } else {
                if (PermissionChecker.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PermissionChecker.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(getActivity());
                        builder1.setCancelable(true);
                        builder1.setMessage("Please allow permission");
                        builder1.setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 2);
                                    }
                                });
                        builder1.setNegativeButton(android.R.string.no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });

                        android.app.AlertDialog alert = builder1.create();
                        alert.show();
                    } else {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    }
                } else {
                    getContact();
                }
            }
        } catch (Exception e) {
            askForContacts = true;
            checkContactsPermission();
        }
    }

    static final int PICK_CONTACT = 1;

    /**
     * ACTION_PICK on the Contacts content type lets the user choose one contact, and the result
     * arrives in onActivityResult as a contact URI.
     */
    private void getContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        startActivityForResult(intent, PICK_CONTACT);
    }

    /**
     * Neither reqCode nor resultCode is checked; when the picker is cancelled data is null, and
     * the resulting exception is caught and printed.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Cursor phones = null;
        try {
            List<String> contacts = new ArrayList<>();

            // The last segment of the returned contact URI is its contact id, which selects that
            // contact's rows in the phone table.
            String id = data.getData().getLastPathSegment();
            phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{id}, null);
            int contactIDIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
            int phoneIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            int nameIdx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);


            if (phones.moveToFirst()) {
                String contactID = "";
                String mobileNumber = "";
                String number = "";
                String name = "";

                // Collects every non-empty number of the contact in cursor order, and mobileNumber
                // records the first one typed as mobile.
                while (!phones.isAfterLast()) {
                    contactID = phones.getString(contactIDIdx);
                    name = phones.getString(nameIdx);
                    number = phones.getString(phoneIdx);
                    if (number.length() == 0) {
                        phones.moveToNext();
                        continue;
                    }
                    int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    if ((type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) && mobileNumber.equals("")) {
                        mobileNumber = number;
                    }

                    contacts.add(number);

                    phones.moveToNext();
                }
                // The dialog opens only when the cursor had at least one row, and its title is the
                // display name from the last row read.
                showContactNumbers(name, contacts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
    }

    /**
     * Shows the contact's numbers in a list dialog; tapping one strips non-digits, keeps the last
     * ten digits when longer, writes the result into viewMobileet and closes the dialog.
     */
    public void showContactNumbers(String name, final List<String> contacts) {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);

        LayoutInflater layoutinflater = getActivity().getLayoutInflater();
        View dialogView = layoutinflater.inflate(R.layout.dialog_list_contact_number, null);
        builder.setView(dialogView);
        builder.setTitle(name);

        final ListView listview = (ListView) dialogView.findViewById(R.id.listView1);

        ArrayAdapter<String> arrayAdapter =
                new ArrayAdapter<String>(getActivity(),
                        R.layout.simple_list_item_1,
                        contacts);

        listview.setAdapter(arrayAdapter);

        // show() returns the created dialog, which the item click handler needs in order to
        // dismiss it.
        final android.app.AlertDialog ad = builder.show();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phoneNumber = listview.getItemAtPosition(position).toString();
                // For example "+12 34567 89012" becomes "123456789012", twelve digits, so the
                // substring below leaves "3456789012".
                phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
                if (phoneNumber.contains("+") || phoneNumber.length() > 10) {
                    // keep only the last 10 digits
                    phoneNumber = phoneNumber.substring(phoneNumber.length() - 10, phoneNumber.length());
                    Log.d("PhoneNumber : ", phoneNumber);
                    viewMobileet.setText(phoneNumber);
                } else {
                    viewMobileet.setText(phoneNumber);
                }
                ad.dismiss();
            }
        });

    }

    /**
     * Fetches the operator circle list and fills operatorCircleSpinner; choosing a real circle
     * then starts getOperatorCirclePlans.
     */
    private class getOperatorCircle extends AsyncTask<String, Void, String> {
        Context context;
        String data;
        int chk = 0;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            // The activity is captured here so the selection listener can show its toast.
            context = getActivity();
            String[] details = db.getUserDetails();
            data = InternetText.getText(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Stops the processing dots and reveals the form before parsing, so the screen
                // returns to input even when the reply is empty or unparsable; the empty catch
                // below then leaves the spinner without an adapter.
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {

                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();
                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();
                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                scroll_containt.setVisibility(View.VISIBLE);
                recharge_details.startAnimation(animSlideDown);
                if (!s.equals("")) {
                    JSONObject jsonObj = new JSONObject(s);
                    boolean status = jsonObj.getBoolean("status");
                    if (status) {
                        JSONArray operatorCircleArray = jsonObj.getJSONArray("data");
                        final List<OperatorCircle> operatorCircleList = new ArrayList<>();
                        // The placeholder with id "0" sits at position 0, so the spinner starts on
                        // a prompt rather than a real circle.
                        operatorCircleList.add(new OperatorCircle("0", "Select Operator Circle"));
                        for (int i = 0; i < operatorCircleArray.length(); i++) {
                            JSONObject obj = operatorCircleArray.getJSONObject(i);

                            operatorCircleList.add(new OperatorCircle(obj.getString("id"), obj.getString("title")));
                        }
                        if (operatorCircleList.size() > 0) {
                            ArrayAdapter<OperatorCircle> dataAdapter = new ArrayAdapter<OperatorCircle>(getActivity(), android.R.layout.simple_spinner_item, operatorCircleList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            operatorCircleSpinner.setAdapter(dataAdapter);
                            operatorCircleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    try {
                                        // A Spinner reports its initial position 0 once an adapter
                                        // is set, and skipping id "0" stops that automatic
                                        // callback from fetching plans.
                                        if (!operatorCircleList.get(i).getId().equals("0")) {
                                            getOperatorCirclePlans getOperatorCirclePlans = new getOperatorCirclePlans();
                                            getOperatorCirclePlans.execute("http://topup-portal.example/software/transactions/android_get_operator_plans?operator_id=" + otp_id + "&service_id=" + otp_type_id + "&operator_circle_id=" + operatorCircleList.get(i).getId());
                                            layout_recharge_processing.setVisibility(View.VISIBLE);
                                            waveAnimation();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches the plans for the chosen circle, where "data" is an object whose keys are plan
     * categories, and rebuilds the plan tabs from it.
     */
    private class getOperatorCirclePlans extends AsyncTask<String, Void, String> {
        Context context;
        String data;
        int chk = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            context = getActivity();
            String[] details = db.getUserDetails();
            data = InternetText.getText(params[0]);
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();
                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();
                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                scroll_containt.setVisibility(View.VISIBLE);
                recharge_details.startAnimation(animSlideDown);
                if (!s.equals("")) {
                    JSONObject jsonObj = new JSONObject(s);
                    boolean status = jsonObj.getBoolean("status");
                    if (status) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        // mainList is cleared before refilling because the adapter shares the same
                        // list, and a new circle must not keep the previous circle's tabs.
                        mainList.clear();
                        Iterator<String> keys = dataObj.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            JSONArray planArray = dataObj.getJSONArray(key);
                            List<String> plansComman = new ArrayList<>();
                            plansComman.add(key);
                            // Concatenating with "" stores the category's JSON array as text,
                            // which BrowsePlansFragment later receives.
                            plansComman.add("" + planArray);
                            mainList.add(plansComman);
                        }
                        if (mainList.size() > 0) {
                            createTabFragment();
                        } else {
                            // An empty category set clears the existing adapter's pages if one
                            // exists and always shows the toast; a false status instead builds a
                            // new adapter over the now empty list.
                            if (plansTabAdapter != null) {
                                mainList.clear();
                                plansTabAdapter.notifyDataSetChanged();
                                viewPager.setAdapter(plansTabAdapter);
                                tabLayout.setupWithViewPager(viewPager);
                            }
                            Toast.makeText(context, "Plan Not Available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mainList.clear();
                        createTabFragment();
                        Toast.makeText(context, "Plan Not Available", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // On a parse error the visible tabs are emptied the same way, so stale plans from
                // an earlier circle do not remain.
                if (plansTabAdapter != null) {
                    mainList.clear();
                    plansTabAdapter.notifyDataSetChanged();
                    viewPager.setAdapter(plansTabAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
                Toast.makeText(context, "Plan Not Available", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new PlansTabAdapter over the shared mainList for each successful load and binds the
     * tabs to the pager; any exception is only printed.
     */
    private void createTabFragment() {
        try {
            plansTabAdapter = new PlansTabAdapter(getFragmentManager(), tabLayout, mainList, "oldPlans");
            viewPager.setAdapter(plansTabAdapter);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires FormCreate to have assigned global_amount; before that, the call fails on a null
     * field.
     */
    public static void updateAmount(String amount) {
        global_amount.setText(amount);
    }

    /**
     * One BrowsePlansFragment page per mainList entry, created from the entry's JSON text at index
     * 1 and titled with its key at index 0; every position branch does the same thing, so any
     * number of tabs works.
     */
    public class PlansTabAdapter extends FragmentStatePagerAdapter {
        /**
         * Holds the caller's list itself, so clearing mainList and calling notifyDataSetChanged
         * shrinks the page count to zero.
         */
        List<List<String>> frgmentlist;
        String fromActivity;
        TabLayout tabLayout;

        public PlansTabAdapter(FragmentManager fm, TabLayout tabLayout, List<List<String>> frgme, String fromActivity) {
            super(fm);
            this.tabLayout = tabLayout;
            this.frgmentlist = frgme;
            this.fromActivity = fromActivity;
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 1) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 2) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 3) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 4) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 5) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 6) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            } else if (position == 7) {
                return new BrowsePlansFragment(frgmentlist.get(position).get(1));
            }

            return new BrowsePlansFragment(frgmentlist.get(position).get(1));
        }

        @Override
        public int getCount() {
            // The page count is read from the shared list on each call, so it follows the list as
            // the circle handlers change it.
            return frgmentlist.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return frgmentlist.get(position).get(0);
            } else if (position == 1) {
                return frgmentlist.get(position).get(0);
            } else if (position == 2) {
                return frgmentlist.get(position).get(0);
            } else if (position == 3) {
                return frgmentlist.get(position).get(0);
            } else if (position == 4) {
                return frgmentlist.get(position).get(0);
            } else if (position == 5) {
                return frgmentlist.get(position).get(0);
            } else if (position == 6) {
                return frgmentlist.get(position).get(0);
            } else if (position == 7) {
                return frgmentlist.get(position).get(0);
            }
            return frgmentlist.get(position).get(0);
        }


    }

    /**
     * One field definition from the form reply, kept as the strings received; default_value first
     * holds the server default, which is the option list for dropdowns, and is overwritten with
     * the user's entry before Submit reads it.
     */
    public class additionalParams {

        String input_type, value_type, label, key_name, is_required, is_numeric, min_len, max_len, special_note, default_value, is_required_for_billfetch;

        public String getIs_required_for_billfetch() {
            return is_required_for_billfetch;
        }

        public void setIs_required_for_billfetch(String is_required_for_billfetch) {
            this.is_required_for_billfetch = is_required_for_billfetch;
        }

        /**
         * The argument order follows the JSON keys read in Get_Form.onPostExecute.
         */
        public additionalParams(String input_type, String value_type, String label, String key_name, String is_required, String is_numeric, String min_len, String max_len, String special_note, String default_value, String is_required_for_billfetch) {
            this.input_type = input_type;
            this.value_type = value_type;
            this.label = label;
            this.key_name = key_name;
            this.is_required = is_required;
            this.is_numeric = is_numeric;
            this.min_len = min_len;
            this.max_len = max_len;
            this.special_note = special_note;
            this.default_value = default_value;
            this.is_required_for_billfetch = is_required_for_billfetch;
        }

        public String getInput_type() {
            return input_type;
        }

        public void setInput_type(String input_type) {
            this.input_type = input_type;
        }

        public String getValue_type() {
            return value_type;
        }

        public void setValue_type(String value_type) {
            this.value_type = value_type;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getKey_name() {
            return key_name;
        }

        public void setKey_name(String key_name) {
            this.key_name = key_name;
        }

        public String getIs_required() {
            return is_required;
        }

        public void setIs_required(String is_required) {
            this.is_required = is_required;
        }

        public String getIs_numeric() {
            return is_numeric;
        }

        public void setIs_numeric(String is_numeric) {
            this.is_numeric = is_numeric;
        }

        public String getMin_len() {
            return min_len;
        }

        public void setMin_len(String min_len) {
            this.min_len = min_len;
        }

        public String getMax_len() {
            return max_len;
        }

        public void setMax_len(String max_len) {
            this.max_len = max_len;
        }

        public String getSpecial_note() {
            return special_note;
        }

        public void setSpecial_note(String special_note) {
            this.special_note = special_note;
        }

        /**
         * Read by Submit as the value to send, and by FormCreate as the comma-separated option
         * list for dropdown rows.
         */
        public String getDefault_value() {
            return default_value;
        }

        public void setDefault_value(String default_value) {
            this.default_value = default_value;
        }
    }

    /**
     * Shares its name with the inner class; Java lets a variable hide a type, so
     * "additionalParams.get" means this list and "new additionalParams(...)" means the class.
     */
    List<additionalParams> additionalParams = new ArrayList<>();
    /**
     * Assigned the operator id by Get_Form.doInBackground.
     */
    String type = "";
    /**
     * Kept current by the consumer-number watcher in FormCreate, and sent as consumer_key_number
     * by fetchBill.
     */
    private String baseBillNumber = "";
    /**
     * Filled with the numbers before '|' from the most recently built dropdown.
     */
    List<String> billingNo = new ArrayList<>();

    /**
     * Posts the filled form: credentials, operator and service ids, the Bill Payments contact
     * number, and one "transaction[key_name]" entry per field, then shows a result dialog that
     * leads back to home.
     */
    public class Submit extends AsyncTask<Void, Void, String> {

        String data;
        /**
         * Field initializers run when new Submit() is called on the UI thread, so this captures
         * the mobile field text at that moment.
         */
        String cons_mobile = edittext_for_mobile.getText().toString();
        HashMap<String, String> map = new HashMap<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setMessage("Please wait...");
            db.progressbar.setCancelable(false);
            db.progressbar.show();

            map.put("username", username);
            map.put("password", Password);
            map.put("operator_id", otp_id);
            map.put("service_id", otp_type_id);
            if (operator_service_name.equals("Bill Payments")) {
                map.put("cons_number", cons_mobile);
            }

            for (int i = 0; i < additionalParams.size(); i++) {
                // A field with key_name "account" and value "123" is sent as
                // transaction[account]=123; two fields with the same key_name leave only the later
                // value in the HashMap.
                map.put("transaction[" + additionalParams.get(i).getKey_name() + "]", additionalParams.get(i).getDefault_value());
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            ConnectionBuilder builder = new ConnectionBuilder();

            data = builder.methodPost(db.RECHARGE_SUBMIT, map);
            return data;
        }

        @Override
        protected void onPostExecute(final String s) {
            try {
                db.progressbar.dismiss();
                final Dialog alertDialog = new Dialog(getActivity());
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(R.layout.dialog_recharge_responce);
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView btn_ok = (TextView) alertDialog.findViewById(R.id.btn_ok);
                TextView responce = (TextView) alertDialog.findViewById(R.id.responce);
                ImageView responce_img = (ImageView) alertDialog.findViewById(R.id.responce_img);
                // A non-empty reply uses RESPONSE, compared as the string "true", to pick the icon
                // and button, and shows RESPONSE_MSG; both buttons go home, and only success
                // refreshes the balance. An empty reply is reported as a sent request.
                if (!s.equals("")) {
                    JSONObject json = new JSONObject(s);
                    final String status = json.getString("RESPONSE");
                    String msgres = json.getString("RESPONSE_MSG");
                    if (status.equals("true")) {
                        responce_img.setImageResource(R.drawable.ic_success);
                        btn_ok.setText(getResources().getString(R.string.text_backtohome));
                    } else {
                        responce_img.setImageResource(R.drawable.ic_error);
                        btn_ok.setText(getResources().getString(R.string.text_close));
                    }
                    responce.setText(msgres);
                    btn_ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            if (status.equals("true")) {
                                new MainActivity().callbalance(getActivity());
                                getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();
                            } else {
                                getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();
                            }
                        }
                    });
                    alertDialog.show();
                } else {
                    responce_img.setImageResource(R.drawable.ic_success);
                    btn_ok.setText(getResources().getString(R.string.text_backtohome));
                    responce.setText("Recharge Request Sent Successfully");
                    btn_ok.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            new MainActivity().callbalance(getActivity());
                            getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();
                        }
                    });
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the server for a bill amount for the entered consumer number and writes it into the
     * amount field passed to the constructor.
     */
    public class fetchBill extends AsyncTask<String, Void, String> {
        String data;
        HashMap<String, String> map = new HashMap<>();
        /**
         * Cast to EditText on use; a null view, when no Bill Payments amount row exists, throws
         * inside onPostExecute and is only printed.
         */
        View view;

        public fetchBill(View view) {
            this.view = view;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            db.progressbar.setMessage("Please wait...");
            db.progressbar.setCancelable(false);
            db.progressbar.show();

        }

        @Override
        protected String doInBackground(String... params) {
            map.put("service_id", otp_type_id);
            map.put("op_id", otp_id);
            map.put("consumer_key_number", params[0]);
            map.put("opt2", params[1]);
            map.put("opt3", params[2]);

            ConnectionBuilder builder = new ConnectionBuilder();

            data = builder.methodPost(db.FETCH_BILL, map);
            return data;
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                db.progressbar.dismiss();
                if (s != null) {
                    JSONObject jsonObject = new JSONObject(s);
                    String msgres = jsonObject.getString("RESPONSE");
                    if (msgres.equals("true")) {
                        JSONObject obj = jsonObject.getJSONObject("RESPONSE_MSG");
                        // bill_amt "450" with is_partial "N" shows 450 and locks the field, since
                        // a null KeyListener and no focus stop edits; "NA" leaves the amount
                        // alone, and "Y" keeps it editable.
                        if (!obj.getString("bill_amt").equals("NA")) {
                            ((EditText) view).setText(obj.getString("bill_amt"));
                        }
                        if (!obj.getString("is_partial").equals("Y")) {
                            ((EditText) view).setKeyListener(null);
                            ((EditText) view).setFocusable(false);
                        }
                    } else {
                        // A failure message is shown unless RESPONSE_MSG is the literal text
                        // "null".
                        if (!jsonObject.getString("RESPONSE_MSG").equals("null")) {
                            Toast.makeText(getActivity(), jsonObject.getString("RESPONSE_MSG"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the prepared message either by SMS or over HTTP, then ends the processing animation
     * and either returns home (SMS) or shows the server text in the result panel.
     */
    private class UploadData extends AsyncTask<String, Void, String> {
        Context context;
        String data;
        int chk = 0;
        private boolean smsmode = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            context = getActivity();
            String[] details = db.getUserDetails();
            // SMS mode is chosen when the stored username is empty or getMode is not "2"; it
            // strips every "MTU " occurrence from the message, sends it to the number from getVmn
            // and returns a fixed success text without waiting for a reply.
            if (details[3].equals("") || !db.getMode().equals("2")) {
                smsmode = true;
                Log.i("", "check url in case of msg==" + db.getVmn() + "----" + url.replaceAll("MTU ", ""));
                DatabaseHandler.sendSMS(db.getVmn(), url.replaceAll("MTU ", ""));
                Log.d("chk", url.replaceAll("MTU ", ""));
                chk = 0;
                return "successfull...";
            } else {
                // Only spaces in the message are escaped as %20, while username and password go
                // through Uri.encode; details[6] is the sender value, and mode is fixed to GPRS.
                url = db.getWeb("5") + "?ace_msg=" + url.replace(" ", "%20") + "&username=" + Uri.encode(details[3]) + "&password=" + Uri.encode(details[4]) + "&ace_sender=" + details[6] + "&mode=GPRS";
                data = InternetText.getText(url);

                // chk becomes 1 for any reply other than the connection-failure text, and only
                // then does onPostExecute refresh the balance.
                if (data == ("Check Internet Connection...")) {
                    data = ("Check Internet Connection or Set sms mode...");
                    chk = 0;
                } else
                    chk = 1;
                Log.d("data", data);
                return data;

            }
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                if (waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {

                    waveOneAnimator.cancel();
                    waveOneAnimator.removeAllListeners();
                    waveTwoAnimator.cancel();
                    waveTwoAnimator.removeAllListeners();
                    waveThreeAnimator.cancel();
                    waveThreeAnimator.removeAllListeners();
                }
                layout_recharge_processing.setVisibility(View.GONE);
                // In SMS mode the screen goes straight home and currentScreen is updated to match;
                // otherwise the result panel slides in with the trimmed reply.
                if (smsmode) {
                    MainActivity.currentScreen = "Newhome";
                    getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();
                } else {
                    scroll_containt2.startAnimation(animSlideDown);
                    scroll_containt2.setVisibility(View.VISIBLE);
                    if (chk == 1)
                        new MainActivity().callbalance(getActivity());
                    txtresult.setText(s.trim());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The three listener callbacks exist to satisfy Animation.AnimationListener and run nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Set by FormCreate only for the Recharges consumer_number row; showContactNumbers writes the
     * picked number here.
     */
    private EditText viewMobileet;

    // Accepts input only while the resulting number lies between min and max (either order)
    public class InputFilterMinMax implements InputFilter {
        /**
         * min and max may be given in either order, because isInRange sorts them out.
         */
        private int min, max;

        public InputFilterMinMax(int min, int max) {
            this.min = min;
            this.max = max;
        }

        /**
         * Integer.parseInt throws NumberFormatException when either string is not a whole number.
         */
        public InputFilterMinMax(String min, String max) {
            this.min = Integer.parseInt(min);
            this.max = Integer.parseInt(max);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            try {
                // The existing text is joined with the new characters at the end, whatever the
                // cursor position: with bounds 1 and 100, "5" then "0" gives 50 and is kept, while
                // a further "0" gives 500 and is rejected.
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (isInRange(min, max, input))
                    return null;
            } catch (NumberFormatException nfe) {
            }
            // Returning "" discards the typed characters, and this also covers text that does not
            // parse; returning null above keeps the change as typed.
            return "";
        }

        private boolean isInRange(int a, int b, int c) {
            // Checks c against the two bounds in either order, so (10, 1, 5) and (1, 10, 5) both
            // return true.
            return b > a ? c >= a && c <= b : c >= b && c <= a;
        }
    }

}
