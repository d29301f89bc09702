/*
 * Fetches a transaction summary for the stored user on a background task and shows it as success,
 * fail and pending totals, a circle graph of those totals, and lists of debit-note and transfer
 * rows. onCreateView inflates the layout and starts UploadData. The task's constructor shows the
 * loading panel and starts three bouncing text animations, doInBackground fetches the reply text,
 * and onPostExecute parses it as XML, fills the views, builds tran_summary and only then calls
 * setCircleGraph. tran_summary is shared state read by makeLineGraphAllSetting, so the graph can
 * only be built after it has been filled.
 */
package store.payims.com;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import store.payims.com.circle_graph.animation.GraphAnimation;
import store.payims.com.circle_graph.graphview.CircleGraphView;
import store.payims.com.circle_graph.vo.GraphNameBox;
import store.payims.com.circle_graph.vo.circlegraph.CircleGraph;
import store.payims.com.circle_graph.vo.circlegraph.CircleGraphVO;
import store.payims.com.database.DatabaseHandler;

public class SummaryCircleGraphActivity extends Fragment{

    /**
     * Rows of [label, amount text] pairs, filled in onPostExecute with three rows (Success, Fail,
     * Pending) and read by makeLineGraphAllSetting, where row i is drawn in colour colorarr[i].
     */
    List<List<String>> tran_summary;
    /**
     * Slice colours picked by row index; with the three summary rows only the first three entries
     * are used.
     */
    String[] colorarr ={"#49cc33","#3366CC","#DC3912","#FF9900","#d931cf","#07eef6"};

