/*
 * Builds one of several account screens inside a single fragment, picking the layout and its setup
 * method from the static MainActivity.currentScreen key: delivery mode, VMN choice, fund transfer,
 * fund request, complaint, operator grid, balance, recent orders or password change. Most screen
 * actions go through processing(), which stores the request type and text in shared fields and
 * starts an UploadData task. That task shows a wave animation, sends the text by SMS or over HTTP,
 * then updates the views according to the type. The fund request screen instead chains
 * GetSponsorBankersList into GetCompanyBankersList to fill its bank spinners, and FundRequestAdd
 * posts the form. Every screen method looks views up in rootView, so onCreateView must inflate it
 * before calling them.
 */
package store.payims.com;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.ConnectionBuilder;

public class MainActivity1Fragment extends Fragment implements
		Animation.AnimationListener {
	/**
	 * Layout inflated by onCreateView; every screen method, listener and background task finds its
	 * views here.
	 */
	View rootView;
	private TextView hangoutTvOne;
	private TextView hangoutTvTwo;
	private TextView hangoutTvThree;
	/**
	 * Kept as fields so UploadData.onPostExecute can cancel the endlessly repeating animations
	 * that waveAnimation starts.
	 */
	private ObjectAnimator waveOneAnimator;
	private ObjectAnimator waveTwoAnimator;
	private ObjectAnimator waveThreeAnimator;
	LinearLayout layout_recharge_processing;
	Context c;
	/**
	 * Static, so it is shared by every instance. 0 means UploadData's result is just shown as a
	 * toast (SMS sent or no connection); 1 means the HTTP reply is interpreted according to its
	 * type.
	 */
	static int chk = 0;
	LinearLayout liner_main;
	EditText fund_request_dob;
	/**
	 * Filled by showDate; the hour, minute and second of the moment the dialog opened are appended
	 * to whichever date the user picks.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute, mSecond;
	GridView list_first;
	AdapTest firs;
	String type;
	/**
	 * Operator type id copied from MainActivity.optype in home() and passed to db.getOperator to
	 * list that type's operators.
	 */
	String optype = "0";
	ListView last_orders;
	/**
	 * url holds the text of the latest request; UploadData may rewrite it into a full gateway URL.
	 * data holds the raw HTTP reply.
	 */
	String data, url;
	TextView txt_Result;
	TextView txt_head;
	String alertstring = null;
	DatabaseHandler db;
	String[] color_2 = { "#71cafd", "#fd71d4", "#fd7171", "#effda2",
			"#fddea2", "#a2fdac" };
	private Random random = new Random();
	/**
	 * Hex colour strings that home() appends; ViewHolder picks one at random as the background of
	 * each text-only operator logo.
	 */
	List<String> list = new ArrayList<String>();
	Spinner sponsors_banks, company_banks;

	/**
	 * Keeps whatever screen key is already in MainActivity.currentScreen; the framework also needs
	 * a public no-argument constructor to recreate fragments.
	 */
	public MainActivity1Fragment() {
	}

	/**
	 * The key is stored in a static field, so the layout chosen later in onCreateView follows the
	 * most recently constructed fragment's key, not necessarily this one's.
	 */
	public MainActivity1Fragment(String strs) {
		MainActivity.currentScreen = strs;
	}

	/**
	 * Compares the screen key with each known value, inflates the matching layout and calls the
	 * method that wires it. With an unknown key rootView is returned as it stands, which is null
	 * on a fresh instance.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created first because every screen method below reads stored settings or user details
		// from it.
		db = new DatabaseHandler(getActivity());
		if (MainActivity.currentScreen.equals("mode")) {
			rootView = inflater
					.inflate(R.layout.fragment_mode, container, false);
			mode(null);
		} else if (MainActivity.currentScreen.equals("vmn")) {
			rootView = inflater.inflate(R.layout.fragment_vmn, container,
					false);
			vmn(null);
		} else if (MainActivity.currentScreen.equals("transfer")) {
			rootView = inflater.inflate(R.layout.fragment_transfer, container,
					false);
			transfer(null);
		} else if (MainActivity.currentScreen.equals("request")) {
			rootView = inflater.inflate(R.layout.fragment_request, container,
					false);
			request(null);
		} else if (MainActivity.currentScreen.equals("complain")) {
			rootView = inflater.inflate(R.layout.fragment_complain, container,
					false);
			complain(null);
		} else if (MainActivity.currentScreen.equals("home")) {
			rootView = inflater.inflate(R.layout.fragment_home, container,
					false);
			home(null);

		} else if (MainActivity.currentScreen.equals("balance")) {
			rootView = inflater
					.inflate(R.layout.fragment_balance, container, false);
			balance(null);

		} else if (MainActivity.currentScreen.equals("orders")) {
			rootView = inflater.inflate(R.layout.fragment_order, container,
					false);
			order();

		} else if (MainActivity.currentScreen.equals("changePassword")) {
			rootView = inflater.inflate(R.layout.fragment_chngpasswd, container,
					false);
			changePassword(null);
		}
		return rootView;
	}

	/**
	 * Pre-checks the radio button for the stored mode ("2" selects GPRS, any other value SMS) and
	 * saves the choice when the set button is pressed.
	 */
	public void mode(View v) {
		Button btn_set = (Button) rootView.findViewById(R.id.btn_set);
		RadioButton select = (RadioButton) rootView.findViewById(R.id.sms);
		if (db.getMode().equals("2")) {
			select = (RadioButton) rootView.findViewById(R.id.gprs);
		}
		select.setChecked(true);

		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioGroup radiogrp = (RadioGroup) rootView
						.findViewById(R.id.radiogroup);
				int checkedId = 0;
				// If the group lookup throws, checkedId stays 0, matches neither button id, and
				// nothing is saved.
				try {
					checkedId = radiogrp.getCheckedRadioButtonId();
				} catch (Exception e) {

				}
				if (R.id.sms == checkedId) {
					db.setMode("1");
					alert("SMS mode");
				} else if (R.id.gprs == checkedId) {
					// Index 3 of the user details is the web username, the same value sent as
					// username in the GPRS and password-change requests. Without it GPRS cannot be
					// used, so the user is sent to Webpin and this activity is finished instead of
					// switching mode.
					if (db.getUserDetails()[3].equals("")) {
						alert("Web Id & Password not set");
						Intent intent = new Intent(getActivity(), Webpin.class);
						startActivity(intent);

						getActivity().overridePendingTransition(
								R.anim.slide_in_left, R.anim.slide_out_right);
						getActivity().finish();
					} else {
						db.setMode("2");
						alert("GPRS mode");
					}
				}

			}
		});
	}

	/**
	 * Rebuilds the group with one radio button per stored VMN, giving them ids 1 to n in list
	 * order. The stored choice is that 1-based id: with three numbers, picking the second saves
	 * "2".
	 */
	public void vmn(View v) {
		final RadioGroup radioGroup = (RadioGroup) rootView
				.findViewById(R.id.vmnradiogroup);
		String[] vmns = db.getVmns();
		radioGroup.removeAllViews();
		Log.d("", Arrays.toString(vmns));
		if (vmns != null) {
			for (int i = 0; i < vmns.length; i++) {
				RadioButton radioButton = new RadioButton(rootView.getContext());
				radioButton.setId(i + 1);
				radioButton.setText(vmns[i]);
				radioButton.setTextColor(Color.parseColor("#000000"));
				radioGroup.addView(radioButton);
				Log.i(i + "db vmn=" + db.getVmn(), "check me VMN no" + vmns[i]);
			}
		}
		// A stored id with no matching view returns null and leaves the group unchecked.
		RadioButton giveId = (RadioButton) rootView.findViewById(db.getVmnId());
		if (giveId != null) {
			giveId.setChecked(true);
		}
		Button btn_set = (Button) rootView.findViewById(R.id.btn_set);
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Looks for the child whose id equals the checked id. With nothing checked the id
				// is -1, no child matches and nothing is saved.
				for (int i = 0; i < radioGroup.getChildCount(); i++) {
					int checkedRadioButton = radioGroup
							.getCheckedRadioButtonId();
					RadioButton radioButton = (RadioButton) radioGroup
							.getChildAt(i);

					if (radioButton.getId() == checkedRadioButton) {
						Log.d("checkedRadioButton",
								"" + radioButton.getText().toString());
						db.setVmn("" + checkedRadioButton);
						alert("Vmn changed...");
						break;

					}

				}

			}
		});

	}

	/**
	 * A three-step transfer flow driven by the button label: "Transfer to User" shows a
	 * confirmation, "Confirm Transfer" sends the request and "Back to Home" leaves the screen.
	 * Focus listeners look up the recipient's details once a mobile number or user id has been
	 * entered.
	 */
	public void transfer(View v) {
		final EditText EtxtAmt = (EditText) rootView
				.findViewById(R.id.fundtranferamt);
		final Button btn_set = (Button) rootView.findViewById(R.id.btn_set);

		EtxtAmt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Moving focus to the amount field triggers a lookup only if the recipient name is
				// still empty, so a lookup that has already succeeded is not repeated.
				if (hasFocus) {
					// a mobile or user id entered and the recipient not yet looked up (no name shown)
					if ((!((EditText) rootView.findViewById(R.id.mobilenumber))
							.getText().toString().equals("")
							&& ((EditText) rootView
									.findViewById(R.id.mobilenumber)).getText()
									.toString().length() > 0
							|| !(((EditText) rootView
									.findViewById(R.id.fundtranfer)).getText()
									.toString().equals(""))
							&& (((EditText) rootView
									.findViewById(R.id.fundtranfer)).getText()
									.toString().length() > 0))
							&& ((TextView) rootView.findViewById(R.id.txt_name))
									.getText().toString().equals("")) {
						// Sent as type "details": UploadData.onPostExecute parses the XML reply
						// and fills in mobile, user id, name and rank. Both inputs stay disabled
						// until then and are re-enabled only if the details come back invalid.
						url = "http://recharge-portal.example/software/users/get_user/?mobile="
								+ ((EditText) rootView
										.findViewById(R.id.mobilenumber))
										.getText().toString()
								+ "&username="
								+ ((EditText) rootView
										.findViewById(R.id.fundtranfer))
										.getText().toString();
						Log.d("URL", "" + url);
						processing("details", url);
						((EditText) rootView.findViewById(R.id.mobilenumber))
								.setEnabled(false);
						((EditText) rootView.findViewById(R.id.fundtranfer))
								.setEnabled(false);
					}
				} else {
					((View) v.getParent()).setBackgroundColor(Color.rgb(255,
							255, 255));
				}

			}
		});

		((EditText) rootView.findViewById(R.id.fundtranfer))
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {

							// Focusing the user id field triggers the lookup whenever a mobile
							// number is already present, even if a name has been shown before.
							if (!(((EditText) rootView
									.findViewById(R.id.mobilenumber)).getText()
									.toString().equals(""))
									&& (((EditText) rootView
											.findViewById(R.id.mobilenumber))
											.getText().toString().length() > 0)) {
								url = "http://recharge-portal.example/software/users/get_user/?mobile="
										+ ((EditText) rootView
												.findViewById(R.id.mobilenumber))
												.getText().toString()
										+ "&username="
										+ ((EditText) rootView
												.findViewById(R.id.fundtranfer))
												.getText().toString();
								Log.d("URL", "" + url);
								processing("details", url);
								((EditText) rootView
										.findViewById(R.id.mobilenumber))
										.setEnabled(false);
								((EditText) rootView
										.findViewById(R.id.fundtranfer))
										.setEnabled(false);
							}
						} else {
							((View) v.getParent()).setBackgroundColor(Color
									.rgb(255, 255, 255));
						}

					}
				});
		((EditText) rootView.findViewById(R.id.mobilenumber))
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// The mirror case for the mobile field. Unlike the other two
							// listeners, this one only clears clickability and leaves the inputs
							// enabled.
							if (!(((EditText) rootView
									.findViewById(R.id.fundtranfer)).getText()
									.toString().equals(""))
									&& (((EditText) rootView
											.findViewById(R.id.fundtranfer))
											.getText().toString().length() > 0)) {
								url = "http://recharge-portal.example/software/users/get_user/?mobile="
										+ ((EditText) rootView
												.findViewById(R.id.mobilenumber))
												.getText().toString()
										+ "&username="
										+ ((EditText) rootView
												.findViewById(R.id.fundtranfer))
												.getText().toString();
								Log.d("URL", "" + url);
								processing("details", url);
								((EditText) rootView
										.findViewById(R.id.mobilenumber))
										.setClickable(false);
								((EditText) rootView
										.findViewById(R.id.fundtranfer))
										.setClickable(false);
							}
						} else {
							((View) v.getParent()).setBackgroundColor(Color
									.rgb(255, 255, 255));
						}

					}
				});

		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only user id and amount are required; the mobile number is not checked before
				// either step.
				if (((EditText) rootView.findViewById(R.id.fundtranfer))
						.getText().toString().length() > 0
						&& ((EditText) rootView
								.findViewById(R.id.fundtranferamt)).getText()
								.toString().length() > 0) {

					// The label is the only record of which step the flow is on, so these
					// comparisons must match the texts set below exactly.
					if (btn_set.getText().equals("Transfer to User")) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								btn_set.getApplicationWindowToken(), 0);

						((LinearLayout) rootView.findViewById(R.id.Liner_mobilerow))
								.setVisibility(View.GONE);
						((LinearLayout) rootView.findViewById(R.id.Liner_confirm))
								.setVisibility(View.VISIBLE);
						btn_set.setText("Confirm Transfer");
						((TextView) rootView.findViewById(R.id.textconfirm))
								.setText("Amount: "
										+ ((EditText) rootView
												.findViewById(R.id.fundtranferamt))
												.getText().toString()
										+ " INR Transfer to Id: "
										+ ((EditText) rootView
												.findViewById(R.id.fundtranfer))
												.getText().toString());

					} else if (btn_set.getText().equals("Confirm Transfer")) {

						// Fills the stored request template: #MOBILE# and #AMOUNT# are replaced,
						// then a space and the remark are appended. Mobile 9876543210, amount 500
						// and remark "rent" put those two values into the template and add " rent"
						// at the end.
						url = db.getWeb("8")
								.replace(
										"#MOBILE#",
										((EditText) rootView
												.findViewById(R.id.mobilenumber))
												.getText().toString())
								.replace(
										"#AMOUNT#",
										((EditText) rootView
												.findViewById(R.id.fundtranferamt))
												.getText().toString())
								+ " "
								+ ((EditText) rootView
										.findViewById(R.id.fundremark))
										.getText().toString();
						processing("Fund Transfer", url);
						// The label changes as soon as the request starts, not when it finishes;
						// the reply later replaces the confirmation text.
						btn_set.setText("Back to Home");
					} else if (btn_set.getText().equals("Back to Home")) {
						getFragmentManager()
								.beginTransaction()
								.replace(R.id.frame_container,
										new HomeFragmentNew()).commit();

					}
				} else {
					alert("Please Fill All fields");
				}

			}
		});
	}

	/**
	 * Fills the user's own bank spinner from local storage, sets up the sponsor-type spinner, and
	 * starts the bank-list tasks that fill the sponsor and company spinners asynchronously.
	 */
	public void request(View v) {
		Spinner spinnerdata = (Spinner) rootView
				.findViewById(R.id.requestspinner);
		List<List<String>> list = db.getBanksList();
		CustomAdapter adapter = new CustomAdapter(getActivity(),
				R.layout.temptext, list);
		spinnerdata.setAdapter(adapter);

		final Spinner sponsorsType = (Spinner) rootView
				.findViewById(R.id.sponsors);
		sponsors_banks = (Spinner) rootView.findViewById(R.id.sponsors_banks);
		company_banks = (Spinner) rootView.findViewById(R.id.company_banks);
		fund_request_dob = (EditText) rootView
				.findViewById(R.id.fund_request_dob);
		final Button btn_set = (Button) rootView.findViewById(R.id.btn_set);
		btn_set.setText("Request");
		final EditText remark = (EditText) rootView.findViewById(R.id.remark);
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String remarkk = remark.getText().toString();
				// "Company" requires a company bank and "Sponsor" a sponsor bank; with the
				// placeholder type selected, neither check runs.
				if (sponsorsType.getSelectedItem().toString()
						.equals("Company")) {
					if (company_bank_id.equals("")) {
						Toast.makeText(getActivity(),
								"Please select Company bank", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				} else if (sponsorsType.getSelectedItem().toString()
						.equals("Sponsor")) {
					if (sponsor_bank_id.equals("")) {
						Toast.makeText(getActivity(),
								"Please select Sponsor bank",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				if (((EditText) rootView.findViewById(R.id.requestamt))
						.getText().toString().length() > 0) {
					String bankno = spinnerdata.getSelectedItem().toString();

					// The selected item is a list row, so its text is the list's string form. This
					// relies on one leading character before the first comma-separated field, as
					// the bracketed form of a standard list has: "[Alpha, 101, ...]" splits to
					// "[Alpha", and substring(1) gives "Alpha". Because code contains no comma,
					// the inner split length equals code.length().
					String code = bankno.split(",")[0];
					String bankId = db.getBankCodeByName(code.substring(1,
							code.split(",")[0].length()));
					// The argument order fixes FundRequestAdd's params: 0 bank id, 1 amount, 2
					// remark, 3 date text, 4 fund type.
					new FundRequestAdd().execute(
							bankId,
							((EditText) rootView.findViewById(R.id.requestamt))
									.getText().toString(), remarkk,
							fund_request_dob.getText().toString(), fund_type);
				} else {
					alert("Please Enter Amount");
				}

			}

		});

		List<String> sponosorsName = new ArrayList<String>();
		sponosorsName.add("Select Sponsor Type");
		sponosorsName.add("Company");
		sponosorsName.add("Sponsor");

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.simple_spinner_item, sponosorsName);
		dataAdapter
				.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		sponsorsType.setAdapter(dataAdapter);
		sponsorsType
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Position 0 is the "Select Sponsor Type" placeholder: both bank spinners
						// are hidden and fund_type is cleared.
						if (arg2 == 0) {
							sponsors_banks.setVisibility(View.GONE);
							company_banks.setVisibility(View.GONE);
							fund_type = "";
						} else {
							if (sponsorsType.getSelectedItem().toString()
									.equals("Company")) {
								sponsors_banks.setVisibility(View.GONE);
								company_banks.setVisibility(View.VISIBLE);
								fund_type = sponsorsType.getSelectedItem()
										.toString();
							} else if (sponsorsType.getSelectedItem()
									.toString().equals("Sponsor")) {
								sponsors_banks.setVisibility(View.VISIBLE);
								company_banks.setVisibility(View.GONE);
								fund_type = sponsorsType.getSelectedItem()
										.toString();
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}

				});
		sponsors_banks
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.getItemAtPosition(position);
						// Position 0 is the "Select Sponsor Bank" header, so position p maps to
						// row p-1, and entry 0 of that row is the banker id. Picking position 2
						// stores the second bank's id; going back to the header keeps the earlier
						// id.
						if (position > 0) {
							sponsor_bank_id = ListSponsorBanks
									.get(position - 1).get(0);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		company_banks
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						parent.getItemAtPosition(position);
						// Same header offset as the sponsor spinner, applied to ListCompanyBanks.
						if (position > 0) {
							company_bank_id = ListCompanyBanks
									.get(position - 1).get(0);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});

		fund_request_dob.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDate();
			}
		});

		// Only the sponsor task is started here; it starts GetCompanyBankersList itself once it
		// finishes.
		new GetSponsorBankersList().execute();

	}

	/**
	 * Substitutes the entered transaction id for #TXNID# in stored template "11" and sends the
	 * result as a "Recharge Help" request.
	 */
	public void complain(View v) {
		final Button btn_set = (Button) rootView.findViewById(R.id.btn_set);
		btn_set.setText("Send");
		btn_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((EditText) rootView.findViewById(R.id.transactionid))
						.getText().toString().length() > 0) {
					url = db.getWeb("11").replace(
							"#TXNID#",
							(((EditText) rootView
									.findViewById(R.id.transactionid))
									.getText().toString()));
					processing("Recharge Help", url);
					Log.d("Recharge Help", "" + db.getWeb("11").replace(
							"#TXNID#",
							(((EditText) rootView
									.findViewById(R.id.transactionid))
									.getText().toString())));
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							btn_set.getApplicationWindowToken(), 0);
				} else {
					alert("Please Enter Transaction Id");
				}
			}
		});
	}

	/**
	 * Appends the six colours on every call, so calling it again on the same instance adds
	 * duplicates. Each colour is still equally likely to be picked.
	 */
	public void home(View v) {
		list.add("#71cafd");// blue
		list.add("#fb8fdb");// pink
		list.add("#fd7171");// red

		list.add("#9e5e2e");// brown
		list.add("#d89d2b");// yellow
		list.add("#58c463");// green

		Log.d("chk", "enter home");
		// The static operator type set elsewhere selects which operators the grid lists.
		optype = MainActivity.optype;
		list_first = (GridView) rootView.findViewById(R.id.grid_op);
		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.grid_item_anim);
		GridLayoutAnimationController controller = new GridLayoutAnimationController(
				animation, .2f, .2f);
		list_first.setLayoutAnimation(controller);
		firs = new AdapTest(getActivity(), R.id.grid_op);
		list_first.setAdapter(firs);
		// Each name goes through AdapTest.add, which keeps the adapter's shown list and its filter
		// source in step.
		for (int i = 0; i < db.getOperator("" + optype).length; i++) {
			firs.add("" + db.getOperator("" + optype)[i]);
		}

		list_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {

				Bundle args = new Bundle();
				args.putInt("pos", pos);
				// Reads from firs.groups, the list currently on screen, so after a search pos
				// refers to the filtered row the user tapped. The name keys the logo, id and
				// service-name lookups passed to RechargeActivityFragment.
				args.putString("otpname", "" + firs.groups.get(pos));
				args.putString("otpurl",
						"" + db.getOpLogo("" + firs.groups.get(pos)));
				args.putString("otptype", MainActivity.optypename);
				args.putString("otp_type_id", MainActivity.optype);
				args.putString("otp_id",
						"" + db.getOpID("" + firs.groups.get(pos)));
				args.putString("op_service_name",
						"" + db.getOpServiceName("" + firs.groups.get(pos)));
				Fragment fragment = new RechargeActivityFragment();
				fragment.setArguments(args);
				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.card_flip_right_in,
								R.anim.card_flip_right_out,
								R.anim.card_flip_left_in,
								R.anim.card_flip_left_out);
				ft.replace(R.id.frame_container, fragment);
				// Putting the recharge screen on the back stack lets back return to this grid.
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		SearchView searchView = (SearchView) rootView
				.findViewById(R.id.searchView1);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String arg0) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String arg0) {
				// Every keystroke refilters the grid; an empty query restores the full operator
				// list.
				firs.getFilter().filter(arg0);
				return false;
			}

		});
	}

	/**
	 * Picks a uniformly random entry. An empty list makes nextInt(0) throw, so home() must have
	 * filled the list before any grid cell is built.
	 */
	public String getRandomList(List<String> list) {
		return list.get(random.nextInt(list.size()));
	}

	/**
	 * Checks the typed old password against the stored one (user detail index 4) before anything
	 * is sent, and requires the new password and its retype to match and be non-empty.
	 */
	public void changePassword(View v) {
		final EditText oldpasswd = (EditText) rootView.findViewById(R.id.txt_oldpasswd);
		final EditText newpin = (EditText) rootView
				.findViewById(R.id.txt_newpasswd);
		final EditText retypepin = (EditText) rootView
				.findViewById(R.id.txt_confirmpasswd);
		final Button btn_proceed;
		btn_proceed = (Button) rootView.findViewById(R.id.btn_proceed);
		btn_proceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] userDetails = db.getUserDetails();
				String oldPwd = userDetails[4];
				if (newpin.getText().toString()
						.equals(retypepin.getText().toString())
						&& !newpin.getText().toString().equals("")) {
					// Passes only when the old-password text exists and equals the stored
					// password. The inner condition restates both outer checks, so it holds
					// whenever this branch is reached.
					if (!(oldpasswd.getText() == null || !oldpasswd.getText().toString()
							.equals(oldPwd))) {
						if (oldpasswd.getText() != null
								&& oldpasswd.getText().toString().equals(oldPwd)
								&& newpin
										.getText()
										.toString()
										.equals(retypepin.getText().toString())) {
							// Each value is Uri.encode'd so characters such as & survive the query
							// string: "a&b" is sent as "a%26b".
							url = "https://recharge-portal.example/software/users/android_change_password/"
									+ "?username="
									+ Uri.encode(db.getUserDetails()[3])
									+ "&password="
									+ Uri.encode(oldpasswd.getText().toString())
									+ "&new_password="
									+ Uri.encode(newpin.getText().toString());
							type = "ChangePassword";
							processing("ChangePassword", url);
							
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									btn_proceed.getApplicationWindowToken(), 0);
							btn_proceed.setTag("Please Wait...");
						}
					} else {
						alert("Please Enter Correct Old Password");
					}

				} else {
					alert("Retype same password");
				}
			}
		});

	}

	/**
	 * Requests the balance as soon as the screen is built; onPostExecute writes the answer into
	 * txt_Result.
	 */
	public void balance(View v) {
		txt_Result = (TextView) rootView.findViewById(R.id.txt_Result);
		url = db.getWeb("7");
		type = "Balance";
		processing(type, url);
		Button btn_add = (Button) rootView.findViewById(R.id.btn_request);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Updates the static screen key before the swap, so anything that reads it next
				// sees the home key.
				MainActivity.currentScreen = "Newhome";
				HomeFragmentNew hfn = new HomeFragmentNew();
				getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, hfn).commit();

			}
		});

		Button btn_transfer = (Button) rootView.findViewById(R.id.btn_transfer);
		btn_transfer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The String constructor sets currentScreen to "transfer" before the new fragment
				// builds its view, which is what makes it show the transfer layout.
				getFragmentManager()
						.beginTransaction()
						.replace(R.id.frame_container,
								new MainActivity1Fragment("transfer"))
						.commit();
			}
		});

	}

	public void order() {
		txt_head = (TextView) rootView.findViewById(R.id.txt_head);
		last_orders = (ListView) rootView.findViewById(R.id.last_orders);
		// This local url is copied into the shared field by processing.
		String url = db.getWeb("12");
		type = "Orders";
		processing(type, url);

	}

	/**
	 * Resets chk and stores type and url in the shared fields that UploadData reads, then starts
	 * the task. The task constructor touches views, so this must run on the main thread.
	 */
	public void processing(String type1, String url1) {
		chk = 0;
		this.type = type1;
		this.url = url1;
		new UploadData(type, url).execute("");
	}

	/**
	 * The constructor shows the processing overlay, hides the main form for types that submit
	 * something, and starts the wave. doInBackground picks SMS or HTTP, and onPostExecute stops
	 * the animation and routes the reply by type. It reads type and url from the fragment's
	 * fields, so a second request started before this one finishes replaces the values it uses.
	 */
	private class UploadData extends AsyncTask<String, Void, String> {
		String res;
		boolean smsmode = false;
		Context context;
		ArrayAdapter<String> adapter;
		ProgressBar progressbar;
		String[] s, s1;

		public UploadData(String type, String url) {
			layout_recharge_processing = (LinearLayout) rootView
					.findViewById(R.id.layout_recharge_processing);
			layout_recharge_processing.setVisibility(View.VISIBLE);

			hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
			hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
			hangoutTvThree = (TextView) rootView
					.findViewById(R.id.hangoutTvThree);

			// These four types hide the form while waiting; onPostExecute shows it again, but only
			// on the non-SMS path.
			if (type.equals("Recharge Help") || type.equals("Fund Request")
					|| type.equals("Fund Transfer")
					|| type.equals("ChangePassword")) {
				liner_main = (LinearLayout) rootView
						.findViewById(R.id.liner_main);
				liner_main.setVisibility(View.GONE);

			}
			if (type.equals("details")) {
				// #AARRGGBB: the first two hex digits set the transparency
				layout_recharge_processing.setBackgroundColor(Color.parseColor("#26000000"));
			}
			waveAnimation();
		}

		@Override
		protected String doInBackground(String... urls) {
			context = c;
			String[] userDetails = db.getUserDetails();
			Log.d("type", type);
			// SMS mode is used when no web username is stored or the mode is not "2". The text,
			// with "MTU " removed ("MTU ABC 100" becomes "ABC 100"), is sent to the chosen VMN,
			// and success is reported without any reply, with chk left at 0.
			if (userDetails[3].equals("") || !db.getMode().equals("2")) {
				smsmode = true;

				Log.i("",
						"check url in case of msg==" + db.getVmn() + "----"
								+ url.replaceAll("MTU ", ""));
				DatabaseHandler.sendSMS(db.getVmn(), url.replaceAll("MTU ", ""));
				Log.d("chk", url.replaceAll("MTU ", ""));
				chk = 0;
				return type + ": successfull...";
			} else if (type.equals("details")
					|| type.equals("ChangePassword")) {
				// Lookups and password changes call their own URL directly; every other type is
				// wrapped in the gateway URL built below.
				data = InternetText.getText(url);
				if (data == "Check Internet Connection...") {
					data = type
							+ ": Check Internet Connection or Set sms mode...";
					chk = 0;
				} else {
					chk = 1;
				}
				Log.d("data", data);
			} else {
				// Wraps the request text in the gateway URL from stored template "5", with sender,
				// password and username taken from user details 6, 4 and 3. Only spaces in the
				// text are escaped: "RC 100" becomes "RC%20100". The field url now holds this full
				// URL.
				url = db.getWeb("5") + "?ace_sender=" + Uri.encode(userDetails[6])
						+ "&password=" + Uri.encode(userDetails[4]) + "&username="
						+ Uri.encode(userDetails[3]) + "&mode=" + "GPRS" + "&ace_msg="
						+ url.replace(" ", "%20");
				data = InternetText.getText(url);
				if (data == "Check Internet Connection...") {
					data = type
							+ ": Check Internet Connection or Set sms mode...";
					chk = 0;
				} else {
					chk = 1;
				}
				Log.d("data", data);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Every MAINTAG element overwrites the four strings, so only the last element
				// counts, and all four values must be non-empty for the details to be accepted.
				if (type.equals("details")) {
					XMLParser parser = new XMLParser();
					NodeList nl = parser.getDomElement(result)
							.getElementsByTagName("MAINTAG");
					Log.d("", "" + nl.getLength());

					String str_name = "", str_mob = "", str_user = "", str_rank = "";
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						str_user = parser.getValue(e, "USERNAME");
						str_mob = parser.getValue(e, "MOBILE");
						str_name = parser.getValue(e, "NAME");
						str_rank = parser.getValue(e, "RANK");
					}
					// On success the looked-up values replace what was typed and focus moves to
					// the amount field. That fires the amount field's focus listener, but the name
					// is now filled, so no second lookup starts.
					if (str_user.length() > 0 && str_mob.length() > 0
							&& str_name.length() > 0 && str_rank.length() > 0) {
						((EditText) rootView.findViewById(R.id.mobilenumber))
								.setText(str_mob.trim());
						((EditText) rootView.findViewById(R.id.fundtranfer))
								.setText(str_user.trim());
						((TextView) rootView.findViewById(R.id.txt_name))
								.setText(str_name.trim());
						((TextView) rootView.findViewById(R.id.txt_rank))
								.setText(str_rank.trim());
						((EditText) rootView
								.findViewById(R.id.fundtranferamt)).requestFocus();
					} else {
						alert("Invalid Details Are Entered");
						((EditText) rootView.findViewById(R.id.mobilenumber))
								.setText("");
						((EditText) rootView.findViewById(R.id.fundtranfer))
								.setText("");
						((TextView) rootView.findViewById(R.id.txt_name))
								.setText("");
						((TextView) rootView.findViewById(R.id.txt_rank))
								.setText("");
						((EditText) rootView.findViewById(R.id.mobilenumber))
								.setEnabled(true);
						((EditText) rootView.findViewById(R.id.fundtranfer))
								.setEnabled(true);
					}
					layout_recharge_processing.setVisibility(View.GONE);
				}
				
				// Cancelling and clearing listeners stops the three infinite animations once the
				// overlay is hidden.
				if (waveOneAnimator != null && waveTwoAnimator != null
						&& waveThreeAnimator != null) {
					waveOneAnimator.cancel();
					waveOneAnimator.removeAllListeners();
					waveTwoAnimator.cancel();
					waveTwoAnimator.removeAllListeners();
					waveThreeAnimator.cancel();
					waveThreeAnimator.removeAllListeners();
				}
				layout_recharge_processing.setVisibility(View.GONE);
				// An SMS gets no reply to show, so every type returns straight to the home screen.
				if (smsmode) {
					MainActivity.currentScreen = "Newhome";
					getFragmentManager()
							.beginTransaction()
							.replace(R.id.frame_container, new HomeFragmentNew())
							.commit();
				} else {
					if (type.equals("Recharge Help")
							|| type.equals("Fund Request")
							|| type.equals("Fund Transfer")
							|| type.equals("ChangePassword")) {
						liner_main.setVisibility(View.VISIBLE);

					}

					// chk 0 covers both the SMS path and the connection message built in
					// doInBackground; either way the text is shown as it is.
					if (chk == 0) {
						alert(result.trim());
					} else {
						if (type.equals("Orders") || type.equals("Balance")) {
							Log.d("type", type);
							Log.d("Result", result);
							// Server error texts go into the screen's own text view as well as the
							// toast: txt_Result for balance, txt_head for orders.
							if (result.trim().contains("Invalid")
									|| result.trim().equalsIgnoreCase(
											"No record found.")) {
								alert(result.trim());
								if (type.equalsIgnoreCase("Balance"))
									txt_Result.setText(result.trim());
								else {
									txt_head.setVisibility(View.VISIBLE);
									txt_head.setText(result.trim());
								}
							} else {
								if (type.equalsIgnoreCase("Orders")) {
									last_orders.setVisibility(View.VISIBLE);
									Log.d("hello", "" + result.trim().length());
									if (result.trim().length() > 0) {
										txt_head.setVisibility(View.GONE);
										// Expects a header before the first "-" and
										// comma-separated order rows after it: "Recent - A,B,C"
										// gives header "Recent" and rows A, B and C. A reply
										// without "-" makes s[1] throw, which ends handling in the
										// catch below.
										s = result.trim().split("-", 2);
										txt_head.setText(s[0]);
										s1 = s[1].trim().split(",");
										CoustomListAdaptor cla = new CoustomListAdaptor(
												getActivity(), s1);
										last_orders.setAdapter(cla);
									} else {
										txt_head.setVisibility(View.VISIBLE);
										txt_head.setText("No Records Available.");
									}
								} else {
									// Tokens 14 and 15 of the space-split reply are taken as the
									// balance text. A reply with fewer than 16 tokens throws and
									// the old text stays.
									String[] data = result.trim().split(" ");
									for (int i = 0; i < data.length; i++)
										Log.d(i + "", "" + data[i]);
									txt_Result
											.setText(data[14] + " " + data[15]);
								}
							}

						} else if (type
								.equalsIgnoreCase("ChangePassword")
								&& (result.contains("success") || result
										.toLowerCase().contains("successfull"))) {
							alert("Please Configure Your New Web Pin...");
							Intent next = new Intent(getActivity(), Webpin.class);
							next.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(next);
							getActivity().finish();
						} else {
							if (result.trim().equals(
									"Invalid UserId or passwords.")) {
								alert(result.trim());
							} else {
								// A transfer reply replaces the confirmation text, and
								// MainActivity.callbalance is asked to refresh the balance.
								if (type.equals("Fund Transfer")) {
									((TextView) rootView
											.findViewById(R.id.textconfirm))
											.setText(result);
									new MainActivity().callbalance(getActivity());
								} else if(type.equals("details")){
								}else{
								
									alert(result.trim());
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}

		}

	}

	/**
	 * Rows are string lists from db.getBanksList. The closed spinner shows entry 0, while the
	 * dropdown shows entries 4, 0, 2 and 3 as name, bank, account number and IFSC, so every row
	 * needs at least five entries.
	 */
	private class CustomAdapter extends ArrayAdapter {
		int textViewResourceId;
		private Context context;
		private List<List<String>> itemList;

		public CustomAdapter(Context context, int textViewResourceId,
				List<List<String>> objects) {
			super(context, textViewResourceId, objects);
			this.textViewResourceId = textViewResourceId;
			this.context = context;
			this.itemList = objects;
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on each call; convertView is not reused.
			View view = inflater.inflate(textViewResourceId, parent, false);
			((TextView) view.findViewById(R.id.temptext)).setText(itemList
					.get(position).get(0));// for set bank name in textview
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(textViewResourceId, parent, false);

			((TextView) view.findViewById(R.id.temptext)).setText("Name:"
					+ itemList.get(position).get(4) + "\nBank:"
					+ itemList.get(position).get(0) + "\nA/C no:"
					+ itemList.get(position).get(2) + "\nIFSC:"
					+ itemList.get(position).get(3));
			return view;
		}

	}

	/**
	 * Moves the three dots 40 px up and back, 300 ms each way, forever. Start delays of 0, 100 and
	 * 200 ms make them rise one after another like a wave. UploadData's constructor looks up the
	 * three text views before calling this.
	 */
	public void waveAnimation() {
		final PropertyValuesHolder waveOnePropertyY = PropertyValuesHolder
				.ofFloat(TextView.TRANSLATION_Y, -40);
		final PropertyValuesHolder waveOnePropertyX = PropertyValuesHolder
				.ofFloat(TextView.TRANSLATION_X, 0f);
		waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne,
				waveOnePropertyX, waveOnePropertyY);
		waveOneAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveOneAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveOneAnimator.setDuration(300);
		waveOneAnimator.start();
		final PropertyValuesHolder waveTwoPropertyY = PropertyValuesHolder
				.ofFloat(TextView.TRANSLATION_Y, -40);
		final PropertyValuesHolder waveTwoPropertyX = PropertyValuesHolder
				.ofFloat(TextView.TRANSLATION_X, 0f);
		waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo,
				waveTwoPropertyX, waveTwoPropertyY);
		waveTwoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveTwoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveTwoAnimator.setDuration(300);
		waveTwoAnimator.setStartDelay(100);
		waveTwoAnimator.start();

		final PropertyValuesHolder waveThreePropertyY = PropertyValuesHolder
				.ofFloat(TextView.TRANSLATION_Y, -40);
		final PropertyValuesHolder waveThreePropertyX = PropertyValuesHolder
				.ofFloat(TextView.TRANSLATION_X, 0f);
		waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(
				hangoutTvThree, waveThreePropertyX, waveThreePropertyY);
		waveThreeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveThreeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveThreeAnimator.setDuration(300);
		waveThreeAnimator.setStartDelay(200);
		waveThreeAnimator.start();
	}

	/**
	 * Shows a short toast 100 px below the top centre with 18 sp text, padding and the app colour
	 * as background. It treats child 0 of the toast's default view as its TextView.
	 */
	public void alert(String strs) {

		alertstring = strs;
		Toast toast = Toast.makeText(getActivity(), alertstring,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
				100);
		View view = toast.getView();
		TextView text = ((TextView) ((ViewGroup) toast.getView()).getChildAt(0));
		text.setTextSize(18);
		view.setPadding(20, 20, 20, 20);
		view.setBackgroundColor(getResources().getColor(R.color.app_color));
		toast.show();
	}

	/**
	 * Fetches the system banks. The first object of the JSON array carries a RESPONSE flag and, on
	 * success, a RESPONSE_MSG array of SystemBanker objects. Each row is stored as id, account
	 * name, account number, IFSC, MICR, branch address, bank name, branch name, and the spinner
	 * shows a header followed by "bank name(IFSC)" from entries 6 and 3.
	 */
	class GetCompanyBankersList extends AsyncTask<String, Void, String> {
		String RESPONSE_MSG, respo;
		String response = "";
		HashMap<String, String> data = new HashMap<String, String>();
		boolean status, statusnew = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			ConnectionBuilder cb = new ConnectionBuilder();
			response = cb.methodGet("http://recharge-portal.example/software/system_bankers/android_manage_system_bankers");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (response != null) {
					JSONArray jarycom = new JSONArray(response);
					JSONObject c = jarycom.getJSONObject(0);
					status = c.getBoolean("RESPONSE");
					if (status) {
						JSONArray jaryBanker = c
								.getJSONArray("RESPONSE_MSG");
						for (int i = 0; i < jaryBanker.length(); i++) {
							List<String> userDet = new ArrayList<String>();
							JSONObject item = jaryBanker.getJSONObject(i);
							JSONObject systemBanker = item
									.getJSONObject("SystemBanker");
							userDet.add(systemBanker.getString("id"));
							userDet.add(systemBanker.getString("acc_name"));// Name
							userDet.add(systemBanker.getString("acc_number"));
							userDet.add(systemBanker.getString("ifsc_code"));
							userDet.add(systemBanker.getString("micr_code"));
							userDet.add(systemBanker.getString("branch_address"));
							userDet.add(systemBanker.getString("bank_name"));
							userDet.add(systemBanker.getString("branch_name"));
							// Read for each banker but not used to filter the list.
							statusnew = systemBanker.getBoolean("status");

							ListCompanyBanks.add(userDet);
						}
						List<String> bankName = new ArrayList<String>();
						bankName.add("Select System Bank");
						for (int i = 0; i < ListCompanyBanks.size(); i++) {
							bankName.add(ListCompanyBanks.get(i).get(6)
									+ "(" + ListCompanyBanks.get(i).get(3)
									+ ")");
						}

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								getActivity(), R.layout.simple_spinner_item,
								bankName);

						dataAdapter
								.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
						// The header at position 0 is what lets the company_banks listener use
						// position-1 as the row index.
						company_banks.setAdapter(dataAdapter);
					} else {
						RESPONSE_MSG = c.getString("RESPONSE_MSG");
						List<String> bankName = new ArrayList<String>();
						bankName.add("No System Bank");

						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
								getActivity(), R.layout.simple_spinner_item,
								bankName);

						dataAdapter
								.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
						company_banks.setAdapter(dataAdapter);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "System Error",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Loads the user's sponsor banks by posting user detail index 2 as user_id, then starts
	 * GetCompanyBankersList. That happens after parsing, on a null reply and on any other
	 * exception, but not after a JSONException, which only shows a toast.
	 */
	class GetSponsorBankersList extends AsyncTask<String, Void, String> {

		String RESPONSE_MSG;
		String response = "";
		boolean RESPONSE = false;
		HashMap<String, String> data = new HashMap<String, String>();
		/**
		 * Read when the task is constructed, on the thread that creates it, not in doInBackground.
		 */
		String[] string = db.getUserDetails();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			data.put("user_id", string[2]);
			ConnectionBuilder cb = new ConnectionBuilder();
			response = cb.methodPost(DatabaseHandler.GET_SPONSOR_BANKERS_LIST, data);
			
			System.out.println(response);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (response != null) {
					try {
						JSONArray jaryAuth = new JSONArray(response);
						JSONObject c = jaryAuth.getJSONObject(0);
						RESPONSE = c.getBoolean("RESPONSE");
						if (RESPONSE) {
							JSONArray jaryBanker = c
									.getJSONArray("RESPONSE_MSG");
							for (int i = 0; i < jaryBanker.length(); i++) {
								List<String> userDet = new ArrayList<String>();
								JSONObject item = jaryBanker.getJSONObject(i);
								JSONObject userBanker = item.getJSONObject("UserBanker");
								// Row layout differs from the company list: id, user id, account
								// name, account number, IFSC, MICR, bank name, branch name, branch
								// address. The label therefore uses entries 6 and 4.
								userDet.add(userBanker.getString("id"));// id
								userDet.add(userBanker.getString("user_id"));
								userDet.add(userBanker.getString("acc_name"));// Name
								userDet.add(userBanker.getString("acc_number"));
								userDet.add(userBanker.getString("ifsc_code"));
								userDet.add(userBanker.getString("micr_code"));
								userDet.add(userBanker.getString("bank_name"));
								userDet.add(userBanker.getString("branch_name"));
								userDet.add(userBanker.getString("branch_address"));

								ListSponsorBanks.add(userDet);
							}

							List<String> bankName = new ArrayList<String>();
							bankName.add("Select Sponsor Bank");
							for (int i = 0; i < ListSponsorBanks.size(); i++) {
								bankName.add(ListSponsorBanks.get(i).get(6)
										+ "(" + ListSponsorBanks.get(i).get(4)
										+ ")");
							}

							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									getActivity(), R.layout.simple_spinner_item,
									bankName);

							dataAdapter
									.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
							sponsors_banks.setAdapter(dataAdapter);
						} else {
							List<String> bankName = new ArrayList<String>();
							bankName.add("No Sponsor Banker");

							ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
									getActivity(), R.layout.simple_spinner_item,
									bankName);

							dataAdapter
									.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
							sponsors_banks.setAdapter(dataAdapter);
							RESPONSE_MSG = c.getString("RESPONSE_MSG");
						}
						// after getting sponsor bankers
						try {
							new GetCompanyBankersList().execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(getActivity(), "System Error",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					new GetCompanyBankersList().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "System Error",
						Toast.LENGTH_SHORT).show();
				new GetCompanyBankersList().execute();
			}
		}
	}

	/**
	 * Posts the fund request with both the company and sponsor banker ids, whichever was chosen;
	 * the other keeps its last value or "". It shows the handler's progress dialog while working.
	 */
	class FundRequestAdd extends AsyncTask<String, Void, String> {

		String RESPONSE_MSG, respo;
		boolean status;
		HashMap<String, String> data = new HashMap<String, String>();
		String[] string = db.getUserDetails();

		@Override
		protected void onPreExecute() {
			db.progressbar.setTitle("Submitting...");
			db.progressbar.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			data.put("user_id", string[2]);
			data.put("system_banker_id", company_bank_id);
			data.put("sponsor_banker_id", sponsor_bank_id);
			data.put("user_banker_id", params[0]);
			data.put("amount", params[1]);
			data.put("fund_datetime", params[3]);
			data.put("description", params[2]);// remark
			// params order comes from request(): 0 bank, 1 amount, 2 remark, 3 date text, 4 fund
			// type.
			data.put("fund_request_for", params[4]);
			data.put("username", string[3]);
			data.put("password", string[4]);
			
			ConnectionBuilder cb = new ConnectionBuilder();
			RESPONSE_MSG = cb.methodPost(DatabaseHandler.FUND_REQUEST_New, data);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				db.progressbar.dismiss();
				if (RESPONSE_MSG != null) {
					JSONArray jarycom;
					try {
						jarycom = new JSONArray(RESPONSE_MSG);
						JSONObject c = jarycom.getJSONObject(0);
						status = c.getBoolean("RESPONSE");
						// On success the server message is shown and the request report replaces
						// this screen; otherwise only the message is shown and the form stays. A
						// null reply just dismisses the progress dialog.
						if (status) {
							respo = c.getString("RESPONSE_MSG");
							Toast.makeText(
									getActivity(),
									respo,
									Toast.LENGTH_SHORT).show();
							getFragmentManager()
									.beginTransaction()
									.replace(R.id.frame_container,
											new FundRequestReportFragment())
									.commit();
						} else {
							respo = c.getString("RESPONSE_MSG");
							Toast.makeText(getActivity(), "" + respo,
									Toast.LENGTH_SHORT).show();

						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						Toast.makeText(getActivity(), "System Error",
								Toast.LENGTH_SHORT).show();
					}
				}
				super.onPostExecute(result);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "System Error",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * groups is the list shown. After each add, mStringFilterList refers to that same list object
	 * and serves as the full source for filtering. Filtering replaces groups with a new list, so
	 * the full set survives, and an empty query points groups back at it.
	 */
	public class AdapTest extends ArrayAdapter<String> {
		private List<String> groups = new ArrayList<String>();
		List<String> mStringFilterList;
		ValueFilter valueFilter;
		View row;
		int pos;

		public AdapTest(Context context, int resource) {
			super(context, resource);
		}

		public void add(String object) {
			// super.add also keeps ArrayAdapter's own copy, but count and items come from groups
			// through the overrides below.
			super.add(object);
			this.groups.add(object);
			mStringFilterList = groups;
		}

		public int getCount() {
			return this.groups.size();
		}

		public String getItem(int index) {
			return this.groups.get(index);
		}

		/**
		 * The row field must be set before new ViewHolder is created, because the holder's
		 * constructor finds its views through row, not through its parameter. A logo of "N/A"
		 * shows the operator code on a coloured badge; any other value is loaded as an image with
		 * Picasso.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			Log.i("", "in get view offfff.");
			pos = position;
			row = convertView;
			if (row == null) {
				row = ((LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.cell_option1, null);
				holder = new ViewHolder(null);
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
				Log.d("my", "row is taken from the holder");
			}

			holder.Opname = this.groups.get(pos);
			Log.d("Opname", holder.Opname);
			holder.logo = db.getOpLogo(holder.Opname);
			holder.lbl_name.setText(holder.Opname);

			if (holder.logo.equals("N/A")) {
				Log.d("", db.getCode(holder.Opname));
				holder.txt_view.setVisibility(View.VISIBLE);
				holder.img_child.setVisibility(View.GONE);
				holder.txt_view.setText(db.getCode(holder.Opname));
			} else {
				holder.txt_view.setVisibility(View.GONE);
				holder.img_child.setVisibility(View.VISIBLE);
				Picasso.with(getActivity())
						.load(db.getOpLogo(holder.Opname)).fit()
						.into(holder.img_child);
			}

			return row;

		}

		public Filter getFilter() {
			if (valueFilter == null) {

				valueFilter = new ValueFilter();
			}

			return valueFilter;
		}

		/**
		 * Finds the label, image and code-badge views in the adapter's current row. The badge
		 * colour is picked once, when the holder is created, so a recycled row keeps its colour.
		 */
		public class ViewHolder {
			String Opname, logo;
			TextView lbl_name, txt_view;
			ImageView img_child;
			GradientDrawable gd;

			public ViewHolder(View view) {
				this.lbl_name = (TextView) row.findViewById(R.id.lbl_name);
				this.img_child = (ImageView) row.findViewById(R.id.img_child);
				txt_view = (TextView) row.findViewById(R.id.myImageViewText);
				txt_view.setBackgroundResource(R.drawable.shape);

				// The shape background is recoloured through its current GradientDrawable, which
				// requires R.drawable.shape to be a shape drawable.
				gd = (GradientDrawable) txt_view.getBackground().getCurrent();
				gd.setColor(Color.parseColor(getRandomList(list)));
			}
		}

		/**
		 * Case-insensitive substring match on operator names: query "gas" becomes "GAS" and keeps
		 * "Metro Gas". Filter runs performFiltering off the main thread and publishResults on it.
		 */
		private class ValueFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults results = new FilterResults();
				// We implement here the filter logic
				if (constraint == null || constraint.length() <= 0) {
					// No filter implemented we return all the list
					results.values = mStringFilterList;
					results.count = mStringFilterList.size();
				} else {
					// We perform filtering operation
					List<String> filterList = new ArrayList<String>();
					for (int i = 0; i < mStringFilterList.size(); i++) {
						if ((mStringFilterList.get(i).toUpperCase())
								.contains(constraint.toString().toUpperCase())) {
							filterList.add(mStringFilterList.get(i));
						}
					}
					results.values = filterList;
					results.count = filterList.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Now we have to inform the adapter about the new list filtered
				groups = (List<String>) results.values;

				// Tells the grid to redraw from the replaced groups list.
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes the picked date with the time captured when the dialog opened, without zero padding.
	 * Calendar months start at 0, so 1 is added: day 5, month index 2 and time 9:07:03 give
	 * "5-3-<year> 9:7:3".
	 */
	public void showDate() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		mSecond = c.get(Calendar.SECOND);
		DatePickerDialog dialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						fund_request_dob.setText(dayOfMonth + "-"
								+ (monthOfYear + 1) + "-" + year + " " + mHour
								+ ":" + mMinute + ":" + mSecond);
					}
				}, mYear, mMonth, mDay);
		dialog.show();
	}

	/**
	 * Form state shared by the listeners and FundRequestAdd; "" means nothing has been chosen yet,
	 * which is what the request button checks for.
	 */
	String sponsor_bank_id = "";
	String company_bank_id = "";
	String fund_type = "";
	/**
	 * Filled by the bank-list tasks without being cleared first; spinner position p maps to row
	 * p-1.
	 */
	List<List<String>> ListSponsorBanks = new ArrayList<List<String>>();
	List<List<String>> ListCompanyBanks = new ArrayList<List<String>>();

	/**
	 * Empty AnimationListener callbacks; the wave uses ObjectAnimator, which does not report
	 * through this interface.
	 */
	@Override
	public void onAnimationEnd(Animation arg0) {

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	@Override
	public void onAnimationStart(Animation arg0) {

	}

}
