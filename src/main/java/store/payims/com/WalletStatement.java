/*
 * Shows a paged wallet statement for the stored user, filtered by a date range, a free-text field
 * and a CR/DR type picker. DownloadWalletStatements clears the shared walletstatement list and
 * fetches page pageCount. When the user scrolls to the bottom, LoadMoreDataTask increments
 * pageCount and appends the next page to the same list. Both tasks read the form fields on the UI
 * thread in onPreExecute, then build the query and parse WALLET XML elements into nine-string rows
 * in the background, and hand the rows to the ListView in onPostExecute. pageCount is static, so
 * it is reset on search, on reset and in onDestroy.
 */
package store.payims.com;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import store.payims.com.database.DatabaseHandler;

public class WalletStatement extends Fragment implements Animation.AnimationListener{


	/**
	 * Shared by the default dates and the picked dates, so both fields always hold yyyy-MM-dd.
	 * Locale.ENGLISH keeps the digits ASCII whatever the device locale, because the text goes
	 * straight into the fromdate and todate query parameters.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH);
	TextView etFromDate;
	TextView etToDate;
	EditText etReload;

	DatePickerDialog datePickerDialog;
	android.app.AlertDialog adialog;

	DatabaseHandler db;
	ListView list_wallet_statement;
	TextView tvSearch;
	TextView nodata_text;
	TextView tvReset;
	TextView type;

	ArrayList<ArrayList<String>> walletstatement;
	WalletStatementAdapter adapter;
	ProgressDialog mProgressDialog;
	String userid, username, password;
	LinearLayout layout_recharge_processing;
	/**
	 * Static, so one offset is shared by every instance of this screen. It is sent unchanged as
	 * the offset parameter, starts at 0 for each new search, and goes up by one per load-more.
	 */
	public static int pageCount;
	/**
	 * Set true by LoadMoreDataTask when a page comes back with no WALLET element, which stops
	 * further load-more requests. DownloadWalletStatements clears it again in onPreExecute.
	 */
	boolean lastdata = false;

	View rootView;
	Calendar dateCalendar;

	private TextView hangoutTvOne;
	private TextView hangoutTvTwo;
	private TextView hangoutTvThree;
	private ObjectAnimator waveOneAnimator;
	private ObjectAnimator waveTwoAnimator;
	private ObjectAnimator waveThreeAnimator;
	private AnimatorSet animatorSet1;

	/**
	 * Lookup maps for showListViewDialog, keyed by the label shown to the user. Of these, only
	 * cr_drMap and opMap are filled, in onCreateView.
	 */
	HashMap<String, String> maintypeMap = new HashMap<String, String>();
	HashMap<String, String> statusMap = new HashMap<String, String>();
	HashMap<String, String> cr_drMap = new HashMap<String, String>();
	HashMap<String, String> opMap = new HashMap<String, String>();

	public WalletStatement() {
		MainActivity.currentScreen = "WalletStatement";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_wallet_statement,
				container, false);

		db = new DatabaseHandler(getActivity());
		// Array positions 3 and 4 supply the username and password that are URI-encoded into every
		// request.
		userid = db.getUserDetails()[2];
		username = db.getUserDetails()[3];
		password = db.getUserDetails()[4];
		opMap = db.getAllOperatorList();
		// The keys are the labels the type picker offers and writes into the type field. The
		// values are sent as consideras. Any other text, such as "Select Type" or an empty field,
		// is not a key, so the lookup gives null and the parameter is sent empty.
		cr_drMap.put("CR", "cr");
		cr_drMap.put("DR", "dr");

		etFromDate=(TextView)rootView.findViewById(R.id.etFromDate);
		etToDate=(TextView)rootView.findViewById(R.id.etToDate);
		etReload = (EditText) rootView.findViewById(R.id.etReload);
		tvSearch = (TextView) rootView.findViewById(R.id.tvSearch);
		tvReset = (TextView) rootView.findViewById(R.id.tvReset);
		type = (TextView) rootView.findViewById(R.id.type);
		nodata_text = (TextView) rootView.findViewById(R.id.nodata_text);

