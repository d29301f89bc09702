/*
 * Adapts a string array for a list, showing each entry trimmed in the textView of the coustom_list
 * row layout.
 */
package store.payims.com;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class CoustomListAdaptor extends ArrayAdapter 
{
	String[] data;
	Context context;
	public CoustomListAdaptor(Activity context,String[] data) {
		super(context, R.layout.coustom_list, data);
		this.data=data;
		this.context=context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater LI = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row view is inflated on every call; convertView is not reused.
		View V = LI.inflate(R.layout.coustom_list, null,true);
		TextView txt = (TextView) V.findViewById(R.id.textView);
		txt.setText(data[position].trim());
		return V;
	}
}
