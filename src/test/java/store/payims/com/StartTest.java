/*
 * Drives the app's start-up screens under Robolectric: splash, set-up, web login, password
 * recovery, self-registration, app PIN creation and unlock. The checks cover views, toasts,
 * started activities and what DatabaseHandler stored. The helpers chain in order: splash hands
 * over to MobiSuiteInit, setUp waits for the set-up reply to start Webpin, and login fills Webpin
 * and taps Login. Gateway replies arrive asynchronously, so each network step is followed by
 * waitUntil or waitToast before anything is asserted.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import store.payims.com.database.DatabaseHandler;
import store.payims.com.info.Info_op_type;

/** The start: splash, set-up, login, forgotten password, registration, app PIN, unlock. */
public class StartTest extends AppTest {

    /**
     * Advances the main looper's clock by 2.5 seconds so that work the splash posted within that
     * time runs before follow takes the next started activity as MobiSuiteInit.
     */
    private static MobiSuiteInit splash() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return follow(splash, MobiSuiteInit.class);
    }

    /**
     * peekNextStartedActivity leaves the recorded start in place, so the wait does not consume it
     * and follow can still take it as Webpin.
     */
    private static Webpin setUp() {
        MobiSuiteInit init = splash();
        type(init, R.id.downcode, MOBILE);
        init.findViewById(R.id.btn_existinguser).performClick();
        waitUntil("set-up", () -> shadowOf(init).peekNextStartedActivity() != null);
        return follow(init, Webpin.class);
    }

    private static void login(Webpin web, String user, String pass) {
        type(web, R.id.webusername, user);
        type(web, R.id.webpass, pass);
        tap(web, "Login");
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the view showing this text, as a tap does (also for android:onClick buttons). */
    private static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view in the window whose text contains this string,
        // ignoring case, so exactly one match is required to avoid clicking the wrong view.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals("views reading " + text, 1, found.size());
        found.get(0).performClick();
        // Runs what the click posted, so a toast raised synchronously can be asserted as soon as
        // tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) {
        waitUntil("toast " + text, () -> text.equals(toast()));
    }

    @Test
    public void setUpWithRegisteredMobileStoresItThenWebpin() {
        MobiSuiteInit init = splash();
        // The unknown number is refused first: no activity starts and the loading view stays
        // visible, so the same form can be retried with MOBILE.
        type(init, R.id.downcode, "9000000000");
        init.findViewById(R.id.btn_existinguser).performClick();
        waitToast("Please check internet connection or enter correct code...");
        // getNextStartedActivity also removes a recorded start, so null here proves the failed
        // set-up started nothing.
        assertNull(shadowOf(init).getNextStartedActivity());
        assertEquals(View.VISIBLE, init.findViewById(R.id.loadingevent).getVisibility());

        type(init, R.id.downcode, MOBILE);
        init.findViewById(R.id.btn_existinguser).performClick();
        waitUntil("set-up", () -> shadowOf(init).peekNextStartedActivity() != null);
        // A good set-up stores the URL code, the message URL under key "5", the VMN, the plan
        // names, the operator types in their order and the logo.
        DatabaseHandler db = new DatabaseHandler(init);
        assertEquals(MOBILE, db.getUrlCode());
        assertEquals("http://recharge.example/software/msg/", db.getWeb("5"));
        assertEquals("9223300000", db.getVmn());
        assertEquals("Retailer", db.getPlanName()[0]);
        List<String> types = new ArrayList<>();
        for (Info_op_type t : db.getOptypearr()) {
            types.add(t.op_id + " " + t.op_val);
        }
        assertEquals(Arrays.asList("1 Mobile Prepaid", "2 DTH", "13 Electricity", "17 Money Transfer", "0 BillPAY"), types);
        // The logo is Base64 without line breaks; bytes 1 to 3 of a PNG file read "PNG", which
        // shows the stored text decodes to an image.
        byte[] logo = Base64.decode(db.getLogo(), Base64.NO_WRAP);
        assertEquals("PNG", new String(logo, 1, 3));
        follow(init, Webpin.class);
    }

    @Test
    public void loginStoresUserOperatorsBankersThenApplicationpin() {
        Webpin web = setUp();
        // With the password empty, Login refuses without a request, so the toast is checked
        // without waiting.
        type(web, R.id.webusername, USER);
        tap(web, "Login");
        assertEquals("Enter Username & password...", toast());

        login(web, USER, "wrong");
        waitToast("Please Enter Currect Login Details.");
        assertNull(shadowOf(web).getNextStartedActivity());

        login(web, USER, PASS);
        waitUntil("login", () -> shadowOf(web).peekNextStartedActivity() != null);
        // Indices 2 to 6 of the stored user row hold, in order, the id 1003, the username, the
        // password, the full name and the mobile.
        DatabaseHandler db = new DatabaseHandler(web);
        String[] ud = db.getUserDetails();
        assertEquals(Arrays.asList("1003", USER, PASS, "Ravi Kumar", MOBILE),
                Arrays.asList(ud[2], ud[3], ud[4], ud[5], ud[6]));
        assertEquals(Arrays.asList("Airtel", "Jio"), Arrays.asList(db.getOperator("1")));
        assertEquals(2, db.getBanksList().size());
        assertEquals("ICICI Bank", db.getBanksList().get(0).get(0));
        // The Parent extra tells the PIN screen where it came from; after a restart it reads
        // MobiSuitInit instead.
        Applicationpin pin = follow(web, Applicationpin.class);
        assertEquals("Webpin", pin.getIntent().getStringExtra("Parent"));
    }

    @Test
    public void forgotPasswordForKnownAndUnknownUser() {
        Webpin web = setUp();
        web.findViewById(R.id.forgotPassword).performClick();
        ForgotPasswordActivity forgot = follow(web, ForgotPasswordActivity.class);
        // An unknown username gets the generic toast and the screen stays open; a known one gets
        // the success toast and the activity finishes.
        type(forgot, R.id.webusername, "nobody");
        forgot.findViewById(R.id.btn_proceed).performClick();
        waitToast("Please check internet connection or enter correct code...");
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.webusername, USER);
        forgot.findViewById(R.id.btn_proceed).performClick();
        waitToast("Password Update Successfully...");
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void newUserRegistersAndCanLogIn() {
        MobiSuiteInit init = splash();
        // MOBILE already has an account, so registration is refused and nothing starts.
        init.findViewById(R.id.btn_regme).performClick();
        UserRegistrationActivity reg = follow(init, UserRegistrationActivity.class);
        ((TextInputLayout) reg.findViewById(R.id.textinputname)).getEditText().setText("Neha Singh");
        ((TextInputLayout) reg.findViewById(R.id.textinputmobile)).getEditText().setText(MOBILE);
        ((TextInputLayout) reg.findViewById(R.id.textinputemail)).getEditText().setText("neha@mail.example");
        reg.findViewById(R.id.btn_proceed).performClick();
        waitToast("Mobile Number already exist.");
        assertNull(shadowOf(reg).getNextStartedActivity());

        ((TextInputLayout) reg.findViewById(R.id.textinputmobile)).getEditText().setText("9876500077");
        reg.findViewById(R.id.btn_proceed).performClick();
        waitUntil("registration", () -> shadowOf(reg).peekNextStartedActivity() != null);
        String done = toast();
        assertTrue(done, done.startsWith("Registration Successful. Username: 9876500077 Password: "));
        MobiSuiteInit form = follow(reg, MobiSuiteInit.class);
        assertEquals(View.VISIBLE, form.findViewById(R.id.loadingevent).getVisibility());
        type(form, R.id.downcode, "9876500077");
        form.findViewById(R.id.btn_existinguser).performClick();
        waitUntil("set-up", () -> shadowOf(form).peekNextStartedActivity() != null);
        Webpin again = follow(form, Webpin.class);
        again.findViewById(R.id.btn_newUser).performClick();
        follow(again, UserRegistrationActivity.class);
        // The generated password is the success toast's last word, e.g. "... Password: k7Q2" gives
        // "k7Q2". The registration screen opened from Webpin was only followed, so the login still
        // runs on the same Webpin.
        login(again, "9876500077", done.substring(done.lastIndexOf(' ') + 1));
        waitUntil("login", () -> shadowOf(again).peekNextStartedActivity() != null);
        follow(again, Applicationpin.class);
        assertEquals("Neha Singh", new DatabaseHandler(again).getUserDetails()[5]);
    }

    @Test
    public void appPinNeedsFourEqualDigitsThenMobisuite() {
        Webpin web = setUp();
        login(web, USER, PASS);
        waitUntil("login", () -> shadowOf(web).peekNextStartedActivity() != null);
        Applicationpin pin = follow(web, Applicationpin.class);
        // Too short, two different PINs, and both empty each give the same synchronous toast and
        // start nothing.
        for (String[] bad : new String[][]{{"123", "123"}, {"4321", "4322"}, {"", ""}}) {
            type(pin, R.id.newpin, bad[0]);
            type(pin, R.id.retypepin, bad[1]);
            tap(pin, "Save Pin");
            assertEquals("Retype password and Minimum 4 characters", toast());
            assertNull(shadowOf(pin).getNextStartedActivity());
        }
        type(pin, R.id.newpin, "4321");
        type(pin, R.id.retypepin, "4321");
        tap(pin, "Save Pin");
        assertEquals("Pin Saved!!!", toast());
        Mobisuite unlock = follow(pin, Mobisuite.class);
        assertEquals("4321", new DatabaseHandler(unlock).getApp_pin());
    }

    @Test
    public void unlockShowsHomeAndRestartAsksThePinAgain() {
        MainActivity main = home();
        ImageView logo = main.findViewById(R.id.ivLogo);
        assertNotNull(((BitmapDrawable) logo.getDrawable()).getBitmap());
        View header = ((com.google.android.material.navigation.NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.username)).getText().toString());
        GridView grid = main.findViewById(R.id.category);
        List<Object> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            tiles.add(grid.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Mobile Prepaid", "DTH", "Electricity", "Money Transfer", "BillPAY"), tiles);

        // With a PIN already saved, a second splash skips set-up and login and goes straight to
        // Applicationpin.
        MobiSuiteInit init = splash();
        Applicationpin pin = follow(init, Applicationpin.class);
        assertEquals("MobiSuitInit", pin.getIntent().getStringExtra("Parent"));
        Mobisuite unlock = follow(pin, Mobisuite.class);
        // "0000" is refused with a toast and starts nothing, while "1234" opens MainActivity.
        type(unlock, R.id.mpin, "0000");
        unlock.findViewById(R.id.pin).performClick();
        assertEquals("Wrong Pin", toast());
        assertNull(shadowOf(unlock).getNextStartedActivity());
        type(unlock, R.id.mpin, "1234");
        unlock.findViewById(R.id.pin).performClick();
        follow(unlock, MainActivity.class);
    }
}
