/*
 * Home screen with one circular menu entry per operator type read from the local database. Each
 * entry is a RelativeLayout whose id is the type's op_id, holding a named CircleImageView as child
 * 0 and an icon-font TextView as child 1. The listeners read the name from child 0 to label the
 * selection and use the entry's id to pick the operator type. Tapping an entry stores the type in
 * MainActivity's static fields and opens MainActivity1Fragment, while tapping the centre opens
 * RechargeReport.
 */
package store.payims.com;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.szugyi.circlemenu.view.CircleImageView;
import com.szugyi.circlemenu.view.CircleLayout;

import java.util.ArrayList;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Info_op_type;

public class HomeFragment extends Fragment implements CircleLayout.OnItemSelectedListener,
		CircleLayout.OnItemClickListener, CircleLayout.OnRotationFinishedListener, CircleLayout.OnCenterClickListener{

    protected CircleLayout circleLayout;
    protected TextView selectedTextView;
    String url;
    DatabaseHandler db;
    View rootView;
    ArrayList<Info_op_type> opTypes;
    ArrayList<CharSequence> arropType= new ArrayList<CharSequence>();
    String optype="0";
    int[] images ={R.drawable.mobile,R.drawable.dth,R.drawable.datacard,R.drawable.landline};
    boolean chk=false;
    Vibrator vib;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_homecircular, container, false);
        circleLayout = (CircleLayout) rootView.findViewById(R.id.circle_layout);
        // Drops any child views from the layout so the circle holds only the entries added below.
        circleLayout.removeAllViews();
        vib = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);

        db = new DatabaseHandler(getActivity());
        opTypes=new ArrayList<Info_op_type>(db.getOptypearr());
        selectedTextView = (TextView)rootView.findViewById(R.id.selected_textView);

		//===Adding images===//
        for (int i = 0; i < opTypes.size(); i++) {
            // Builds entries in the order the database returns them; onAddClick ignores the null
            // view argument.
            onAddClick(null,i);
        }

        circleLayout.setOnItemSelectedListener(this);
        circleLayout.setOnItemClickListener(this);
        circleLayout.setOnRotationFinishedListener(this);
        circleLayout.setOnCenterClickListener(this);
        // The first label comes from whatever item the circle reports as selected; an item that is
        // not a RelativeLayout leaves the label empty.
        View selectedItem = circleLayout.getSelectedItem();
        String string="";
        if(selectedItem instanceof RelativeLayout){
            string=((CircleImageView)((RelativeLayout) selectedItem).getChildAt(0)).getName();
        }
        selectedTextView.setText(string.toUpperCase());

        return rootView;
    }

    @Override
    public void onItemSelected(View view) {
        String str=null;
        if(view instanceof RelativeLayout){
            str=((CircleImageView)((RelativeLayout) view).getChildAt(0)).getName();
        }
        chk=true;
        // The name is the op_val set on the CircleImageView in onAddClick, shown in upper case.
        selectedTextView.setText(str.toUpperCase());

    }

    @Override
    public void onItemClick(View view) {
        Fragment fragobj=new MainActivity1Fragment("home");
        Bundle args = new Bundle();
        fragobj.setArguments(args);
        // view is the clicked RelativeLayout, whose id is op_id, so op_id 2 stores "2"; the type
        // name is taken from the label written by the last selection.
        MainActivity.optype=""+view.getId();
        MainActivity.optypename=selectedTextView.getText().toString();
        // A 150 ms vibration as feedback for the tap.
        vib.vibrate(150);
        getFragmentManager().beginTransaction().replace(R.id.frame_container, fragobj).commit();
        chk=false;

    }

    @Override
    public void onRotationFinished(View view) {
        // Spins the item once, 0 to 360 degrees in 250 ms, around its own centre, given in
        // absolute pixels as half its width and half its height.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.ABSOLUTE, view.getWidth()/2, Animation.ABSOLUTE, view.getHeight()/2);
        rotate.setDuration(250);
        view.startAnimation(rotate);
    }

    @Override
    public void onCenterClick() {
        Fragment fragobj=new RechargeReport();
        getFragmentManager().beginTransaction().replace(R.id.frame_container,fragobj).commit();
    }


    /**
     * Builds the item for opTypes.get(i): a circle background holding the named image and an icon-font
     * glyph, both with id op_id. The view argument is not used.
     */
    public void onAddClick(View view,int i) {
        final RelativeLayout r=new RelativeLayout(getActivity());
        r.setPadding(15, 15, 15, 15);
        r.setId(opTypes.get(i).op_id);
        r.setGravity(Gravity.CENTER);
        r.setBackgroundResource(R.drawable.circle);

        // Wide screens, over 1200 px across, use fixed sizes, and others read sizes from integer
        // resources. On a wide screen the entry is 250 px square with 15 px padding on each side,
        // leaving 220 px for the 190 px icon.
        Point size = db.GetScreenSize(getActivity());
        int screen_x = size.x;
        int screen_y = size.y;

        int text_view_linear_dynamic;
        int text_view_dynamic;
        int textsize;
        if(screen_x > 1200){
            text_view_linear_dynamic = 250;
            text_view_dynamic = 190;
            textsize = 42;
        }else {
            text_view_linear_dynamic = getActivity().getResources().getInteger(R.integer.linear_layout_size);
            text_view_dynamic = getActivity().getResources().getInteger(R.integer.text_view_layout_size);
            textsize = getActivity().getResources().getInteger(R.integer.text_view_font_size);
            Log.d("Screen icon", "" + text_view_linear_dynamic+" "+text_view_dynamic+" "+textsize);
        }


        r.setLayoutParams( new ViewGroup.LayoutParams( text_view_linear_dynamic,text_view_linear_dynamic) );

        TextView tv=new TextView(getActivity());
        tv.setGravity(Gravity.CENTER);
		// setTextSize with a bare number is in scaled pixels, while the layout sizes here are raw
		// pixels.
		tv.setTextSize(textsize);
        tv.setTextColor(getResources().getColor(R.color.white));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(text_view_dynamic, text_view_dynamic);
        tv.setLayoutParams(params);
        Typeface tf = FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf");
        tv.setTypeface(tf);



        // Picks the icon glyph by op_id; any id not listed here gets the fa_ban_empty glyph.
        if(opTypes.get(i).op_id==0){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_btc_bill)));
        } else if(opTypes.get(i).op_id==1){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_tablet_mobile)));
        } else if(opTypes.get(i).op_id==2){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_desktop_dth)));
        } else if(opTypes.get(i).op_id==3){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_rss_datacard)));
        } else if(opTypes.get(i).op_id==11){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_dollar_insurance)));
        } else if(opTypes.get(i).op_id==12){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_tint_gas)));
        } else  if(opTypes.get(i).op_id==13){
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_bolt_electricity)));
        } else{
            tv.setText(Html.fromHtml(getResources().getString(R.string.fa_ban_empty)));
        }

        CircleImageView imageView =new CircleImageView(getActivity());
        imageView.setId(opTypes.get(i).op_id);
        imageView.setLayoutParams( new ViewGroup.LayoutParams( text_view_dynamic,text_view_dynamic) );
        imageView.setName(opTypes.get(i).op_val);

        // The image must be child 0 because onItemSelected and onCreateView cast getChildAt(0) to
        // CircleImageView; the TextView added after it draws on top.
        r.addView(imageView);
        r.addView(tv);

        circleLayout.addView(r);

    }


    /**
     * Removes the most recently added entry, and does nothing when the circle is empty.
     */
    public void onRemoveClick(View view) {
        if (circleLayout.getChildCount() > 0) {
            circleLayout.removeViewAt(circleLayout.getChildCount()-1);
        }
    }

}
