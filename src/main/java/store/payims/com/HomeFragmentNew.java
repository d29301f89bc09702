/*
 * Builds the home screen: a grid of operator types read from the local database, plus an
 * auto-advancing two-image slider. onCreateView loads the type list once and feeds each type's
 * display name into AdapTest in list order. Both getView and the click listener then index that
 * same list by grid position, so adapter order and list order must stay aligned. A tap either
 * opens DMRActivity or swaps in a recharge fragment after writing the chosen type into
 * MainActivity's static fields. init starts a Timer whose ticks are posted back to the UI thread
 * to flip the pager, and onDestroyView stops it.
 */
package store.payims.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.szugyi.circlemenu.view.CircleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Info_op_type;

public class HomeFragmentNew extends Fragment {
    protected CircleLayout circleLayout;
    View rootView;
    GridView category;
    String url;
    Vibrator vib;
    DatabaseHandler db;
    ArrayList<CharSequence> arropType = new ArrayList<CharSequence>();
    String optype = "0";

    ArrayList<Info_op_type> opTypes;


    int images[] = {R.drawable.mobile, R.drawable.dth, R.drawable.datacard, R.drawable.landline};

    /**
     * Static, so the pager reference and currentPage outlive a single fragment instance and are
     * shared by every HomeFragmentNew; each onCreateView rebinds mPager to the newest view.
     */
    private static ViewPager mPager;
    private static int currentPage = 0;
    private static final Integer[] IMAGES = {R.drawable.image1, R.drawable.image2};
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();
    /**
     * Set from IMAGES.length in init, so it is 2 with the current array; the slider wraps
     * currentPage back to 0 when it reaches this value.
     */
    private static int NUM_PAGES = 0;
    private Timer timer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_main, container, false);

        vib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        db = new DatabaseHandler(getActivity());

        // Copied into a fresh list whose order defines the grid positions for the adapter labels,
        // the icon lookup and the click lookup.
        opTypes = new ArrayList<Info_op_type>(db.getOptypearr());

        category = (GridView) rootView.findViewById(R.id.category);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.grid_item_anim);
        // Each cell's animation start is delayed by 0.2 of the animation's duration per column and
        // per row, so the cells appear in a staggered sweep.
        GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, .2f, .2f);
        category.setLayoutAnimation(controller);

        final AdapTest adap = new AdapTest(getActivity(), R.id.category);
        category.setAdapter(adap);

        // Labels are added in the same order as opTypes, which is what lets getView and
        // onItemClick use position to find the op_id.
        for (int i = 0; i < opTypes.size(); i++) {
            adap.add(opTypes.get(i).op_val);
        }

        category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // op_id is turned into text and compared with "17"; that type starts DMRActivity
                // instead of replacing the fragment, so MainActivity's static type fields are left
                // as they were.
                if (String.valueOf(opTypes.get(position).op_id).equals("17")) {
                    Intent intent = new Intent(getActivity(), DMRActivity.class);
                    startActivity(intent);
                } else {
                    Fragment fragment = null;
                    Bundle args = new Bundle();
                    fragment = new MainActivity1Fragment("home");
                    fragment.setArguments(args);

                    // Written before the transaction, so the replacement fragment finds the picked
                    // type's id (as a string) and its display name in MainActivity's static
                    // fields.
                    MainActivity.optype = "" + opTypes.get(position).op_id;
                    MainActivity.optypename = opTypes.get(position).op_val;

                    // A 150 ms vibration on tap; the recharge fragment then replaces whatever is
                    // in frame_container, with no back-stack entry.
                    vib.vibrate(150);
                    getFragmentManager().beginTransaction()
                            .replace(R.id.frame_container, fragment).commit();
                }
            }
        });

        //Slider Test
        init();


        return rootView;
    }

    /**
     * The image list is cleared before it is refilled, so repeated onCreateView calls don't
     * duplicate pages; the method then binds the pager and schedules the slider.
     */
    private void init() {
        ImagesArray.clear();
        for (int i = 0; i < IMAGES.length; i++)
            ImagesArray.add(IMAGES[i]);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        mPager.setAdapter(new SlidingImage_Adapter(getActivity(), ImagesArray));
        float density = getResources().getDisplayMetrics().density;
        NUM_PAGES = IMAGES.length;
        // Created on the thread running onCreateView, the UI thread, so posted Runnables run where
        // the ViewPager may be touched; the Timer thread itself never touches views.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Trace with NUM_PAGES 2: tick 1 shows page 0 and leaves 1, tick 2 shows page 1
                // and leaves 2, tick 3 sees 2, resets to 0 and shows page 0. After the first tick
                // the pages alternate on each tick.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        timer = new Timer();
        // The first tick comes after 5000 ms and then one every 5000 ms, on the Timer's background
        // thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops further ticks once the view is gone; init makes a new Timer on the next
        // onCreateView, so each view gets its own.
        timer.cancel();
    }

    /**
     * ArrayAdapter that also keeps its own groups list; add writes to both, while getCount and
     * getItem read only groups, so items must come in through this add to be counted.
     */
    public class AdapTest extends ArrayAdapter<String> {

        private List<String> groups = new ArrayList<String>();
        int pos;
        View row;
        /**
         * Loaded once per adapter from the app assets and applied only when a row is first
         * inflated, since recycled rows already carry it.
         */
        Typeface fontawesome = Typeface.createFromAsset(getActivity().getAssets(), "fonts/fontawesome-webfont.ttf");

        public void add(String object) {
            super.add(object);
            groups.add(object);
        }

        public int getCount() {
            return this.groups.size();
        }

        public String getItem(int index) {
            return this.groups.get(index);
        }

        public AdapTest(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.i("", "in get view offfff.");
            // pos and row are adapter fields rather than locals; row must be assigned before a
            // ViewHolder is built, because the holder's field initializers read it.
            this.pos = position;
            final ViewHolder holder;
            this.row = convertView;

            // Check if row is needed to create new one

            if (row == null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = layoutInflater.inflate(R.layout.row_home_main, null);

                // The constructor argument is ignored; the holder finds its two TextViews through
                // the enclosing adapter's row field while it is being constructed.
                holder = new ViewHolder(null);
                row.setTag(holder);

                holder.view_icon.setTypeface(fontawesome);

            } else {
                // if row is already created and existing view is passed, then use its holder into the row
                holder = (ViewHolder) row.getTag();
                Log.d("my", "row is taken from the holder");
            }

            holder.Opname = this.groups.get(pos);
            // The icon is picked by the op_id of the type at this position: ids 0–3 and 11–17 each
            // map to a fixed string resource, passed through Html.fromHtml, and any other id gets
            // fa_ban_empty. For example, op_id 13 shows fa_bolt_electricity.
            if (opTypes.get(position).op_id == 0) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_btc_bill)));

            } else if (opTypes.get(position).op_id == 1) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_tablet_mobile)));

            } else if (opTypes.get(position).op_id == 2) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_desktop_dth)));

            } else if (opTypes.get(position).op_id == 3) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_rss_datacard)));

            } else if (opTypes.get(position).op_id == 11) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_tint_gas)));

            } else if (opTypes.get(position).op_id == 12) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_rs_insurance)));

            } else if (opTypes.get(position).op_id == 13) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_bolt_electricity)));

            } else if (opTypes.get(position).op_id == 16) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_mobile_phone)));

            } else if (opTypes.get(position).op_id == 15) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_mixcloud_dth)));

            } else if (opTypes.get(position).op_id == 14) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_list_alt_bill)));
            } else if (opTypes.get(position).op_id == 17) {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_inr)));
            } else {
                holder.view_icon.setText(Html.fromHtml(getResources().getString(R.string.fa_ban_empty)));

            }
            holder.view_name.setText(holder.Opname);

            return row;
        }

        /**
         * Caches the row's icon and name views so recycled rows skip findViewById; Opname holds
         * the label that was last bound.
         */
        public class ViewHolder {
            TextView view_icon = (TextView) row.findViewById(R.id.view_icon);
            TextView view_name = (TextView) row.findViewById(R.id.view_name);

            String Opname, logo;

            public ViewHolder(View view) {
            }

        }
    }
}
