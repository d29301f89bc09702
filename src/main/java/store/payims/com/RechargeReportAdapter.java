/*
 * Binds a list of transaction records, each a list of strings, to the rows of a recharge report
 * list, and lets the user ask for a refund on completed ones. getView reuses rows through
 * ViewHolder tags and fills the text from fixed field indices. It also colors a rounded status
 * badge from the status text and shows the refund button only for a complete status. Tapping
 * refund starts the refund task, which shows the shared progress dialog and sends the request over
 * the network or by SMS, depending on stored settings. It then dismisses the dialog and reports
 * the outcome through alert. The DatabaseHandler created in the constructor supplies templates,
 * credentials and mode to all of these steps.
 */
package store.payims.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import store.payims.com.database.DatabaseHandler;

public class RechargeReportAdapter extends BaseAdapter{

		/**
		 * The outer list holds one entry per row, and each inner list is read by index. getView
		 * reads indices up to 16, so each inner list must hold at least 17 strings.
		 */
		private ArrayList<ArrayList<String>> _walletstatement;
			private static LayoutInflater inflater =null;
			private Activity activity;
			    
			    private int lastPosition = -1;
			    GradientDrawable gradientdrawable;
			    /**
			     * Shared by the refund task's onPreExecute and onPostExecute. A second refund
			     * started before the first finishes replaces this reference.
			     */
			    ProgressDialog pd;
			DatabaseHandler db;

		public RechargeReportAdapter(Activity a, ArrayList<ArrayList<String>> walletstatement) {
		this.activity = a;
		this._walletstatement = walletstatement;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			db=new DatabaseHandler(activity);
	}

			@Override
			public int getCount() {
			return _walletstatement.size();
	}

			@Override
			public Object getItem(int position) {
			// Returns the position itself rather than the row's data, so callers of getItem
			// receive an Integer.
			return position;
	}

			@Override
			public long getItemId(int position) {
			return position;
	}

			/**
			 * Caches the row's child views once when the row is inflated, so a reused row skips
			 * repeated findViewById lookups.
			 */
			public  class ViewHolder {
			TextView tvSNo,maintype,tvReloadNo,tvReloadAmt,tvOperator,tvUpdatedTime,tvStatus,tvrefund;
				ImageView ivoperator;

            public ViewHolder(View row)
            {
                tvSNo=(TextView)row.findViewById(R.id.tvSNo);
                maintype=(TextView)row.findViewById(R.id.maintype);
                tvReloadNo=(TextView)row.findViewById(R.id.tvReloadNo);
                tvReloadAmt=(TextView)row.findViewById(R.id.tvReloadAmt);
                tvOperator=(TextView)row.findViewById(R.id.tvOperator);
                tvUpdatedTime=(TextView)row.findViewById(R.id.tvUpdatedTime);
                tvStatus=(TextView)row.findViewById(R.id.tvStatus);
                ivoperator=(ImageView)row.findViewById(R.id.ivoperator);
                tvrefund=(TextView)row.findViewById(R.id.tvrefund);
            }
        }

	View row;
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
		    row=convertView;
		  ViewHolder holder =null;

		    // A null convertView means no reused row is available. A new row is then inflated and
		    // its holder stored as the tag, which the else branch reads back.
		    if (row == null)
		    {
		    row = activity.getLayoutInflater().inflate(R.layout.row_recharge_report, parent, false);
		            holder = new ViewHolder(row);
		            row.setTag(holder);
					Log.d("my", "new row is inflated for listview current position");
		    }
		    else
		    {
			holder = (ViewHolder) row.getTag();
			Log.d("my", "row is taken from the holder");
		    }

			    List<String> walletstatementlist = _walletstatement.get(position);
					// Serial numbers start at one, so position 0 shows "1.".
					String val=(position + 1) + ".";
					holder.tvSNo.setText(val); 

				if (walletstatementlist.get(13).toString().matches("Success")||walletstatementlist.get(13).toString().matches("Refunded")||walletstatementlist.get(13).toString().matches("Pending")) {
					holder.tvStatus.setTextColor(Color.WHITE);
				} else {
					holder.tvStatus.setTextColor(Color.parseColor("#bf000000"));
				}
				// A new drawable is built on each bind, so rows do not share one background
				// instance whose color would change for all of them.
				gradientdrawable = new GradientDrawable();
				gradientdrawable.setShape(GradientDrawable.RECTANGLE);

				holder.tvReloadNo.setVisibility(View.VISIBLE);
				holder.tvReloadAmt.setVisibility(View.VISIBLE);
				holder.tvOperator.setVisibility(View.VISIBLE);

				// String.matches needs the whole lowercased status to equal the pattern.
				// "Complete" turns green, but "Completed" falls through to orange. "refund",
				// "fail", "generated" and "fund" likewise match only those exact words.
				if(walletstatementlist.get(13).toString().toLowerCase().matches("complete")){
					gradientdrawable.setColor(Color.rgb(0,98,0));
				} 
				
