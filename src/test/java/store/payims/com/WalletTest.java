/*
 * Checks the main screen's wallet features against the gateway, starting from home(): balance,
 * fund transfer, complaints, last orders, password change, SMS or GPRS mode, VMN choice, downline
 * registration and switching web id. Helpers read MainActivity's views, the fragment in
 * frame_container and the last SMS Robolectric recorded. ask and balanceOf query the gateway over
 * HTTP directly, so a test can compare the screen with the gateway's state. Assertions after
 * network work wait with waitUntil; refusals that need no request are asserted at once.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import store.payims.com.database.DatabaseHandler;

/** Balance, transfer, complaint, last orders, password, mode, VMN, downline and web id. */
public class WalletTest extends AppTest {

    /** The stand-in's text reply to a GET. */
    private static String ask(String url) throws Exception {
        // try-with-resources closes the stream after the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The user's balance by the gateway's own balance command. */
    private static String balanceOf(String user, String pass) throws Exception {
        // The reply is split on single spaces and words 14 and 15 are returned, giving amounts
        // such as "INR 1500.00"; a reply with fewer words makes the indexing throw.
        String[] w = ask("http://recharge.example/software/msg/?username=" + user + "&password=" + pass
                + "&ace_msg=MTU%20BAL").split(" ");
        return w[14] + " " + w[15];
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(MainActivity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Returns null while frame_container is empty; tests use it to see the app go back to
     * HomeFragmentNew.
     */
    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static ShadowSmsManager.TextSmsParams lastSms() {
        // Null until the app sends an SMS, then the destination and text of the most recent one.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** The drawer's mode screen: SMS or GPRS, then Set. */
    private static void chooseMode(MainActivity main, int radio) {
        // The mode screen is opened first so its radio buttons exist in the view tree before one
        // is checked.
        drawer(main, R.id.mode);
        ((RadioButton) main.findViewById(radio)).setChecked(true);
        main.findViewById(R.id.btn_set).performClick();
    }

    @Test
    public void balanceFromToolbarAndDrawer() {
        MainActivity main = home();
        // The wait requires the responce view inside the latest dialog, not just any dialog,
        // before its text is read.
        main.findViewById(R.id.toolbar).findViewById(R.id.wallet).performClick();
        waitUntil("balance dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.responce) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("INR 1500.00", ((TextView) d.findViewById(R.id.responce)).getText().toString());

        drawer(main, R.id.wallet);
        waitUntil("balance", () -> text(main, R.id.txt_Result).equals("INR 1500.00"));

        // Saves the state and builds a new MainActivity from that bundle and the same intent,
        // checking the balance screen fills again after recreation.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, saved);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
        waitUntil("balance after recreation", () -> text(again, R.id.txt_Result).equals("INR 1500.00"));

        // With the mobile network info cleared the app sees no connection, so the toolbar button
        // answers at once with a toast.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        main.findViewById(R.id.toolbar).findViewById(R.id.wallet).performClick();
        assertEquals("Sorry Not Internet Connection", toast());
    }

    @Test
    public void transferLooksUpTheRecipientAndMovesMoney() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.transfer);
        // Moving focus from the number to the username field starts the recipient lookup; an
        // unknown number gives a toast, clears the number and leaves both fields editable.
        type(main, R.id.mobilenumber, "9000000009");
        main.findViewById(R.id.fundtranfer).requestFocus();
        waitUntil("unknown recipient", () -> "Invalid Details Are Entered".equals(toast()));
        assertEquals("", text(main, R.id.mobilenumber));
        assertTrue(main.findViewById(R.id.mobilenumber).isEnabled());
        assertTrue(main.findViewById(R.id.fundtranfer).isEnabled());

        main.findViewById(R.id.mobilenumber).requestFocus();
        // For a known number the lookup fills the username, full name and rank.
        type(main, R.id.mobilenumber, "9876543211");
        main.findViewById(R.id.fundtranfer).requestFocus();
        waitUntil("recipient details", () -> text(main, R.id.fundtranfer).equals("asha"));
        assertEquals("Asha Verma", text(main, R.id.txt_name));
        assertEquals("Retailer", text(main, R.id.txt_rank));

        // The first click only shows the confirmation and renames the button; the second sends.
        // The sender's 1500.00 less 100 gives 1400.00, read from the gateway with balanceOf rather
        // than from the screen.
        type(main, R.id.fundtranferamt, "100");
        type(main, R.id.fundremark, "stock");
        main.findViewById(R.id.btn_set).performClick();
        assertEquals("Amount: 100 INR Transfer to Id: asha", text(main, R.id.textconfirm));
        assertEquals("Confirm Transfer", text(main, R.id.btn_set));
        main.findViewById(R.id.btn_set).performClick();
        waitUntil("transfer reply", () -> text(main, R.id.textconfirm).startsWith("Fund Transfer Successful"));
        assertEquals("INR 1400.00", balanceOf(USER, PASS));
        assertEquals("INR 350.00", balanceOf("asha", "asha1234"));

        // With both the number and the username already typed, moving focus to the amount still
        // runs the lookup and fills the name.
        drawer(main, R.id.transfer);
        type(main, R.id.mobilenumber, "9876543211");
        type(main, R.id.fundtranfer, "asha");
        main.findViewById(R.id.fundtranferamt).requestFocus();
        waitUntil("both looked up", () -> text(main, R.id.txt_name).equals("Asha Verma"));
    }

    @Test
    public void complaintMarksTheTransaction() {
        MainActivity main = home();
        drawer(main, R.id.refund);
        // The same transaction is complained about twice: the first is registered, the second
        // refused. String.valueOf turns a missing toast into "null", so startsWith cannot throw.
        type(main, R.id.transactionid, "TXN240003");
        main.findViewById(R.id.btn_set).performClick();
        waitUntil("complaint reply", () -> String.valueOf(toast()).startsWith("Complaint registered for TXN240003"));
        main.findViewById(R.id.btn_set).performClick();
        waitUntil("second complaint", () -> String.valueOf(toast()).contains("already has a complaint"));
    }

    @Test
    public void lastOrdersListTheServersTransactions() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.last_5);
        ListView list = main.findViewById(R.id.last_orders);
        // The adapter is set only once the reply is in, so its presence marks the list as loaded.
        waitUntil("orders", () -> list.getAdapter() != null);
        // The LAST5 reply is cut at its first hyphen and the rest is split on commas, e.g. "x -
        // a,b" gives "a" and "b"; the list must show the same entries in the same order, at most
        // five.
        String[] newest = ask("http://recharge.example/software/msg/?username=" + USER + "&password=" + PASS
                + "&ace_msg=MTU%20LAST5").split("-", 2)[1].trim().split(",");
        assertTrue(newest.length <= 5);
        assertEquals(newest.length, list.getAdapter().getCount());
        for (int i = 0; i < newest.length; i++) {
            assertEquals(newest[i], list.getAdapter().getItem(i));
        }
        assertTrue(newest[0].startsWith("TXN240003 1234567890 Tata Play INR 201.00 InProcess"));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.changepassword);
        // A wrong old password is refused with a toast that is checked without waiting.
        type(main, R.id.txt_oldpasswd, "wrong");
        type(main, R.id.txt_newpasswd, "fresh&567");
        type(main, R.id.txt_confirmpasswd, "fresh&567");
        main.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Please Enter Correct Old Password", toast());

        // The right old password changes it and sends the user back to Webpin with a toast asking
        // for a new web pin.
        type(main, R.id.txt_oldpasswd, PASS);
        main.findViewById(R.id.btn_proceed).performClick();
        waitUntil("back to web login", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("Please Configure Your New Web Pin...", toast());
        Webpin web = follow(main, Webpin.class);
        ((EditText) web.findViewById(R.id.webusername)).setText(USER);
        ((EditText) web.findViewById(R.id.webpass)).setText("fresh&567");
        // Calls Webpin's changepin handler directly with a null view to log in with the new
        // password.
        web.changepin(null);
        waitUntil("login", () -> shadowOf(web).peekNextStartedActivity() != null);
        follow(web, Applicationpin.class);
        // The gateway now accepts the new password, with & sent as %26, and refuses the old one.
        assertFalse(ask("http://topup-service.example/software/users/android_login/?username=ravi&password=fresh%26567")
                .contains("Invalid User Credentials"));
        assertTrue(ask("http://topup-service.example/software/users/android_login/?username=ravi&password=" + PASS)
                .contains("Invalid User Credentials"));
    }

    @Test
    public void smsModeSendsTheBalanceToTheVmn() {
        MainActivity main = home();
        DatabaseHandler db = new DatabaseHandler(main);
        // SMS mode is stored as "1" and GPRS as "2"; in SMS mode the balance request goes out as
        // the text BAL to the stored VMN, and the home fragment is shown again.
        chooseMode(main, R.id.sms);
        assertEquals("1", db.getMode());
        drawer(main, R.id.wallet);
        waitUntil("sms sent", () -> lastSms() != null && "BAL".equals(lastSms().getText()));
        assertEquals("9223300000", lastSms().getDestinationAddress());
        waitUntil("home", () -> shown(main) instanceof HomeFragmentNew);

        chooseMode(main, R.id.gprs);
        assertEquals("2", db.getMode());
    }

    @Test
    public void chosenVmnTakesTheNextSms() {
        MainActivity main = home();
        drawer(main, R.id.vmn);
        RadioGroup group = main.findViewById(R.id.vmnradiogroup);
        // Two numbers are offered with the first preselected; choosing the second and pressing Set
        // stores it, and the next SMS in SMS mode, "CMP " plus the transaction id, goes to it.
        assertEquals(2, group.getChildCount());
        assertEquals("9223300001", ((RadioButton) group.getChildAt(1)).getText().toString());
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        ((RadioButton) group.getChildAt(1)).setChecked(true);
        main.findViewById(R.id.btn_set).performClick();
        assertEquals("9223300001", new DatabaseHandler(main).getVmn());

        chooseMode(main, R.id.sms);
        drawer(main, R.id.refund);
        type(main, R.id.transactionid, "TXN240002");
        main.findViewById(R.id.btn_set).performClick();
        waitUntil("sms sent", () -> lastSms() != null && "CMP TXN240002".equals(lastSms().getText()));
        assertEquals("9223300001", lastSms().getDestinationAddress());
    }

    @Test
    public void registerDownlineUser() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.register);
        Spinner plans = main.findViewById(R.id.regspinner);
        // The plan spinner has three entries; entry 1 gives the new user the rank Distributor, as
        // the gateway's get_user XML shows.
        assertEquals(3, plans.getAdapter().getCount());
        plans.setSelection(1);
        type(main, R.id.regname, "Nita Stores");
        type(main, R.id.regmobileno, "9000000001");
        // The first click shows the confirmation text, the second submits the registration.
        main.findViewById(R.id.btn_proceed).performClick();
        assertEquals("Add NeW User: Name-Nita Stores Mobile-9000000001", text(main, R.id.txt_confirm));
        main.findViewById(R.id.btn_proceed).performClick();
        waitUntil("registered", () -> text(main, R.id.txt_confirm).startsWith("User Registered Successfully"));
        String user = ask("http://recharge-portal.example/software/users/get_user/?mobile=9000000001&username=");
        assertTrue(user, user.contains("<NAME>Nita Stores</NAME>") && user.contains("<RANK>Distributor</RANK>"));

