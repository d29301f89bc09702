/*
 * Binds a list of wallet statement entries, each a list of strings, to the rows of a list view.
 * getView reuses recycled rows through the ViewHolder stored as each row's tag and copies fixed
 * string positions into the holder's text views. It also draws an oval badge whose colour depends
 * on the entry's debit or credit marker. alert shows a short toast near the top of the screen with
 * a coloured background.
 */
package store.payims.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import store.payims.com.database.DatabaseHandler;

public class WalletStatementAdapter extends BaseAdapter
{
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<ArrayList<String>> _walletstatement;
	private int lastPosition = -1;
	View row;
	ProgressDialog pd;
	DatabaseHandler db;
	GradientDrawable gradientdrawable;
	/**
	 * The adapter keeps the caller's list reference itself, so getCount and getView read the list
	 * as it is at the moment the list view asks.
	 */
	public WalletStatementAdapter(Activity a, ArrayList<ArrayList<String>> d)
	{
		activity = a;
		_walletstatement = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		db = new DatabaseHandler(activity);
	}

	public int getCount()
	{
		return _walletstatement.size();
	}

	public Object getItem(int position)
	{
		return position;
	}
	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		row = convertView;
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// holder is attached as the tag; otherwise the saved tag gives back the same holder
		// without repeating the view lookups.
		if (convertView == null)
		{
			convertView =activity.getLayoutInflater().inflate(R.layout.row_wallet_statement, parent, false);
			row = convertView;
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

			Log.d("my", "new row is inflated for listview current position");
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
			Log.d("my", "row is taken from the holder");
		}

		// Each entry needs at least nine strings, because positions 2 to 8 are read here;
		// positions 0 and 1 are not shown.
		ArrayList<String> statement = _walletstatement.get(position);
		// A fresh 70 by 70 oval is built for every row, so an entry whose marker is neither dr nor
		// cr gets a drawable with no colour set rather than the previous row's colour.
		gradientdrawable = new GradientDrawable();
		gradientdrawable.setShape(GradientDrawable.OVAL);
		gradientdrawable.setSize(70, 70);
		holder.open.setText(statement.get(5));
		holder.close.setText(statement.get(6));

		holder.maintype.setText(statement.get(2));
		holder.txt_amount.setText(statement.get(4));
		holder.message.setText(statement.get(7));
		holder.date.setText(statement.get(8));
		holder.consider.setText(statement.get(3));
		// The marker is lower-cased and must equal dr or cr as a whole string, so "DR" gives dark
		// green and "Cr" gives red.
		if (statement.get(3).toLowerCase().matches("dr"))
		{
			gradientdrawable.setColor(Color.rgb(0, 98, 0));
		}
		else if (statement.get(3).toLowerCase().matches("cr"))
		{
			gradientdrawable.setColor(Color.rgb(187, 49, 49));
		}
		holder.consider.setBackground(gradientdrawable);

		
		return convertView;
	}
	public void alert(String message) {
		Toast toast = Toast.makeText(activity, message,
				Toast.LENGTH_SHORT);
		// TOP with a y offset of 1 places the toast just below the top edge, centred horizontally.
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 1);
		View tost = toast.getView();
		tost.setBackgroundColor(activity.getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
		toast.show();
	}
	
	
	

	/**
	 * Caches the seven text views, found once per inflated row, so that recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder
	{
		
		TextView consider,maintype,open,close,txt_amount,message,date;

		public ViewHolder(View base)
		{
			
			
			maintype=(TextView)base.findViewById(R.id.maintype);
			open= (TextView)base.findViewById(R.id.open);
			close=(TextView)base.findViewById(R.id.close);
			txt_amount=(TextView)base.findViewById(R.id.txt_amount);
			message=(TextView)base.findViewById(R.id.message);
			consider=(TextView)base.findViewById(R.id.consider);
			date=(TextView)base.findViewById(R.id.date);
			
		}
	}
}