				else if(walletstatementlist.get(13).toString().toLowerCase().matches("refund")){
					gradientdrawable.setColor(Color.rgb(34,125,181));  
				}
				else if(walletstatementlist.get(13).toString().toLowerCase().matches("fail")){
					gradientdrawable.setColor(Color.rgb(187, 49, 49));
				}

				else if(walletstatementlist.get(13).toString().toLowerCase().matches("generated") || walletstatementlist.get(13).toString().toLowerCase().matches("fund")){
					gradientdrawable.setColor(Color.rgb(174, 141, 40));
				} else {
					gradientdrawable.setColor(Color.rgb(255, 128, 0));      
				}

				gradientdrawable.setCornerRadius(25);
				holder.tvStatus.setBackground(gradientdrawable);
				// Because this comes after the badge is applied, the status text ends up white
				// whichever color was chosen above.
				holder.tvStatus.setTextColor(Color.WHITE);
				holder.tvStatus.setPadding(5,2,5,2);
				
				// The refund button shows only when the status equals "complete" in any letter
				// case. It is hidden otherwise because a reused row may still have it visible.
				if(!walletstatementlist.get(13).toString().equalsIgnoreCase("complete")){ 
					holder.tvrefund.setVisibility(View.GONE);
				}else{
					holder.tvrefund.setVisibility(View.VISIBLE);
				}
				
				// Field 1 is the reload number, 8 the amount, 4 the operator, 13 the status (shown
				// in upper case) and 16 the update time.
				holder.tvReloadNo.setText(walletstatementlist.get(1));
				holder.tvReloadAmt.setText(walletstatementlist.get(8));
				holder.tvOperator.setText(walletstatementlist.get(4));
				holder.tvStatus.setText(walletstatementlist.get(13).toUpperCase());
				holder.tvUpdatedTime.setText(walletstatementlist.get(16).toString());
				
				// Loads the operator logo from the URL in field 7 only when that field is
				// non-empty.
				if(!walletstatementlist.get(7).toString().equalsIgnoreCase("")){
					Picasso.with(activity).load(walletstatementlist.get(7).toString()).into(holder.ivoperator);
				}
				
				// Held as final so the listener made for this bind sends this row's transaction
				// id, taken from field 9.
				final String transaction =walletstatementlist.get(9);
				holder.tvrefund.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Replaces the #TXNID# placeholder in the template stored under key "11"
						// with the id. "refund" is the label put in front of the result message.
						new refund().execute(db.getWeb("11").replace("#TXNID#",transaction),"refund");

					}
				});

			    return row;


		}


			/**
			 * Runs one refund request off the UI thread, with the progress dialog shown from start
			 * to finish. params[0] is the request text and params[1] the label.
			 */
			public class refund extends AsyncTask<String, Void, String> {

				int chk;
				String data;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					pd = ProgressDialog.show(activity, "Please wait...", null, true);
				}

				@Override
				protected String doInBackground(String... params) {
					// params[0] is the refund query, params[1] the label shown in the result
					String querymessage=params[0];
					// Index 2 of the user details is sent as the SPIN value and index 3 as the
					// password.
					String SPIN = db.getUserDetails()[2];
					String pass =db.getUserDetails()[3];


					// Network mode needs a non-empty SPIN and mode "2". Otherwise the request goes
					// out by SMS and success is reported without waiting for any reply.
					if(!SPIN.equals("") && db.getMode().equals("2")) {
						// Only the spaces in the request are encoded, as %20. The names of the
						// request and SPIN parameters come from the templates under keys "15" and
						// "16".
						data = InternetText.getText(db.getWeb("5") + "?" + db.getWeb("15") + "=" + querymessage.replace(" ", "%20")
								+ "&Password=" + pass + "&"+db.getWeb("16")+"=" + SPIN + "&mode=GPRS");

						// When the fixed connection-failure text comes back, the message becomes a
						// hint to switch to SMS mode, with the label in front.
						if (data == "Check Internet Connection...") {
							data = params[1]+": Check Internet Connection or Set sms mode...";
							chk = 0;
						} else {
							chk=1;
						}
					} else {
						// Sends to the number from getVmn after removing every "MTU ", so "MTU RF
						// 55" is sent as "RF 55".
						DatabaseHandler.sendSMS(db.getVmn(),querymessage.replaceAll("MTU ", ""));
						chk = 0;
						data = params[1]+": successfull...";
					}


					return data;
				}

				@Override
				protected void onPostExecute(String result) {
					// Any exception while dismissing the dialog or showing the toast is caught and
					// dropped, and then no message appears.
					try {
						super.onPostExecute(result);
						pd.dismiss();
						alert(result);
					} catch (Exception e) {
					}
				}
			}

			public void alert(String pmessage)
	{
	 Toast toast = Toast.makeText(activity,pmessage, Toast.LENGTH_SHORT);
	// Shows the message at the top, centered horizontally, 1 pixel below the edge, on a colored
	// background.
	toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 1);
	toast.getView().setBackgroundColor(activity.getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
	toast.show();
	}
	
  
}
