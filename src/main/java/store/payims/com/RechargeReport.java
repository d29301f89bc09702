/*
 * Shows a paged list of recharge transactions fetched as XML from a remote service, filtered by a
 * date range, a reload number and four values picked from dialogs. On creation it reads stored
 * credentials and the operator map from the local database, then DownloadMainType fills the
 * maintype, status and type maps from the server and, when it finishes, starts
 * DownloadWalletStatements for the first page and the waiting animation. Search and reset set the
 * static pageCount back to 0 and fetch again. Scrolling to the list's end raises pageCount and
 * runs LoadMoreDataTask, which appends rows until an empty page sets lastdata. The tasks share
 * walletstatement, the filter maps and the progress layout, and each rebuilds the adapter over the
 * shared list.
 */
package store.payims.com;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import store.payims.com.database.DatabaseHandler;

/**
 * The AnimationListener callbacks at the end are empty, so implementing the interface adds no
 * behaviour to the screen.
 */
public class RechargeReport extends Fragment implements Animation.AnimationListener{
 String formattedDate;
 TextView etFromDate,etToDate;
 	private AnimatorSet animatorSet1;
 private TextView hangoutTvOne, hangoutTvTwo, hangoutTvThree;
 	private ObjectAnimator waveOneAnimator,waveThreeAnimator,waveTwoAnimator;
 	/**
 	 * Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the dates always match
 	 * the yyyy-MM-dd form the request sends; it is used only from the UI thread, in onCreateView
 	 * and the picker callback.
 	 */
 	private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
 	/**
 	 * Becomes true only when LoadMoreDataTask gets an empty page; while true the scroll listener
 	 * starts no more loads, and DownloadWalletStatements sets it back to false for each new
 	 * search.
 	 */
 	boolean lastdata=false;
 	EditText etReload;
 	TextView maintype,status,type,operator,nodata_text,tvSearch,tvReset;
 	DatePickerDialog datePickerDialog;
 Calendar dateCalendar;
 RechargeReportAdapter adapter;
 	DatabaseHandler db;
 	String userid,username,password;
 	LinearLayout layout_recharge_processing;
 	ProgressDialog mProgressDialog ;
 	/**
 	 * Static, so it is shared by every instance of this fragment; it is sent as the offset
 	 * parameter, reset to 0 by search, reset and onDestroy, and raised by one for each end-of-list
 	 * scroll.
 	 */
 	public static int pageCount=0;
 	/**
 	 * Each inner list is one transaction holding ten strings in the fixed order added by the
 	 * download tasks, from LOGINID at index 0 to FOR_REFUND_TXNID at index 9.
 	 */
 	ArrayList<ArrayList<String>> walletstatement;
 	ListView list_wallet_statement;
 	AlertDialog adialog;
 	View rootView;
 	/**
 	 * These maps go from the display name shown in a picker to the key sent to the server; the
 	 * first three are filled by DownloadMainType and opMap is replaced from the database in
 	 * onCreateView.
 	 */
 	HashMap<String,String> maintypeMap=new HashMap<String, String>();
 	HashMap<String,String> statusMap=new HashMap<String, String>();
 	HashMap<String,String> cr_drMap=new HashMap<String, String>();
 	HashMap<String,String> opMap=new HashMap<String, String>();
 	/**
 	 * Collects the KEY of each TYPE element in the order the server sends them, alongside
 	 * cr_drMap.
 	 */
 	List<String> cR_DRtypeMap=new ArrayList<String>();
 
    /**
     * Records this screen's name in MainActivity's static field as soon as the fragment object is
     * built.
     */
    public RechargeReport() {
    	MainActivity.currentScreen="RechargeReport";
       
    }

