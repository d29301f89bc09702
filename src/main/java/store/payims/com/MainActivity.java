/*
 * Hosts the logged-in shell: a toolbar with a logo and the wallet balance, a navigation drawer,
 * and a frame_container into which drawer choices swap fragments. Static fields such as optype,
 * optypename, currentScreen and the balance views are shared with fragments and other screens, so
 * onCreate must run before anything calls callbalance. Back presses are routed by currentScreen
 * rather than by a fragment back stack. Balance queries build a GET URL from stored web settings
 * and user details, and run it through InternetText.getText off the UI thread. An immediate in-app
 * update is requested whenever one is available.
 */
package store.payims.com;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.net.URLEncoder;

import store.payims.com.database.DatabaseHandler;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static int currentStep;
    public static LinearLayout layout_wallet, layout_loading;
    public static TextView balance;
    /**
     * currentScreen is matched by exact string in onBackPressed ("Newhome", "rechageFragment"); a
     * screen that never sets it inherits the last value.
     */
    public static String optype = "", optypename = "", currentScreen = "";
    public static Fragment fragment;
    NavigationView navigationView;
    DatabaseHandler db;
    ImageView ivLogo, balance_wallet;
    public static String opServiceName = "";
    /**
     * Tags the update flow so that onActivityResult can recognise its result.
     */
    private static final int UPDATE_REQUEST_CODE = 123;
    private AppUpdateManager appUpdateManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appUpdateManager = AppUpdateManagerFactory.create(this);
        db = new DatabaseHandler(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        balance = (TextView) toolbar.findViewById(R.id.balance);
        balance_wallet = (ImageView) toolbar.findViewById(R.id.wallet);
        ivLogo = (ImageView) toolbar.findViewById(R.id.ivLogo);
        layout_wallet = (LinearLayout) toolbar.findViewById(R.id.layout_wallet);
        layout_loading = (LinearLayout) toolbar.findViewById(R.id.layout_loading);

        // Width in pixels from the stored screen size; only x decides how the logo is drawn.
        int x = db.GetScreenSize(this).x;

        // The logo is kept as Base64 text; the decoded bitmap is shown in the toolbar and, as the
        // same drawable, in the drawer header.
        byte[] decodedString = Base64.decode(db.getLogo(), Base64.NO_WRAP);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), decodedByte);
        // Wide screens get the bitmap stretched to exactly 420×100 px without filtering. For
        // example, x 1440 takes this branch, while x 1080 shows the drawable at its natural size.
        if (x > 1300) {
            ivLogo.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, 420, 100, false));

        } else {
            ivLogo.setImageDrawable(drawable);
        }

        // The toolbar title is blanked whenever the web setting stored under key "1" is non-empty.
        if (!db.getWeb("1").equals(""))
            getSupportActionBar().setTitle("");


        setScreenSize();

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            public void onDrawerOpened(View drawerView) {
                // Hide the keyboard when the drawer opens
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(drawerView.getApplicationWindowToken(), 0);
            }
        };
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View hView = navigationView.getHeaderView(0);
        ImageView logo = hView.findViewById(R.id.Logo);
        logo.setImageDrawable(drawable);

        TextView userName = hView.findViewById(R.id.username);
        // The drawer header shows field 5 of the stored user details.
        userName.setText(db.getUserDetails()[5]);


        // The update check needs a network round trip, so it is skipped when db reports no
        // connection.
        if (db.isInternetConnection()) {
            checkForAppUpdate();
        }

        // Runs only on a fresh start; after recreation the fragment manager restores the previous
        // fragment, and adding HomeFragmentNew here would replace it.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.home);
            currentScreen = "Newhome";
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();

        }
        balance_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The balance lookup runs only when db reports a connection; otherwise the tap
                // does nothing.
                if (db.isInternetConnection()) {
                    new UploadData(MainActivity.this).execute();
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home) {
            currentScreen = "Newhome";
            fragment = new HomeFragmentNew();
        } else if (id == R.id.wallet) {
            fragment = new MainActivity1Fragment("balance");
        } else if (id == R.id.transfer) {
            fragment = new MainActivity1Fragment("transfer");
        } else if (id == R.id.webid) {
            fragment = new WebpinFragment();
        } else if (id == R.id.register) {
            fragment = new RegisterFragment();
        }
        else if (id == R.id.transferreport) {
            fragment = new TransferStatement();
        }else if (id == R.id.summaryreport) {
            fragment = new SummaryCircleGraphActivity();
        }
        else if (id == R.id.changepassword) {
            fragment = new MainActivity1Fragment("changePassword");
        }
        else if (id == R.id.checkrechargestatus) {
            currentScreen="checkRechargeStatus";
            fragment = new CheckRechargeStatus();
        }
        else if (id == R.id.changeapppin) {
            fragment = new ApplicationpinFragment();
        } else if (id == R.id.mode) {
            fragment = new MainActivity1Fragment("mode");
        } else if (id == R.id.vmn) {
            fragment = new MainActivity1Fragment("vmn");
        } else if (id == R.id.refund) {
            fragment = new MainActivity1Fragment("complain");
        } else if (id == R.id.help) {
            fragment = new HelpFragment();
        } else if (id == R.id.fundreqreport) {
            startActivity(new Intent(getApplicationContext(), PDFLoadActivity.class));
            return true;

        } else if (id == R.id.walletstatement) {
            fragment = new WalletStatement();
        } else if (id == R.id.logout) {
            // Clears the stored login, opens the Webpin screen and finishes this activity, so Back
            // cannot return here.
            db.logout();

            startActivity(new Intent(MainActivity.this, Webpin.class));
            finish();
            return true;

        } else if (id == R.id.request) {
            fragment = new FundRequestReportFragment();

        } else if (id == R.id.last_5) {
            fragment = new MainActivity1Fragment("orders");
        }
        else if (id == R.id.dmr) {
            startActivity(new Intent(getApplicationContext(), DMRActivity.class));
            return true;
        }
        else if (id == R.id.bankDetails) {
            fragment = new BankDetailFragment();
        } else if (id == R.id.systembankDetails) {
            fragment = new SystemBankDetailFragment();
        }else if (id == R.id.rechargereport) {
            startActivity(new Intent(getApplicationContext(), GetAllTransactionActivity.class));
            return true;

        }
        else if (id == R.id.notifications) {
            startActivity(new Intent(getApplicationContext(), Notifications.class));
            return true;

        }


        // Replaces without addToBackStack; Back is handled by onBackPressed using currentScreen,
        // not by the fragment manager.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }


    /**
     * Short toast pinned near the top, 100 px down, with 20 px padding and a themed background;
     * UploadData uses it for the offline message.
     */
    public void alert(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        View view = toast.getView();
        view.setPadding(20, 20, 20, 20);
        view.setBackgroundColor(getResources().getColor(R.color.fbutton_color_CadetBlue_shadow_color));
        toast.show();
    }

    /**
     * The order matters: an open drawer only closes. Next, "rechageFragment" goes to
     * MainActivity1Fragment("home") without changing currentScreen, and any other non-home screen
     * resets to HomeFragmentNew and "Newhome". Only from "Newhome" is the quit dialog shown. For
     * example, from checkRechargeStatus the first Back shows home and the second asks to quit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }

        if (currentScreen.equals("rechageFragment")) {
            navigationView.setCheckedItem(R.id.home);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new MainActivity1Fragment("home")).commit();

        } else if (!currentScreen.equals("Newhome")) {
            currentScreen = "Newhome";
            navigationView.setCheckedItem(R.id.home);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragmentNew()).commit();

        } else {
            onShowQuitDialog();
        }
    }

    public void onShowQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through Yes (finish with a slide animation) or
        // No.
        builder.setCancelable(false);
        builder.setMessage("Do You Want To Quit?");

        // Add the buttons
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Maps the screen height to a fixed pixel height for a full-width LinearLayout, with each band
     * inclusive at its upper bound. For example, y 1000 falls in 960–1080 and gets 350, and y 1600
     * gets 600.
     */
    public LinearLayout.LayoutParams setScreenSize() {
        LinearLayout.LayoutParams params = null;
        Point p = db.GetScreenSize(this);
        int x = p.x;
        int y = p.y;
        Log.d("Screen Size", "x= " + x + " and y= " + y);
        if (y <= 500) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
        } else if (y > 500 && y <= 800) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250);
        } else if (y > 800 && y <= 960) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        } else if (y > 960 && y <= 1080) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 350);
        } else if (y > 1080 && y <= 1500) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
        }

        return params;
    }

    /**
     * Refreshes the toolbar balance from any activity: it swaps the wallet row for the loading
     * row, fetches in the background, then restores the row. The static views it touches come from
     * the last MainActivity.onCreate.
     */
    public void callbalance(final Activity activity) {
        final DatabaseHandler dbs = new DatabaseHandler(activity);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                layout_wallet.setVisibility(View.GONE);
                layout_loading.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... v) {
                String[] ud = dbs.getUserDetails();
                // Username, password and user field 6 are URL-encoded, but the ace_msg value from
                // web key "7" only has its spaces turned into %20.
                return InternetText.getText(dbs.getWeb("5") + "?ace_sender=" + URLEncoder.encode(ud[6]) + "&ace_msg=" + dbs.getWeb("7").replace(" ", "%20") + "&password=" + URLEncoder.encode(ud[4]) + "&username=" + URLEncoder.encode(ud[3]) + "&mode=GPRS");
            }

            @Override
            protected void onPostExecute(String result) {
                layout_loading.setVisibility(View.GONE);
                layout_wallet.setVisibility(View.VISIBLE);
                // The reply is trimmed and split on single spaces. With at least 16 words, the
                // words at index 14 and 15 become the balance text; otherwise the old text stays.
                // The fallback message has 3 words, so a failed fetch leaves the balance
                // unchanged.
                String res[] = result.trim().split(" ");
                if (res.length > 15)
                    balance.setText(res[14] + " " + res[15]);
            }
        }.execute();
    }


    /**
     * Full-screen translucent dialog with no title; setCancelable(false) means only the OK view
     * closes it.
     */
    public void showBalance(String responce) {
        final Dialog alertDialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_balance);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView btn_ok = (TextView) alertDialog.findViewById(R.id.btn_ok);
        TextView respce = (TextView) alertDialog.findViewById(R.id.responce);
        respce.setText(responce);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();

    }

    /**
     * Balance request behind the wallet icon. It shows the progress dialog held by the activity's
     * DatabaseHandler and builds the same query as callbalance with its own handler instance. It
     * then reports either the offline message as a toast or the balance in a dialog.
     */
    @SuppressLint("StaticFieldLeak")
    public class UploadData extends AsyncTask<String, Void, String> {
        String data, url;
        Context context;
        boolean chk;
        DatabaseHandler dbs;

        public UploadData(Activity activity) {
            dbs = new DatabaseHandler(activity);
        }

        protected void onPreExecute() {
            db.progressbar.setTitle("Loading...");
            db.progressbar.show();
        }

        @Override
        protected String doInBackground(String... arg0) {
            String[] ud = dbs.getUserDetails();
            url = dbs.getWeb("7");
            url = url.replace(" ", "%20");
            url = dbs.getWeb("5") + "?ace_sender=" + URLEncoder.encode(ud[6]) + "&ace_msg=" + url + "&password=" + URLEncoder.encode(ud[4]) + "&username=" + URLEncoder.encode(ud[3]) + "&mode=GPRS";
            // the query holds the password, so only the base address is logged
            Log.d("chk", url.split("\\?")[0]);
            data = InternetText.getText(url);
            // Reference comparison: it matches when getText returned its fallback unchanged, since
            // that is the same interned literal, while any fetched text is a new object. chk is
            // read in onPostExecute, which AsyncTask runs after this method returns.
            if (data == "Check Internet Connection...") {
                chk = true;
            } else
                chk = false;
            Log.d("data", data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            try {

                // The progress dialog is dismissed first; any exception in the result handling
                // after that is swallowed.
                db.progressbar.dismiss();
                if (chk)
                    alert(result.trim());
                else {

                    String res[] = result.trim().split(" ");
                    for (int i = 0; i < res.length; i++)
                        Log.d(i + "", res[i]);
                    // Uses the same word indexes as callbalance; with 15 or fewer words, the whole
                    // trimmed reply is shown instead.
                    showBalance(res.length > 15 ? res[14] + " " + res[15] : result.trim());

                }
            } catch (Exception ex) {
            }
        }

    }

    /**
     * Fetches update info asynchronously. Only when an update is available and the immediate type
     * is allowed does it start the full-screen flow, whose result returns to onActivityResult
     * under UPDATE_REQUEST_CODE. Failures are only printed.
     */
    private void checkForAppUpdate() {
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, IMMEDIATE, this, UPDATE_REQUEST_CODE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        appUpdateInfoTask.addOnFailureListener(e -> e.printStackTrace());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the update flow ends without RESULT_OK, for example when the user cancels, the check
        // runs again and re-prompts for as long as the update stays available.
        if (requestCode == UPDATE_REQUEST_CODE && resultCode != RESULT_OK) {
            checkForAppUpdate();
            return;
        }
    }
}