        drawer(main, R.id.register);
        // A mobile that already has an account is refused with a toast after the second click.
        type(main, R.id.regname, "Asha Again");
        type(main, R.id.regmobileno, "9876543211");
        main.findViewById(R.id.btn_proceed).performClick();
        main.findViewById(R.id.btn_proceed).performClick();
        waitUntil("refused", () -> "Mobile Number already exist.".equals(toast()));
    }

    @Test
    public void webIdLogsInAgainAndStoresTheDetails() throws Exception {
        // The recipient's password is first changed on the gateway to one containing &, so the
        // web-id login only succeeds if the app sends it encoded; success stores that user's
        // details, shows home and a balance of 250.00.
        ask("http://recharge-portal.example/software/users/android_change_password/?username=asha&password=asha1234"
                + "&new_password=asha%261234");
        MainActivity main = home();
        drawer(main, R.id.webid);
        type(main, R.id.webusername, "asha");
        type(main, R.id.webpass, "asha&1234");
        main.findViewById(R.id.btn_login).performClick();
        waitUntil("home", () -> shown(main) instanceof HomeFragmentNew);
        assertEquals("Web Pin saved!!!", toast());
        String[] ud = new DatabaseHandler(main).getUserDetails();
        assertEquals("asha", ud[3]);
        assertEquals("Asha Verma", ud[5]);
        drawer(main, R.id.wallet);
        waitUntil("balance", () -> text(main, R.id.txt_Result).equals("INR 250.00"));
        drawer(main, R.id.home);
        // Back on the home fragment asks before quitting.
        main.onBackPressed();
        assertEquals("Do You Want To Quit?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void webIdIsStoredWhenTheUserLeavesBeforeTheReply() {
        MainActivity main = home();
        drawer(main, R.id.webid);
        type(main, R.id.webusername, "asha");
        type(main, R.id.webpass, "asha1234");
        // The user navigates home right after clicking Login; executePendingTransactions commits
        // that swap before the reply arrives, and the web id must still be stored.
        main.findViewById(R.id.btn_login).performClick();
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.home));
        main.getSupportFragmentManager().executePendingTransactions();
        waitUntil("web id stored", () -> new DatabaseHandler(main).getUserDetails()[3].equals("asha"));
    }

    @Test
    public void gatewayRefusals() throws Exception {
        MainActivity main = home();
        drawer(main, R.id.transfer);
        type(main, R.id.mobilenumber, "9876543211");
        main.findViewById(R.id.fundtranferamt).requestFocus();
        waitUntil("recipient details", () -> text(main, R.id.fundtranfer).equals("asha"));
        // 1500.01 is 0.01 above the 1500.00 balance, so the gateway refuses the transfer and the
        // balance stays unchanged.
        type(main, R.id.fundtranferamt, "1500.01");
        main.findViewById(R.id.btn_set).performClick();
        main.findViewById(R.id.btn_set).performClick();
        waitUntil("transfer refused", () -> text(main, R.id.textconfirm).contains("insufficient balance"));
        assertEquals("INR 1500.00", balanceOf(USER, PASS));

        drawer(main, R.id.register);
        type(main, R.id.regname, "Short Number");
        // A five-digit mobile is refused with a toast after the confirm step.
        type(main, R.id.regmobileno, "98765");
        main.findViewById(R.id.btn_proceed).performClick();
        main.findViewById(R.id.btn_proceed).performClick();
        waitUntil("bad mobile", () -> "Please enter correct mobile number.".equals(toast()));

        // Changing the logged-in user's password on the gateway makes the app's stored credentials
        // fail, so the balance screen shows the refusal text and no amount.
        ask("http://recharge-portal.example/software/users/android_change_password/?username=ravi&password=" + PASS
                + "&new_password=elsewhere1");
        drawer(main, R.id.wallet);
        waitUntil("login refused", () -> text(main, R.id.txt_Result).equals("Invalid UserId or passwords."));
        assertFalse(text(main, R.id.txt_Result).contains("INR"));
    }
}