    private ViewGroup layoutGraphView;
    ViewGroup rootView;
    private TextView hangoutTvOne;
    private TextView hangoutTvTwo;
    private TextView hangoutTvThree;
    TextView tvSuccess,tvfail,tvpending;
    /**
     * Kept in fields so onPostExecute can cancel these endlessly repeating animations once the
     * reply arrives.
     */
    private ObjectAnimator waveOneAnimator;
    private ObjectAnimator waveTwoAnimator;
    private ObjectAnimator waveThreeAnimator;
    DatabaseHandler db;
    private ViewGroup layoutGraphView1;
    private ViewGroup layoutGraphView2;
    private ViewGroup layoutGraphView3;
    LinearLayout layout_transfer_note,layout_debite_note,layout_recharge_processing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_summary_graph,container,false);
        db = new DatabaseHandler(getActivity());

        layoutGraphView = (ViewGroup) rootView.findViewById(R.id.layoutGraphView);
        tvSuccess = (TextView) rootView.findViewById(R.id.tvSuccess);
        tvfail = (TextView) rootView.findViewById(R.id.tvfail);
        tvpending = (TextView) rootView.findViewById(R.id.tvpending);
        layout_transfer_note = (LinearLayout)rootView.findViewById(R.id.layout_transfer_note);
        layout_debite_note = (LinearLayout)rootView.findViewById(R.id.layout_debite_note);

        // The task's constructor runs here on the UI thread and looks up views through rootView,
        // so the inflate above must come first.
        new UploadData().execute();
        return rootView;

    }

    /**
     * Each call appends another CircleGraphView to layoutGraphView, so it is called once per
     * successful reply.
     */
    private void setCircleGraph() {

        CircleGraphVO vo = makeLineGraphAllSetting();
        CircleGraphView graph = new CircleGraphView(getActivity(), vo);
        layoutGraphView.addView(graph);
    }

    private CircleGraphVO makeLineGraphAllSetting(){
        List<CircleGraph> circles = new ArrayList<>();
        //Make your graph data.
        for(int i=0;i<tran_summary.size();i++){
            // Amounts may carry thousands separators; stripping commas turns "1,250.50" into
            // "1250.50" so Float.valueOf can parse it, while an empty or non-numeric amount throws
            // NumberFormatException into the catch in onPostExecute.
            String amt=tran_summary.get(i).get(1);
            amt=amt.replace(",","");
            circles.add(new CircleGraph(tran_summary.get(i).get(0),Color.parseColor(colorarr[i]),Float.valueOf(amt)));
        }

        CircleGraphVO circleGraphVO = new CircleGraphVO(10,10,10,10,10,100,70, circles);
        circleGraphVO.setLineColor(Color.WHITE);
        circleGraphVO.setTextColor(Color.WHITE);
        circleGraphVO.setTextSize(20);
        circleGraphVO.setCenterX(-20);
        circleGraphVO.setCenterY(0);
        GraphAnimation graphAnimation = new GraphAnimation(GraphAnimation.LINEAR_ANIMATION,2000);
        circleGraphVO.setAnimation(graphAnimation);

        //circle graph name box setting setter.
        GraphNameBox graphNameBox = new GraphNameBox();
        graphNameBox.setNameboxMarginTop(10);
        graphNameBox.setNameboxMarginRight(10);

        circleGraphVO.setGraphNameBox(graphNameBox);
        return circleGraphVO;
    }

    /**
     * Starts three identical bounces: each text view moves 40 px up and back, 300 ms each way,
     * repeating forever, while the X holder targets 0 so the horizontal position stays put. Start
     * delays of 0, 100 and 200 ms stagger the three views into a wave.
     */
    public void waveAnimation(){
        PropertyValuesHolder waveOneY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        PropertyValuesHolder waveOneX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvOne, waveOneX, waveOneY);
        waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder waveTwoY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        PropertyValuesHolder waveTwoX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvTwo, waveTwoX, waveTwoY);
        waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();

        PropertyValuesHolder waveThreeY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -40);
        PropertyValuesHolder waveThreeX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0);
        waveThreeAnimator = ObjectAnimator.ofPropertyValuesHolder(hangoutTvThree, waveThreeX, waveThreeY);
        waveThreeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveThreeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveThreeAnimator.setDuration(300);
        waveThreeAnimator.setStartDelay(200);
        waveThreeAnimator.start();
    }

    /**
     * Constructed on the UI thread, so the loading panel and the wave appear before the background
     * fetch begins; the three text views are looked up here because waveAnimation animates them.
     */
    private class UploadData extends AsyncTask<String, Void, String> {
        String data;
        String type;
        String url;
        /**
         * Set to 1 only when a fetch was made and the reply did not match the connection-error
         * text; onPostExecute takes the success branch only on 1.
         */
        int chk =0;
        public UploadData(){
            layout_recharge_processing =(LinearLayout)rootView.findViewById(R.id.layout_recharge_processing);
            layout_recharge_processing.setVisibility(View.VISIBLE);
            hangoutTvOne = (TextView) rootView.findViewById(R.id.hangoutTvOne);
            hangoutTvTwo = (TextView) rootView.findViewById(R.id.hangoutTvTwo);
            hangoutTvThree = (TextView) rootView.findViewById(R.id.hangoutTvThree);
            waveAnimation();
        }

        @Override
        protected String doInBackground(String... params) {
            // Index 3 of the stored user details supplies the user name for the query.
            String username = db.getUserDetails()[3];
            String userInfo = db.getUserDetails()[4];
            // Fetches only when a user name is stored and the mode is "2"; otherwise data stays
            // null, chk stays 0 and onPostExecute takes the error branch.
            if(!username.equals("")&& db.getMode().equals("2") ){
                url = "https://recharge-portal.example/software/transactions/get_summery_transactions/?username=#USER#";
                // Uri.encode escapes the name so characters such as spaces or & cannot break the
                // query string.
                url = url.replace("#USER#", Uri.encode(username));
                this.data = InternetText.getText(url);
                Log.d("data", this.data);
                if (this.data == "Check Internet Connection...") {
                    this.data = this.type + ": Check Internet Connection or Set sms mode...";
                    chk =0;
                }else{
                    chk =1;
                }
                return this.data;
            }
            return this.data;
        }

        protected void onPreExecute(String result) {
        }
        @Override
        protected void onPostExecute(String result) {
            try {
                if (chk == 1) {

                    // Cancelling the animators and dropping their listeners stops the endless
                    // repeats before the results replace the loading panel.
                    if(waveOneAnimator != null && waveTwoAnimator != null && waveThreeAnimator != null) {
                        waveOneAnimator.cancel();
                        waveOneAnimator.removeAllListeners();
                        waveTwoAnimator.cancel();
                        waveTwoAnimator.removeAllListeners();
                        waveThreeAnimator.cancel();
                        waveThreeAnimator.removeAllListeners();
                    }
                    XMLParser parser = new XMLParser();
                    Document doc = parser.getDomElement(result); // getting DOM element

                    // The totals are read from the first XMLDATA element only.
                    NodeList nl = doc.getElementsByTagName("XMLDATA");

                    NodeList lebitenote;
                    NodeList tranferanote;
                    tran_summary = new ArrayList<List<String>>();
                    Log.d("",""+nl.getLength());

                    Element e = (Element) nl.item(0);
                    final String success = parser.getValue(e, "TotalSuccess");
                    final String fail = parser.getValue(e, "TotalFail");
                    final String pending = parser.getValue(e, "TotalPending");
                    lebitenote =doc.getElementsByTagName("DebitNote");
                    Log.d("",""+lebitenote.getLength());
                    // Each DebitNote element becomes one inflated row appended at the end of
                    // layout_debite_note; type "D" shows as "Dr" and any other value as "Cr".
                    // Inflating with attachToRoot false and then calling addView lets the parent's
                    // layout params apply.
                    for (int i = 0; i < lebitenote.getLength(); i++) {
                        ViewGroup DataView = null;
                        DataView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.row_debit_notes, layout_debite_note, false);
                        Element e2 = (Element) lebitenote.item(i);
                        String type = parser.getValue(e2, "Type");
                        String amout = parser.getValue(e2, "Amount");
                        parser.getValue(e2, "Rows");
                        TextView t=(TextView)DataView.findViewById(R.id.type);
                        TextView a =(TextView)DataView.findViewById(R.id.amount);

                        t.setText(type.equals("D")?"Dr":"Cr");
                        a.setText(amout);
                        layout_debite_note.addView(DataView,layout_debite_note.getChildCount());
                    }
                    tranferanote =doc.getElementsByTagName("Transfer");
                    Log.d("",""+tranferanote.getLength());
                    // The same row building, applied to Transfer elements and appended to
                    // layout_transfer_note.
                    for (int i = 0; i < tranferanote.getLength(); i++) {
                        ViewGroup DataView = null;
                        DataView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.row_transfer_note, layout_transfer_note, false);
                        Element e2 = (Element) tranferanote.item(i);
                        String type = parser.getValue(e2, "Type");
                        String amout = parser.getValue(e2, "Amount");
                        parser.getValue(e2, "Rows");
                        TextView t=(TextView)DataView.findViewById(R.id.type);
                        TextView a =(TextView)DataView.findViewById(R.id.amount);

                        t.setText(type.equals("D")?"Dr":"Cr");
                        a.setText(amout);
                        layout_transfer_note.addView(DataView,layout_transfer_note.getChildCount());
                    }

                    // The rows are added in this order, so Success, Fail and Pending take colours
                    // colorarr[0], colorarr[1] and colorarr[2] in the graph.
                    tran_summary.add(new ArrayList<String>() {{
                        add("Success");
                        add(success);
                    }});
                    tran_summary.add(new ArrayList<String>() {{
                        add("Fail");
                        add(fail);
                    }});
                    tran_summary.add(new ArrayList<String>() {{
                        add("Pending");
                        add(pending);
                    }});
                    tvSuccess.setText(success);
                    tvfail.setText(fail);
                    tvpending.setText(pending);
                    // Must follow the adds above, since makeLineGraphAllSetting iterates
                    // tran_summary.
                    setCircleGraph();
                }else{
                    // Error branch: the waves are stopped and the reply text, or the connection
                    // message set in doInBackground, is passed to alert.
                    waveOneAnimator.cancel();
                    waveTwoAnimator.cancel();
                    waveThreeAnimator.cancel();
                    alert(result);
                }
                // Reached after either branch, so the loading panel hides whether or not data was
                // shown.
                layout_recharge_processing.setVisibility(View.GONE);
            }catch(Exception ex){
                // A reply without XMLDATA, malformed or with an empty amount: stop loading, say so.
                layout_recharge_processing.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), "System Error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows str in a short toast near the top, shifted 100 px down, with 20 px padding and a
     * coloured background set on the toast's view.
     */
    public void alert(String str) {
        Toast t = Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT);
        t.setGravity(Gravity.TOP | Gravity.CENTER, 0, 100);
        View view = t.getView();
        view.setPadding(20, 20, 20, 20);
        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        t.show();
    }

}