		Calendar cal = Calendar.getInstance();
		System.out.println("Current time => " + cal.getTime());

		// Both date fields start at today's date, so the first load requests a one-day range.
		String dattime = formatter.format(cal.getTime());

		etFromDate.setText(dattime);
		etToDate.setText(dattime);

		list_wallet_statement = (ListView) rootView
				.findViewById(R.id.list_wallet_statement);
		layout_recharge_processing=(LinearLayout)rootView.findViewById(R.id.layout_recharge_processing);
		walletstatement = new ArrayList<ArrayList<String>>();
		etFromDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// openCalander returns while its dialog is still showing, so the text set here is
				// the field's existing value. The picked date arrives later through onDateSet.
				etFromDate.setText(openCalander(etFromDate));
			}
		});
		etToDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				etToDate.setText(openCalander(etToDate));
			}
		});
		type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showListViewDialog("Type", type);
			}
		});
		tvSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static offset is reset before a new search because scrolling may have
				// advanced it during an earlier result set.
				pageCount = 0;
				new DownloadWalletStatements().execute();
			}
		});
		tvReset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset blanks the dates, the search text and the type, then reloads. The request
				// then carries empty fromdate, todate, type and consideras values.
				etFromDate.setText("");
				etToDate.setText("");
				etReload.setText("");
				type.setText("");
				pageCount = 0;
				new DownloadWalletStatements().execute();
			}
		});

		new DownloadWalletStatements().execute();

		return rootView;
	}

	/**
	 * The picker always opens on today's date, not on the field's current date. The chosen date is
	 * written into dateview from the listener.
	 */
	public String openCalander(final TextView dateview) {
		Calendar calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(getActivity(),
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
										  int monthOfYear, int dayOfMonth) {
						dateCalendar = Calendar.getInstance();
						// DatePicker months are zero-based, as Calendar.set expects. For example,
						// picking 5 March 2024 gives monthOfYear 2, which formats as 2024-03-05.
						dateCalendar.set(year,monthOfYear,dayOfMonth);
						dateview.setText(formatter.format(dateCalendar.getTime()));

					}

				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();

		return dateview.getText().toString();
	}

	/**
	 * Picks the option list by msg, ignoring case; an unknown msg gives an empty list. For "Type",
	 * a "Select Type" placeholder comes first, followed by the cr_drMap keys in HashMap iteration
	 * order. Choosing a row writes its label into tvmsg. The dialog is kept in adialog so that the
	 * row click can dismiss it.
	 */
	public void showListViewDialog(String msg, TextView tvmsg) {
		final TextView tv = tvmsg;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View v = inflater.inflate(R.layout.dialog_listview, null);
		builder.setView(v);
		builder.setTitle("Select " + msg);

		ListView lv = (ListView) v.findViewById(R.id.listView1);
		List<String> l = new ArrayList<>();

		if (msg.equalsIgnoreCase("Maintype")) {

			l.addAll(maintypeMap.keySet());
		} else if (msg.equalsIgnoreCase("Status")) {

			l.addAll(statusMap.keySet());

		} else if (msg.equalsIgnoreCase("Type")) {
			l.add("Select Type");
			l.addAll(cr_drMap.keySet());
		}else if (msg.equalsIgnoreCase("opid")) {

			l.addAll(opMap.keySet());

		}
		DialogListView adapter = new DialogListView(getActivity(), l, tv);
		lv.setAdapter(adapter);
		adialog = builder.show();

	}

	/**
	 * Adapter over plain label strings. Tapping a row copies its text into the target TextView and
	 * dismisses the fragment's adialog, so it depends on that field holding the dialog it is shown
	 * in.
	 */
	public class DialogListView extends BaseAdapter {

		private Activity activity;
		private LayoutInflater inflater = null;
		List<String> _userdata;
		int j = 0;
		TextView tv;
		View row;
		DatabaseHandler db;

		public DialogListView(Activity a, List<String> data, TextView tv) {

			activity = a;
			_userdata = data;
			inflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			db = new DatabaseHandler(activity);
			this.tv = tv;

		}

		@Override
		public int getCount() {
			return _userdata.size();
		}

		@Override
		public Object getItem(int arg0) {

			// Returns the position itself, not the label string.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row field must hold the view being bound before a ViewHolder is built, because
			// the holder looks up its description view through it.
			this.row = convertView;
			ViewHolder holder;
			if (row == null) {
				row = activity.getLayoutInflater().inflate(
						R.layout.row_dialog_listview, null);
				holder = new ViewHolder(null);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				Log.d("my", "row is taken from the holder");
			}

			holder.description.setText(_userdata.get(position));

			final ViewHolder finalHolder = holder;
			// The listener is set again on every bind, so a recycled row writes its current label,
			// not the label it showed before.
			holder.description.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv.setText(finalHolder.description.getText().toString());
					adialog.dismiss();

				}
			});

			return row;
		}

		public class ViewHolder {

			TextView description;

			public ViewHolder(View base) {
				// reads from the adapter's current row, not from the argument
				description = (TextView) row.findViewById(R.id.description);

			}

		}

	}

	/**
	 * Loads the first page of a fresh result set, replacing whatever the list showed.
	 */
	public class DownloadWalletStatements extends AsyncTask<String, Void, Void> {
		String data;
		int chk = 0;
		String walletType ="";
		String datefrom="", dateto="", searchtext="", typetext="";
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();
		@Override
		protected void onPreExecute() {
			lastdata = false;
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle("Get Wallet Statement.");
			mProgressDialog.setMessage("Loading more...");
			mProgressDialog.setIndeterminate(false);
			datefrom=etFromDate.getText().toString().trim();
			dateto=etToDate.getText().toString().trim();
			searchtext=etReload.getText().toString().trim();
			typetext=cr_drMap.get(type.getText().toString().trim());

			// The shared list is cleared and an empty adapter is attached, so old rows disappear
			// while the request runs.
			walletstatement.clear();
			adapter = new WalletStatementAdapter(getActivity(),
					walletstatement);
			list_wallet_statement.setAdapter(adapter);
			layout_recharge_processing.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				// The username, password and search text are URI-encoded. The dates and consideras
				// go in as they are, since they come only from the formatter, from a reset to
				// empty, or from the lowercase map values. #PAGE# takes the current static offset.
				String url = "https://wallet-service.example/software/wallet_statements/get_all_transactions/?username=#USER#&password=#PASS#&type=#TYPE#&consideras=#CONSI#&fromdate=#FDATE#&todate=#TDATE#&offset=#PAGE#"
						.replace("#USER#", Uri.encode(username))
						.replace("#PASS#", Uri.encode(password))
						.replace("#PAGE#", "" + pageCount)
						.replace("#TYPE#", Uri.encode(searchtext))
						.replace("#FDATE#", datefrom)
						.replace("#TDATE#", dateto)
						.replace("#CONSI#", (typetext == null) ? "" : typetext);

				data = InternetText.getText(url);

				if (data != "Check Internet Connection...") {
					ArrayList<String> struser = new ArrayList<>();
					XMLParser parser = new XMLParser();
					NodeList nl = parser.getDomElement(data)
							.getElementsByTagName("WALLET");

					Log.d("XMLLength", "" + nl.getLength());
					if (nl.getLength() > 0) {
						// Each WALLET element becomes one row of nine strings, from USER at index
						// 0 to CREATED at index 8. Once stored, the index is the only link between
						// a value and its tag.
						for (int i = 0; i < nl.getLength(); i++) {
							ArrayList<String> row = new ArrayList<String>();
							Element e = (Element) nl.item(i);
							row.add(0, parser.getValue(e, "USER"));
							row.add(1, parser.getValue(e, "TRANSACTION"));
							row.add(2, parser.getValue(e, "TYPE"));
							row.add(3, parser.getValue(e, "CONSIDER"));
							row.add(4, parser.getValue(e, "AMOUNT"));
							row.add(5, parser.getValue(e, "OPENBAL"));
							row.add(6, parser.getValue(e, "CLOSEBAL"));
							row.add(7, parser.getValue(e, "NARRATION"));
							row.add(8, parser.getValue(e, "CREATED"));
							rows.add(row);
						}
						chk=0;
					} else {
						// A reply with zero WALLET elements sets chk to 1, so onPostExecute shows
						// the no-data text instead of the list.
						chk=1;

					}

				}
			} catch (Exception e) {
				// Any failure while fetching or parsing is handled the same way as an empty
				// result.
				chk = 1;
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The animators are null unless waveAnimation has run, so the guard skips
				// cancelling them in that case.
				if(waveOneAnimator!=null&& waveTwoAnimator!=null && waveThreeAnimator!=null) {
					waveOneAnimator.cancel();
					waveOneAnimator.removeAllListeners();
					waveTwoAnimator.cancel();
					waveTwoAnimator.removeAllListeners();
					waveThreeAnimator.cancel();
					waveThreeAnimator.removeAllListeners();
				}
				layout_recharge_processing.setVisibility(View.GONE);
				if (chk == 0) {

					Log.d("chk", "" + chk);
					walletstatement.addAll(rows);
					adapter = new WalletStatementAdapter(getActivity(),
							walletstatement);
					list_wallet_statement.setAdapter(adapter);
					nodata_text.setVisibility(View.GONE);
					mProgressDialog.dismiss();
					list_wallet_statement.setVisibility(View.VISIBLE);

					// Pagination trigger: when scrolling goes idle with the last visible position
					// at or past the final item, a load-more is requested. For example, with 10
					// rows and position 9 visible, 9 >= 10 - 1, so pageCount becomes 1. The first
					// branch needs more than three rows. The second lets short result lists page
					// onward only when search text is set.
					list_wallet_statement.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView arg0,
								int arg1) {
							int threshold = list_wallet_statement.getCount();
							if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								if (list_wallet_statement.getLastVisiblePosition() >= threshold - 1
										&& (list_wallet_statement.getAdapter()
										.getCount() > 3)) {
									// This reads this task's chk, which is always 0 here because
									// the listener is only attached in the chk == 0 branch.
									if(chk == 0) {
										pageCount++;
										if (lastdata == false)
											new LoadMoreDataTask().execute();
									}
								} else if (list_wallet_statement.getLastVisiblePosition() >= threshold - 1
										&& searchtext.length()>0) {
									pageCount++;
									if (lastdata == false)
										new LoadMoreDataTask().execute();
								}
							}
						}

						@Override
						public void onScroll(AbsListView arg0, int arg1,
											 int arg2, int arg3) {

						}
					});

				} else {
					// On failure or an empty first page, the list is hidden and the no-data text
					// is shown.
					list_wallet_statement.setVisibility(View.GONE);
					mProgressDialog.dismiss();
					nodata_text.setVisibility(View.VISIBLE);

				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Fetches the page at the already-incremented pageCount and appends it to walletstatement
	 * without clearing it. It uses the same filters, re-read from the fields.
	 */
	private class LoadMoreDataTask extends AsyncTask<String, Void, Void> {
		String data;
		int chk = 0;
		String datefrom, dateto, searchtext, maintypetext, statustext, typetext, opr;
		ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setTitle("Get Wallet Statement.");
			mProgressDialog.setMessage("Loading more...");
			mProgressDialog.setIndeterminate(false);
			datefrom=etFromDate.getText().toString().trim();
			dateto=etToDate.getText().toString().trim();
			searchtext=etReload.getText().toString().trim();
			typetext=cr_drMap.get(type.getText().toString().trim());
			layout_recharge_processing.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String url = "https://wallet-service.example/software/wallet_statements/get_all_transactions/?username=#USER#&password=#PASS#&type=#TYPE#&consideras=#CONSI#&fromdate=#FDATE#&todate=#TDATE#&offset=#PAGE#"
						.replace("#USER#", Uri.encode(username))
						.replace("#PASS#", Uri.encode(password))
						.replace("#PAGE#", "" + pageCount)
						.replace("#TYPE#", Uri.encode(searchtext))
						.replace("#FDATE#", datefrom)
						.replace("#TDATE#", dateto)
						.replace("#CONSI#", (typetext == null) ? "" : typetext);

				data = InternetText.getText(url);

				if (data != "Check Internet Connection...") {
					ArrayList<String> struser = new ArrayList<>();
					XMLParser parser = new XMLParser();
					NodeList nl = parser.getDomElement(data).getElementsByTagName("WALLET");
					Log.d("XMLLength", "" + nl.getLength());
					if (nl.getLength() > 0) {
						for (int i = 0; i < nl.getLength(); i++) {
							ArrayList<String> row = new ArrayList<String>();
							Element e = (Element) nl.item(i);
							row.add(0, parser.getValue(e, "USER"));
							row.add(1, parser.getValue(e, "TRANSACTION"));
							row.add(2, parser.getValue(e, "TYPE"));
							row.add(3, parser.getValue(e, "CONSIDER"));
							row.add(4, parser.getValue(e, "AMOUNT"));
							row.add(5, parser.getValue(e, "OPENBAL"));
							row.add(6, parser.getValue(e, "CLOSEBAL"));
							row.add(7, parser.getValue(e, "NARRATION"));
							row.add(8, parser.getValue(e, "CREATED"));
							rows.add(row);
						}
						chk=0;
					} else {
						chk=1;
						// An empty page marks the end of the data. Later scrolls still increment
						// pageCount but start no new task until a new search clears lastdata.
						lastdata = true;
					}
				}
			} catch (Exception e) {
				chk = 1;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				layout_recharge_processing.setVisibility(View.GONE);
				if (chk == 0) {
					// The last visible position is captured before the adapter is replaced,
					// because setAdapter scrolls back to the top. setSelectionFromTop then puts
					// that row at the top. For example, if row 9 was last visible, row 9 becomes
					// the first shown row after the append.
					int p = list_wallet_statement.getLastVisiblePosition();
					walletstatement.addAll(rows);
					adapter = new WalletStatementAdapter(getActivity(),
							walletstatement);
					list_wallet_statement.setAdapter(adapter);
					list_wallet_statement.setSelectionFromTop(p, 0);
					mProgressDialog.dismiss();
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Three views each move 40 pixels up and back forever, 300 ms per direction, with start delays
	 * of 0, 100 and 200 ms, so they rise one after another in a wave. The animators are stored so
	 * that onPostExecute can cancel them.
	 */
	public void waveAnimation(){
		PropertyValuesHolder pvhY1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f);
		PropertyValuesHolder pvhX1 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f);
		waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, pvhX1, pvhY1);
		waveOneAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveOneAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveOneAnimator.setDuration(300);
		waveOneAnimator.start();

		PropertyValuesHolder pvhY2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f);
		PropertyValuesHolder pvhX2 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f);
		waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, pvhX2, pvhY2);
		waveTwoAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveTwoAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveTwoAnimator.setDuration(300);
		waveTwoAnimator.setStartDelay(100);
		waveTwoAnimator.start();


		PropertyValuesHolder pvhY3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40f);
		PropertyValuesHolder pvhX3 = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f);
		waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, pvhX3, pvhY3);
		waveThreeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
		waveThreeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		waveThreeAnimator.setDuration(300);
		waveThreeAnimator.setStartDelay(200);
		waveThreeAnimator.start();
	}

	/**
	 * The AnimationListener callbacks are empty; the wave uses ObjectAnimator, which does not
	 * report through this interface.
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
	 * Shows a short toast near the top of the screen, pushed 100 pixels down, with padding and a
	 * colored background set on the toast's view.
	 */
	public void alert(String msg) {
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
		View view = toast.getView();
		view.setPadding(20, 20, 20, 20);
		view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
		toast.show();
	}
	@Override
	public void onDestroy() {
		// The static offset is cleared so that a later instance of this screen starts from the
		// first page.
		pageCount = 0;
		super.onDestroy();
	}
}
