/*
 * Binds fund request rows to a list view by creating or recycling a row layout and filling its
 * views through a ViewHolder. The ViewHolder is cached in the view's tag so that findViewById runs
 * once per inflated row, not once per bind. The rows list is kept by reference from the
 * constructor, so the adapter shows whatever that list holds when getView runs.
 */
package store.payims.com;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import store.payims.com.database.DatabaseHandler;

/**
 * Shows fund request rows. Each row is a List<String> read by fixed index: 1 system banker (or 2
 * sponsor banker when 1 is empty), 3 user banker, 4 amount, 5 date, 6 status, 7 btn_set text, 8
 * approved by, 9 approved date. A row with fewer than ten entries throws in getView.
 */
public class FundRequestReportAdapter extends BaseAdapter {

    ProgressDialog pd;
    View row;
    private Activity activity;
    private List<List<String>> _walletstatement;
    private static LayoutInflater inflater = null;
    private int lastPosition = -1;
    DatabaseHandler db;

    public FundRequestReportAdapter(Activity a, List<List<String>> rows) {
        activity = a;
        this._walletstatement = rows;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        db = new DatabaseHandler(activity);
    }

    @Override
    public int getCount() {
        // Each element of the list is one row, so the count equals the number of fund requests.
        return _walletstatement.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row data, so callers get an Integer here.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        row = convertView;

        // Reuse the row's holder when the view is recycled
        ViewHolder holder = null;
        if (row == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the view twice.
            row = activity.getLayoutInflater().inflate(R.layout.row_fund_report, parent, false);
            holder = new ViewHolder(row);
            row.setTag(holder);
        } else {
            // A recycled view still carries the previous row's values, so every bound field below
            // is set again on each call.
            holder = (ViewHolder) row.getTag();
        }
        holder.user_banker.setText(_walletstatement.get(position).get(3));

        // Only an exact empty string triggers the fallback. For example, entries "" and "B" at 1
        // and 2 show "B", while "A" at 1 shows "A".
        if (!_walletstatement.get(position).get(1).equals("")) {
            holder.system_banker.setText(_walletstatement.get(position).get(1));
        } else {
            holder.system_banker.setText(_walletstatement.get(position).get(2));
        }

        // The font is applied so the R.string.fa_inr prefix added below draws as an icon.
        holder.amount.setTypeface(db.fontAwesomeFont);
        // Only the literal text "null" hides the status and date sections. The else branch must
        // set them visible again, or a recycled row that was hidden would stay hidden for the next
        // row.
        if (_walletstatement.get(position).get(4).equals("null")) {
            holder.fund_statuslayout.setVisibility(View.GONE);
            holder.fund_datelayout.setVisibility(View.GONE);
        } else {
            holder.fund_statuslayout.setVisibility(View.VISIBLE);
            holder.fund_datelayout.setVisibility(View.VISIBLE);
        }
        holder.amount.setText(activity.getResources().getString(R.string.fa_inr) + " " + _walletstatement.get(position).get(4));

        // The comparison is exact and case-sensitive. "APPROVED" gets the success color and
        // "PENDING" the pending color, while anything else, such as "approved" or "REJECTED", gets
        // fav_color.
        if (_walletstatement.get(position).get(6).equals("APPROVED")) {
            holder.status.setTextColor(activity.getResources().getColor(R.color.success));
        } else if (_walletstatement.get(position).get(6).equals("PENDING")) {
            holder.status.setTextColor(activity.getResources().getColor(R.color.pending));
        } else {
            holder.status.setTextColor(activity.getResources().getColor(R.color.fav_color));
        }

        holder.status.setText(_walletstatement.get(position).get(6));
        holder.btn_set.setText(_walletstatement.get(position).get(7));
        holder.approved_by.setText(_walletstatement.get(position).get(8));
        holder.approved_date_value.setText(_walletstatement.get(position).get(9));

        holder.date.setText(_walletstatement.get(position).get(5));
        holder.btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return row;
    }

    /**
     * Holds direct references to one inflated row's views, so rebinding a recycled row needs no
     * further lookups.
     */
    public class ViewHolder {
        TextView type, system_banker, user_banker, description, amount, status, btn_set, date, time,
                approved_date_value,approved_by;
        ImageView op_logo;
        RelativeLayout fund_statuslayout,fund_datelayout;

        public ViewHolder(View itemRow) {
            type = (TextView) itemRow.findViewById(R.id.wallet_recharge_type);
            op_logo = (ImageView) itemRow.findViewById(R.id.op_logo);
            system_banker = (TextView) itemRow.findViewById(R.id.system_banker);
            user_banker = (TextView) itemRow.findViewById(R.id.user_banker);
            amount = (TextView) itemRow.findViewById(R.id.amount);
            description = (TextView) itemRow.findViewById(R.id.narration);
            status = (TextView) itemRow.findViewById(R.id.status);
            date = (TextView) itemRow.findViewById(R.id.date);
            time = (TextView) itemRow.findViewById(R.id.time);
            approved_date_value = (TextView) itemRow.findViewById(R.id.approved_date_value);
            approved_by = (TextView) itemRow.findViewById(R.id.approved_by);
            btn_set = (TextView) itemRow.findViewById(R.id.btn_set);

            fund_statuslayout = (RelativeLayout) itemRow.findViewById(R.id.fund_statuslayout);
            fund_datelayout = (RelativeLayout) itemRow.findViewById(R.id.fund_datelayout);
        }
    }
}