    // Encodes a value so it can be placed safely in a URL query parameter
    private static String encodeParam(String value) throws UnsupportedEncodingException {
    	// Applies form encoding, so spaces become '+' and reserved characters become percent
    	// escapes; for example "a b&c" becomes "a+b%26c". The checked exception comes from
    	// URLEncoder's signature even though UTF-8 is always available.
    	return URLEncoder.encode(value, "UTF-8");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
    	  rootView = inflater.inflate(R.layout.fragment_recharge_report, container, false);
// The database handler supplies both the logged-in user's credentials and the operator list used
// as the operator filter.
db=new DatabaseHandler(getActivity());
// Positions 2, 3 and 4 of the returned array are taken as id, user name and password, so the array
// must hold at least five entries or this method throws.
String[] userdata=db.getUserDetails();
userid=userdata[2];
username=userdata[3];
password=userdata[4];

opMap=db.getAllOperatorList();
etFromDate=(TextView) rootView.findViewById(R.id.etFromDate);
etToDate=(TextView) rootView.findViewById(R.id.etToDate);
tvSearch=(TextView) rootView.findViewById(R.id.tvSearch);
tvReset=(TextView) rootView.findViewById(R.id.tvReset);
etReload=(EditText) rootView.findViewById(R.id.etReload);
maintype=(TextView) rootView.findViewById(R.id.maintype);
status=(TextView) rootView.findViewById(R.id.status);
type=(TextView) rootView.findViewById(R.id.type);
operator=(TextView) rootView.findViewById(R.id.operator);
nodata_text=(TextView) rootView.findViewById(R.id.nodata_text);
Calendar c = Calendar.getInstance();
System.out.println("Current time => "+c.getTime());



// Both ends of the range default to today, so the first automatic fetch covers only the current
// day.
formattedDate = formatter.format(c.getTime());
etFromDate.setText(formattedDate);
etToDate.setText(formattedDate);
list_wallet_statement=(ListView) rootView.findViewById(R.id.list_wallet_statement);
layout_recharge_processing=(LinearLayout) rootView.findViewById(R.id.layout_recharge_processing);

// The first statement fetch is chained from this task's onPostExecute, which runs after this
// method returns, so walletstatement is assigned by the time that fetch uses it.
new DownloadMainType().execute();
walletstatement=new ArrayList<ArrayList<String>>();
etFromDate.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// openCalander returns the field's text at the moment the dialog opens, so this leaves the
		// text as it was; the picked date is written later by the picker's own listener.
		etFromDate.setText(openCalander(etFromDate));

	}
});
etToDate.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		etToDate.setText(openCalander(etToDate));
	
		
	}
});
 maintype.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// The key strings must match the branches in showListViewDialog exactly (ignoring case);
		// "opid" selects the operator map.
		showListViewDialog("Maintype",maintype);
		
	}
});
 status.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		showListViewDialog("Status",status);
		
		
	}
});
 type.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		showListViewDialog("Type",type);
		
		
	}
});
 operator.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		showListViewDialog("opid",operator);
		
		
	}
});
tvSearch.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// A new search always starts from offset 0; DownloadWalletStatements then clears the list
		// and fetches the first page.
		pageCount=0;
		
		new DownloadWalletStatements().execute();
	}
	
});
tvReset.setOnClickListener(new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// With empty text the pickers normally find no map entry, so those parameters go out
		// empty, and the date parameter becomes only ":".
		etFromDate.setText("");
		etToDate.setText("");
		etReload.setText("");
	
		maintype.setText("");
		status.setText("");
		type.setText("");
		operator.setText("");
		pageCount=0;
		new DownloadWalletStatements().execute();
	}
	
});
    	return rootView;
    }
    /**
     * Fetches the first page for the current filters and replaces the whole list. Filter values
     * are read from the views in onPreExecute on the UI thread and kept in fields, so
     * doInBackground never touches a view.
     */
    public class DownloadWalletStatements extends AsyncTask<String, Void, Void> {
 	   
		 String data="", walletType="";
		 /**
		  * 0 means at least one transaction was parsed; 1 means an empty result or any exception,
		  * and it decides between showing the list and the no-data text.
		  */
		 int chk=0;
		 String datefrom="",dateto="",searchtext="",maintypetext="", statustext="", typetext="",opr="";
		 ArrayList<ArrayList<String>> rows=new ArrayList<ArrayList<String>>();
		
		 @Override
	        protected void onPreExecute() {
			 // Lets paging resume after an earlier search had reached its last page.
			 lastdata=false;
			 mProgressDialog = new ProgressDialog(getActivity());
			 mProgressDialog.setTitle("Get Wallet Statement.");
			 mProgressDialog.setMessage("Loading more...");
			 mProgressDialog.setIndeterminate(false);
			 datefrom=etFromDate.getText().toString().trim();
			 dateto=etToDate.getText().toString().trim();
			 searchtext=etReload.getText().toString().trim();
			 // Each lookup turns the shown name into the server key; a name with no entry gives
			 // null, which the request turns into an empty parameter.
			 maintypetext=maintypeMap.get(maintype.getText().toString().trim());
			 statustext=statusMap.get(status.getText().toString().trim());
			 typetext=cr_drMap.get(type.getText().toString().trim());
			 opr=opMap.get(operator.getText().toString());
			 // The list is cleared and a fresh adapter set before loading, so rows from the
			 // previous search vanish at once.
			 walletstatement.clear();
			 adapter = new RechargeReportAdapter(getActivity(),walletstatement);
			 list_wallet_statement.setAdapter(adapter);
			 layout_recharge_processing.setVisibility(View.VISIBLE);
		  	
	        }

	        @Override
	        protected Void doInBackground(String... params) {
	        	try
	            {
	            	// Every placeholder is replaced by plain text substitution; only user name,
	            	// password and reload number pass through encodeParam, and the date is sent as
	            	// from and to joined by ':'.
	            	data=InternetText.getText("https://recharge-service.example/software/transactions/get_all_transactions/?username=#USER#&password=#PASS#&offset=#PAGE#&date=#DATE#&reload_no=#RNUMBER#&maintype=#MAINTYPE#&opr=#OPID#&sts=#STATUS#&type=#TYPE#"
	            			.replace("#USER#", encodeParam(username))
	            			.replace("#PASS#", encodeParam(password))
	            			.replace("#PAGE#", pageCount+"")
	            			.replace("#MAINTYPE#", (maintypetext==null?"":maintypetext))
	            			.replace("#STATUS#", (statustext==null?"":statustext))
	            			.replace("#TYPE#", (typetext==null?"":typetext))
	            			.replace("#RNUMBER#", encodeParam(searchtext))
	            			.replace("#DATE#", datefrom+":"+dateto)
	            			.replace("#OPID#", (opr==null?"":opr)));
	            	if(data != "Check Internet Connection..."){
	                ArrayList<String> rowData=null;
	                XMLParser parser = new XMLParser();
	                Document doc = parser.getDomElement(data); // getting DOM element
	                 
	                // Each TRANSACTIONINFO element becomes one row; a reply with none of them
	                // counts as no data.
	                NodeList nl = doc.getElementsByTagName("TRANSACTIONINFO");
	                Log.d("XMLLength",""+nl.getLength());
	               	 
	             if(nl.getLength()>0){
	                for (int j = 0; j < nl.getLength(); j++) {
	                    rowData = new ArrayList<String>();
	                    Element e = (Element) nl.item(j);
	                  
	                    // The order of these ten adds fixes each field's index within a row, so
	                    // anything reading walletstatement depends on it, and LoadMoreDataTask
	                    // must keep the same order.
	                    rowData.add(parser.getValue(e, "LOGINID"));
	                    rowData.add(parser.getValue(e, "RELOADNO"));
	                    rowData.add(parser.getValue(e, "OPERATOR"));
	                    rowData.add(parser.getValue(e, "OPERATORLOGO"));
	                    rowData.add(parser.getValue(e, "AMOUNT"));
	                    rowData.add(parser.getValue(e, "USERDELIVERABLEAMOUNT"));
	                    rowData.add(parser.getValue(e, "STATUS"));
	                    rowData.add(parser.getValue(e, "UPDATEDTIME"));
	                    rowData.add(parser.getValue(e, "INSERTEDTIME"));
	                    rowData.add(parser.getValue(e, "FOR_REFUND_TXNID"));
	                   
	                    rows.add(rowData);
	                }
	            
	                chk=0;
	             } else{
	            	 chk=1;
	             }
	            }
	            	}
	            catch(Exception e){
	              // Network, encoding and parse errors all end here and are handled the same way
	              // as an empty result.
	              chk=1;
	            }
	           		               
	            return null;
	        }
	        @Override
	        protected void onPostExecute(Void unused) {
	        	
	        	try{
	                // The three animators exist only once DownloadMainType has finished, so a
	                // search started before then skips this block.
	                if (waveOneAnimator != null && waveTwoAnimator!=null && waveThreeAnimator!=null) {
	                	waveOneAnimator.cancel();
	                	waveOneAnimator.removeAllListeners();
	                	waveTwoAnimator.cancel();
	                	waveTwoAnimator.removeAllListeners();
	                	waveThreeAnimator.cancel();
	                	waveThreeAnimator.removeAllListeners();
	                }
	        		layout_recharge_processing.setVisibility(View.GONE);
	        	if(chk==0){
	        		
	        		Log.d("chk", ""+chk);
	        		// Rows are appended to the list cleared in onPreExecute and a new adapter is
	        		// set over it.
	        		walletstatement.addAll(rows);
	        		adapter = new RechargeReportAdapter(getActivity(),walletstatement);
	    			list_wallet_statement.setAdapter(adapter);
	    			nodata_text.setVisibility(View.GONE);
	        		mProgressDialog.dismiss();
	        		list_wallet_statement.setVisibility(View.VISIBLE);
	        		// A new scroll listener replaces the old one after each successful first page;
	        		// it reads this task's chk, which is 0 in this branch.
	        		list_wallet_statement.setOnScrollListener(new AbsListView.OnScrollListener() {
		    	        
		    	        public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	            
		    	        	// count is decremented before the comparison, so it becomes the last
		    	        	// index: with 10 rows it is 9, and a load starts once position 9 is
		    	        	// visible and the adapter has more than 3 rows.
		    	        	int count=list_wallet_statement.getCount();
		                    if(scrollState==SCROLL_STATE_IDLE){
		                        if((list_wallet_statement.getLastVisiblePosition() >= --count) && (list_wallet_statement.getAdapter().getCount()>3))
		                        {
		                        if(chk==0){
		                        pageCount++;
		                        
		                        if(lastdata==false)
		                        {
		                          
		                        new LoadMoreDataTask().execute();
		                        }
		                        }
		                        }
		                        else if((list_wallet_statement.getLastVisiblePosition() >= count)&&searchtext.length()>0)
		                        {
		                            pageCount++;
		                            
		                            if(lastdata==false)
		                            {
		                            
		                            new LoadMoreDataTask().execute();
		                            }
		                        }
		                    }	                   
		    	        }
		    	          
		    	        @Override
		    	        public void onScroll(AbsListView view, int firstVisibleItem,
		    	            int visibleItemCount, int totalItemCount) {
		    	            
		    	        }
		    	    });
	        	}
	        	else 
	        	{
	        		// Empty or failed results hide the list and show the no-data text instead.
	        		list_wallet_statement.setVisibility(View.GONE);
	        		mProgressDialog.dismiss();
	        		nodata_text.setVisibility(View.VISIBLE);
	        	}
		  					
	        }catch(Exception e){}		   
		}
 		
 	}
    
    /**
     * Opens a date picker on today's date, not on the field's current value; show() does not wait,
     * so the returned text is the field's content before any choice, and the picked date is
     * written by the listener below.
     */
    public String openCalander(final TextView dateField) {
    	Calendar myCalendar = Calendar.getInstance();
        datePickerDialog=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				dateCalendar = Calendar.getInstance();
				// The picker's month is already zero-based, as Calendar.set expects, so it passes
				// straight through.
				dateCalendar.set(year, monthOfYear, dayOfMonth);
				dateField.setText(formatter.format(dateCalendar.getTime()));
			}
		},
		myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
		myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
		return dateField.getText().toString();
    }
    /**
     * Fills a dialog list with the names of the map chosen by key; an unknown key gives an empty
     * list. HashMap key sets have no defined order, so names can appear in any order.
     */
    public void showListViewDialog(String key, TextView tv){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
	    LayoutInflater inflater = getActivity().getLayoutInflater();

	    View dialogView = inflater.inflate(R.layout.dialog_listview, null);
	    builder.setView(dialogView);
	    builder.setTitle("Select "+key);
	    ListView listView=(ListView)dialogView.findViewById(R.id.listView1);
		List<String> listtosend=new ArrayList<String>();
		if(key.equalsIgnoreCase("Maintype"))
		{
			listtosend.addAll(maintypeMap.keySet());
		}
		else if(key.equalsIgnoreCase("Status"))
		{
			listtosend.addAll(statusMap.keySet());
		}
		else if(key.equalsIgnoreCase("Type"))
		{
			listtosend.addAll(cr_drMap.keySet());
		}
		else if(key.equalsIgnoreCase("opid"))
		{
			listtosend.addAll(opMap.keySet());
			
		}
		
		
	    DialogListView dl=new DialogListView(getActivity(), listtosend,tv);
	    listView.setAdapter(dl);
	    // The dialog is kept in a field so a row click in DialogListView can close it.
	    adialog=builder.show();
	}
    
    /**
     * Adapter for the picker dialog: each row shows one name, and clicking it copies that name
     * into the target TextView and closes adialog.
     */
    public class DialogListView extends BaseAdapter {
   	 
		private Activity activity;
		private LayoutInflater inflater = null;
		List<String> _userdata;
		int j=0;
		DatabaseHandler db;
       TextView tv;
        
        public DialogListView(Activity a,  List<String>userdata,TextView tv){
        	activity = a;
        	 _userdata=userdata;
        	 inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	 db=new DatabaseHandler(activity);
        	 this.tv=tv;
        }

		@Override
		public int getCount() {
			return _userdata.size();
		}

		@Override
		public Object getItem(int position) {
			
			// Returns the position rather than the name; getView reads names straight from
			// _userdata.
			return position;
		}
		 public class ViewHolder {

		    	/**
		    	 * This initializer reads the outer field row while the holder is being built, so a
		    	 * holder may only be created after row holds the inflated view; the constructor's
		    	 * argument is ignored.
		    	 */
		    	TextView description = (TextView) row.findViewById(R.id.description);

		    	public ViewHolder(View view) {
		    	}

		    }
		 View row;

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// row is set before any holder is built, which the ViewHolder initializer needs.
			row=view;
			ViewHolder holder;
			 if (view == null) {
		    			row = activity.getLayoutInflater().inflate(R.layout.row_dialog_listview, null);

		    	
		    			holder = new ViewHolder(null);
		    			row.setTag(holder);
		    		} else {
		    			// A recycled row already carries its holder as the tag from when it was
		    			// first inflated.
		    			holder = (ViewHolder) view.getTag();
		    			
		    			Log.d("my", "row is taken from the holder");
		    		}
			 holder.description.setText(_userdata.get(position));
			 final ViewHolder fholder = holder;
		 		  
			 // The listener is set again on every bind, so a recycled row always copies the name
			 // it now shows.
			 fholder.description.setOnClickListener(new View.OnClickListener()
	            {
	                 public void onClick(View v) {
	                	tv.setText(fholder.description.getText().toString());
	                	adialog.dismiss();
	                }
	            });
			return row;
		}
        
		@Override
        public long getItemId(int position) {
            return position;
        }
    }
    
   

    
    @Override
    public void onDestroy()
    {
    	// Resets the shared static offset so the next instance of this screen starts from page 0.
    	pageCount=0;
    	super.onDestroy();
    }
    /**
     * Downloads the filter choices: MAINTYPE and STATUS elements become NAME to KEY entries in
     * their maps, and TYPE elements fill both cr_drMap and cR_DRtypeMap. The maps are written on
     * the background thread and read by the UI only after onPostExecute.
     */
    private class DownloadMainType extends AsyncTask<Void, Void, Void> {
    	   String data;
    	    int chk=0;
    		
    		@Override
            protected void onPreExecute() {
    		
    			super.onPreExecute();
    			
    			layout_recharge_processing.setVisibility(View.VISIBLE);
    		
    			
    			
        }

        @Override
        protected Void doInBackground(Void... params) {
        	try
            {
            	// This request sends no parameters; the same reply carries all three kinds of
            	// elements.
            	data=InternetText.getText("http://recharge-service.example/software/transactions/android_get_maintype/");
            	if(data != "Check Internet Connection..."){
               
                  ArrayList<String> rowData=null;
                XMLParser parser = new XMLParser();
                Document doc = parser.getDomElement(data); // getting DOM element
                 
                NodeList nl = doc.getElementsByTagName("MAINTYPE");
                Log.d("",""+nl.getLength());
               	 
             if(nl.getLength()>0){
                for (int j = 0; j < nl.getLength(); j++) {
                    rowData = new ArrayList<String>();
                    Element e4 = (Element) nl.item(j);
                    // A repeated NAME overwrites the earlier entry, so only the last KEY for a
                    // name is kept.
                    maintypeMap.put(parser.getValue(e4, "NAME"),parser.getValue(e4, "KEY"));

                	}
                }
             
                NodeList nl1 = doc.getElementsByTagName("STATUS");
                 
              if(nl1.getLength()>0){
                 for (int j = 0; j < nl1.getLength(); j++) {
                     rowData = new ArrayList<String>();
                     Element e = (Element) nl1.item(j);
                	
                     statusMap.put(parser.getValue(e, "NAME"),parser.getValue(e, "KEY"));
                     
                 }
              }
              
              
              NodeList nl2 = doc.getElementsByTagName("TYPE");
                 
              if(nl2.getLength()>0){
                 for (int j = 0; j < nl2.getLength(); j++) {
                     rowData = new ArrayList<String>();
                     Element e2 = (Element) nl2.item(j);
                     cR_DRtypeMap.add(parser.getValue(e2, "KEY"));
                     cr_drMap.put(parser.getValue(e2, "NAME"),parser.getValue(e2, "KEY"));
                     
                 }
                 
              }
               
              
            	}
            }
            catch(Exception e){
             
            }
            return null;
                }
            
             
         
        @Override
        protected void onPostExecute(Void unused) {
        	
        	try{
               
        		layout_recharge_processing.setVisibility(View.GONE);
        		// The first statement fetch starts only after the maps are filled, so its filter
        		// lookups can find entries.
        		new DownloadWalletStatements().execute();
  				// The three dots are looked up here, just before waveAnimation needs them as
  				// animation targets.
  				hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
  				hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
  				hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
  				waveAnimation();
  			
        }catch(Exception e){}	
         		
        }
    
}
    /**
     * Bounces three text views 40 pixels up and back, 300 ms each way, repeating forever; the
     * start delays of 0, 100 and 200 ms put them out of step to form a wave, and X stays at 0. The
     * animators are kept in fields so DownloadWalletStatements can cancel them.
     */
    public void waveAnimation(){
  	PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat(
  				View.TRANSLATION_Y, -40);
  		PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(
  				View.TRANSLATION_X, 0F);
  		waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne,
  				translationX, translationY);
  		waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
  		waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
  		waveOneAnimator.setDuration(300);
  		waveOneAnimator.start();

  		PropertyValuesHolder translationYTwo = PropertyValuesHolder.ofFloat(
  				View.TRANSLATION_Y, -40);
  		PropertyValuesHolder translationXTwo = PropertyValuesHolder.ofFloat(
  				View.TRANSLATION_X, 0F);
  		waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo,
  				translationXTwo, translationYTwo);
  		waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
  		waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
  		waveTwoAnimator.setDuration(300);
  		waveTwoAnimator.setStartDelay(100);
  		waveTwoAnimator.start();

  		PropertyValuesHolder translationYThree = PropertyValuesHolder
  				.ofFloat(View.TRANSLATION_Y, -40);
  		PropertyValuesHolder translationXThree = PropertyValuesHolder
  				.ofFloat(View.TRANSLATION_X, 0F);
  		waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(
  				hangoutTvThree, translationXThree, translationYThree);
  		waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
  		waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
  		waveThreeAnimator.setDuration(300);
  		waveThreeAnimator.setStartDelay(200);
  		waveThreeAnimator.start();
  	}
    /**
     * Fetches the page at the current pageCount and appends it to the list. It reads the filters
     * from the views again when it starts, so edits made after the search apply to later pages.
     */
    private class LoadMoreDataTask extends AsyncTask<String, Void, Void> {
		 

		 String data;
		 int chk=0;
		 String datefrom,dateto,searchtext,maintypetext, statustext, typetext,opr;
		 ArrayList<ArrayList<String>> rows=new ArrayList<ArrayList<String>>();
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
			 opr=opMap.get(operator.getText().toString());
			 maintypetext=maintypeMap.get(maintype.getText().toString().trim());
			 statustext=statusMap.get(status.getText().toString().trim());
			 typetext=cr_drMap.get(type.getText().toString().trim());
			 layout_recharge_processing.setVisibility(View.VISIBLE);
		  	
	        }

	        @Override
	        protected Void doInBackground(String... params) {
	        	try
	            {
	            	data=InternetText.getText("https://recharge-service.example/software/transactions/get_all_transactions/?username=#USER#&password=#PASS#&offset=#PAGE#&date=#DATE#&reload_no=#RNUMBER#&maintype=#MAINTYPE#&opr=#OPID#&sts=#STATUS#&type=#TYPE#"
	            			.replace("#USER#", encodeParam(username))
	            			.replace("#PASS#", encodeParam(password))
	            			.replace("#PAGE#", pageCount+"")
	            			.replace("#MAINTYPE#", (maintypetext==null?"":maintypetext))
	            			.replace("#STATUS#", (statustext==null?"":statustext))
	            			.replace("#TYPE#", (typetext==null?"":typetext))
	            			.replace("#RNUMBER#", encodeParam(searchtext))
	            			.replace("#DATE#", datefrom+":"+dateto)
	            			.replace("#OPID#", (opr==null?"":opr)));
	            	if(data != "Check Internet Connection..."){
	                ArrayList<String> rowData=null;
	                XMLParser parser = new XMLParser();
	                Document doc = parser.getDomElement(data); // getting DOM element
	                 
	                NodeList nl = doc.getElementsByTagName("TRANSACTIONINFO");
	                Log.d("",""+nl.getLength());
	               	 
	             if(nl.getLength()>0){
	                for (int j = 0; j < nl.getLength(); j++) {
	                    rowData = new ArrayList<String>();
	                    Element e = (Element) nl.item(j);
	                  
	                    rowData.add(parser.getValue(e, "LOGINID"));
	                    rowData.add(parser.getValue(e, "RELOADNO"));
	                    rowData.add(parser.getValue(e, "OPERATOR"));
	                    rowData.add(parser.getValue(e, "OPERATORLOGO"));
	                    rowData.add(parser.getValue(e, "AMOUNT"));
	                    rowData.add(parser.getValue(e, "USERDELIVERABLEAMOUNT"));
	                    rowData.add(parser.getValue(e, "STATUS"));
	                    rowData.add(parser.getValue(e, "UPDATEDTIME"));
	                    rowData.add(parser.getValue(e, "INSERTEDTIME"));
	                    rowData.add(parser.getValue(e, "FOR_REFUND_TXNID"));
	                   
	                    rows.add(rowData);
	                }
	            
	                chk=0;
	             } else{
	            	 // An empty page marks the end, so the scroll listener starts no more loads
	            	 // until a new search clears lastdata.
	            	 lastdata=true;
	            	 chk=1;
	             }
	            	}
	            }
	            catch(Exception e){
	              chk=1;
	            }
	            return null;
	        }
	        @Override
	        protected void onPostExecute(Void unused) {
	        	try{
	        		layout_recharge_processing.setVisibility(View.GONE);
	        	// On chk 1 the list is left as it was and only the progress layout is hidden.
	        	if(chk==0){
	        		 // Setting a new adapter resets the scroll, so the last visible position is
	        		 // saved first and restored afterwards; if row 19 was last visible, row 19
	        		 // sits at the top after the append.
	        		 int currentPosition = list_wallet_statement.getLastVisiblePosition();
	        		 walletstatement.addAll(rows);
	            	adapter = new RechargeReportAdapter(getActivity(),walletstatement);
		        	list_wallet_statement.setAdapter(adapter);
		        	list_wallet_statement.setSelectionFromTop(currentPosition, 0);	
		        	mProgressDialog.dismiss();
		        	
	        	}
	           	}catch(Exception e){}	
	         	   				
	        }
	        
	}
    /**
     * Shows a short toast near the top of the screen, 100 pixels down, with padding and a coloured
     * background.
     */
    public void alert(String data) {

    	Toast toast = Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        View view = toast.getView();

          view.setPadding(20, 20, 20, 20);
          view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        toast.show();
        }
    /**
     * These callbacks belong to view Animation; the wave uses ObjectAnimator, which reports
     * through a different listener type, so nothing here runs for it.
     */
    @Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	
}
