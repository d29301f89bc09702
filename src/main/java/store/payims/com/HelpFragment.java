/*
 * Help screen of five tappable rows. Three rows open a web address stored in the local database
 * under keys "2", "3" and "4" in whatever app handles it. The version row starts the Version
 * activity and closes the host activity. The reset row asks for confirmation, then calls
 * DatabaseHandler.updateDlt and restarts at MobiSuiteInit. Each navigation applies a slide
 * transition right after the start or finish it belongs to.
 */
package store.payims.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import store.payims.com.database.DatabaseHandler;

public class HelpFragment extends Fragment{
    View rootView;
    LinearLayout faq,tnc,support,resetApp,version;
    DatabaseHandler db;

    //===========Constructor===========//
    public HelpFragment() {
        // Sets the shared screen marker when the fragment object is created, not when it is shown.
        MainActivity.currentScreen="helpfragment";
    }

    //==========Create view==========//
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_help, container, false);

        db = new DatabaseHandler(getActivity());

        // The arrow views hold icon-font glyphs, so they need the Font Awesome typeface from
        // FontManager to draw as icons.
        TextView arrow = (TextView) rootView.findViewById(R.id.arrow);
        arrow.setTypeface(FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        TextView arrow1 = (TextView) rootView.findViewById(R.id.arrow1);
        arrow1.setTypeface(FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        TextView arrow2 = (TextView) rootView.findViewById(R.id.arrow2);
        arrow2.setTypeface(FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        TextView arrow3 = (TextView) rootView.findViewById(R.id.arrow3);
        arrow3.setTypeface(FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        TextView arrow4 = (TextView) rootView.findViewById(R.id.arrow4);
        arrow4.setTypeface(FontManager.getTypeface(getActivity(), "fonts/fontawesome-webfont.ttf"));

        tnc = (LinearLayout) rootView.findViewById(R.id.tnc);
        tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getWeb("2") supplies the link, and Uri.parse of it becomes an ACTION_VIEW
                // intent, which any app registered for that scheme can open.
                final String url = db.getWeb("2");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        faq = (LinearLayout) rootView.findViewById(R.id.faq);
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the terms row, using the link stored under key "3".
                final String url = db.getWeb("3");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        support = (LinearLayout) rootView.findViewById(R.id.support);
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = db.getWeb("4");
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        resetApp = (LinearLayout) rootView.findViewById(R.id.resetApp);
        resetApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowQuitDialog();
            }
        });

        version = (LinearLayout) rootView.findViewById(R.id.version);
        version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Version.class);
                // CLEAR_TOP removes any activities above an existing Version instance in the task;
                // the host activity is then finished so Back does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });


        return rootView;

    }

    /**
     * Asks before resetting; setCancelable(false) means only Yes or No closes the dialog. Yes
     * calls db.updateDlt, opens MobiSuiteInit and finishes the host activity, while No just
     * cancels the dialog.
     */
    public void onShowQuitDialog() {

            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            b.setCancelable(false);
            b.setMessage("Do You Want To Reset Application?");


        b.setPositiveButton(android.R.string.yes, new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                        db.updateDlt();
                        // The dialog's own context starts the next activity;
                        // overridePendingTransition is called directly after startActivity so the
                        // slide applies to that switch.
                        Intent intent = new Intent(((Dialog) dialog).getContext(), MobiSuiteInit.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        getActivity().finish();
                }

        });
        b.setNegativeButton(android.R.string.no, new AlertDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog al = b.create();
        al.show();
    }
}
