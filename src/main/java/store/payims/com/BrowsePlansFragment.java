/*
 * Lists recharge plans in a RecyclerView, built from a JSON array string passed to the
 * constructor. preparePlanItemsData turns each object's rs, desc, validity and last_update into a
 * PlanItems entry. These go into the list that the PlansList adapter holds by reference, and the
 * adapter is then notified. Tapping a row's select control hands that plan's amount to
 * RechargeActivityFragment.updateAmount. ItemOffsetDecoration adds the same spacing on all four
 * sides of every row.
 */
package store.payims.com;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.PlanItems;

public class BrowsePlansFragment extends Fragment {
    /**
     * With the no-argument constructor jsondata stays empty, which cannot be parsed as a JSON
     * array, so the catch runs and the list stays empty.
     */
    String jsondata = "",isCurrencyConversion="",fromActivity = "";
    RecyclerView transactionrv;
    private PlansList mAdapter;
    /**
     * The adapter keeps this same list object, so clearing and refilling it here changes what the
     * adapter shows.
     */
    private List<PlanItems> planItems = new ArrayList<>();
    String currency_code;
    DatabaseHandler db;


    public BrowsePlansFragment() {
        super();
    }

    public BrowsePlansFragment(String json) {
        super();
        jsondata = json;
    }

    public BrowsePlansFragment(String json, String currency_code, String isCurrencyConversion, String fromActivity) {
        super();
        this.jsondata = json;
        this.currency_code = currency_code;
        this.isCurrencyConversion = isCurrencyConversion;
        this.fromActivity = fromActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_browse_plans, container, false);

        transactionrv = (RecyclerView) view.findViewById(R.id.transactionrv);
        mAdapter = new PlansList(planItems);
        db = new DatabaseHandler(getActivity());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        transactionrv.setLayoutManager(mLayoutManager);
        transactionrv.setItemAnimator(new DefaultItemAnimator());
        // The offset comes from a dimension resource and is converted to whole pixels.
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.fbutton_default_padding_bottom);
        transactionrv.addItemDecoration(itemDecoration);
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_right_to_left);
        transactionrv.setLayoutAnimation(controller);

        transactionrv.setAdapter(mAdapter);
        // Parsing runs after the adapter is attached, so the notify at its end redraws the list on
        // screen.
        preparePlanItemsData();
        return view;
    }

    private void preparePlanItemsData()
    {
        try
        {
            // A parse error or a missing key in any row jumps to the catch. Rows added before the
            // failure stay in the list, but notifyDataSetChanged is skipped.
            JSONArray jsonrows = new JSONArray(jsondata);
            planItems.clear();

            if (jsonrows.length() > 0)
            {
                for(int i=0; i<jsonrows.length(); i++)
                {
                    JSONObject rowObj = jsonrows.getJSONObject(i);
                    // Each row needs all four keys as strings; getString throws when a key is
                    // missing.
                    PlanItems dbrow = new PlanItems(rowObj.getString("rs"), rowObj.getString("desc"), rowObj.getString("validity"), rowObj.getString("last_update"));
                    planItems.add(dbrow);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public class PlansList extends RecyclerView.Adapter<PlansList.MyViewHolder> {

        private List<PlanItems> plans;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView descriptions, validity, amount, select_plan;

            public MyViewHolder(View view) {
                super(view);
                descriptions = (TextView) view.findViewById(R.id.descriptions);
                validity = (TextView) view.findViewById(R.id.validity);
                amount = (TextView) view.findViewById(R.id.amount);
                select_plan = (TextView) view.findViewById(R.id.select_plan);
            }
        }


        public PlansList(List<PlanItems> plans) {
            this.plans = plans;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.plans_row_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Only the description and amount are bound; validity and last_update are parsed but
            // not shown in the row.
            final PlanItems planItem = plans.get(position);
            holder.descriptions.setText(planItem.getDesc());
            holder.amount.setText(planItem.getRs());
            holder.select_plan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is static, so the amount reaches the recharge screen without this
                    // fragment holding a reference to it.
                    RechargeActivityFragment.updateAmount(planItem.getRs());
                }
            });

        }

        @Override
        public int getItemCount() {
            return plans.size();
        }
    }


    public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

        private int mItemOffset;

        /**
         * The offset is in pixels and is applied to every side, so two neighbouring rows end up
         * separated by twice this value.
         */
        public ItemOffsetDecoration(int itemOffset) {
            mItemOffset = itemOffset;
        }

        public ItemOffsetDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
            this(context.getResources().getDimensionPixelSize(itemOffsetId));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Replaces whatever offsets the superclass set with the same value on all four sides.
            outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
        }
    }



}
