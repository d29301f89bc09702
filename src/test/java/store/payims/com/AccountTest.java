/*
 * Robolectric tests of the account features reached from the main activity's drawer: app pin
 * change, logout and login, help links and version screen, app reset, notifications, saved
 * receipts and the back-button sequence. Each test starts from home(), drives views by id and
 * checks toasts, started intents, finishing state and DatabaseHandler contents. The assertions
 * take 1234 as the starting app pin.
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import store.payims.com.database.DatabaseHandler;

public class AccountTest extends AppTest {

    /**
     * Idling the main looper after the click runs the work the dialog's listener posts before the
     * test asserts.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment that drawer choices swap into frame_container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Fills old, new and retyped pin, then taps proceed; the outcome is read from the toast.
     */
    private static void changePin(View form, String oldPin, String newPin, String retype) {
        type(form, R.id.oldpin, oldPin);
        type(form, R.id.newpin, newPin);
        type(form, R.id.retypepin, retype);
        form.findViewById(R.id.btn_proceed).performClick();
    }

    /**
     * Types into the gate's mpin field and taps its pin button.
     */
    private static void unlock(Mobisuite gate, String pin) {
        type(gate.getWindow().getDecorView(), R.id.mpin, pin);
        gate.findViewById(R.id.pin).performClick();
    }

    /**
     * A wrong old pin is refused and main stays open. The right one saves, finishes main and opens
     * the Mobisuite gate, where 1234 is rejected without starting anything and only 5678 leads on
     * to MainActivity.
     */
    @Test
    public void changeAppPinLeadsToTheGateThatOnlyTheNewPinOpens() {
        MainActivity main = home();
        drawer(main, R.id.changeapppin);
        View form = shown(main).getView();

        changePin(form, "9999", "5678", "5678");
        assertEquals("Wrong Old Pin", toast());
        assertFalse(main.isFinishing());

        changePin(form, "1234", "5678", "5678");
        assertEquals("Pin Saved!!!", toast());
        assertTrue(main.isFinishing());
        Mobisuite gate = follow(main, Mobisuite.class);
        unlock(gate, "1234");
        assertEquals("Wrong Pin", toast());
        assertNull(shadowOf(gate).getNextStartedActivity());
        unlock(gate, "5678");
        follow(gate, MainActivity.class);
    }

    @Test
    public void pinRulesRefuseShortOrMismatchedPins() {
        MainActivity main = home();
        drawer(main, R.id.changeapppin);
        View form = shown(main).getView();
        // Three refused cases: mismatched retype, three digits and empty. Each shows the same
        // toast and leaves the stored pin at 1234.
        String[][] bad = {{"5678", "5679"}, {"567", "567"}, {"", ""}};
        for (String[] pins : bad) {
            changePin(form, "1234", pins[0], pins[1]);
            assertEquals("Retype password and Minimum 4 characters", toast());
        }
        assertEquals("1234", new DatabaseHandler(main).getApp_pin());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logoutWipesTheUserAndLoggingInAgainWorks() {
        MainActivity main = home();
        DatabaseHandler db = new DatabaseHandler(main);
        // The pin is changed first to show that logout puts it back to 1234 while clearing the
        // user name at index 3.
        db.changeApp_pin("5678");
        drawer(main, R.id.logout);
        assertTrue(main.isFinishing());
        assertEquals("", db.getUserDetails()[3]);
        assertEquals("1234", db.getApp_pin());

        Webpin web = follow(main, Webpin.class);
        type(web.getWindow().getDecorView(), R.id.webusername, USER);
        type(web.getWindow().getDecorView(), R.id.webpass, PASS);
        // The click handler is called directly with a null View. waitUntil then lets the login
        // reply arrive until an activity is started.
        web.changepin(null);
        waitUntil("login", () -> shadowOf(web).peekNextStartedActivity() != null);
        follow(web, Applicationpin.class);
        assertEquals(USER, db.getUserDetails()[3]);
    }

    @Test
    public void helpOpensTheSetUpLinksAndTheVersionScreen() {
        MainActivity main = home();
        drawer(main, R.id.help);
        View help = shown(main).getView();
        // Parallel arrays: item i must open the help URL ending in urls[i].
        int[] items = {R.id.tnc, R.id.faq, R.id.support};
        String[] urls = {"terms", "faq", "support"};
        for (int i = 0; i < items.length; i++) {
            help.findViewById(items[i]).performClick();
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("http://recharge.example/help/" + urls[i], view.getDataString());
        }

        // Version replaces main, shows "Version 1.0", and back both finishes it and returns to
        // MainActivity.
        help.findViewById(R.id.version).performClick();
        assertTrue(main.isFinishing());
        Version version = follow(main, Version.class);
        assertEquals("Version 1.0", ((TextView) version.findViewById(R.id.txt_version)).getText().toString());
        version.onBackPressed();
        assertTrue(version.isFinishing());
        follow(version, MainActivity.class);
    }

    @Test
    public void resetApplicationWipesSetUpAndLoginAndOpensTheSetUpForm() {
        MainActivity main = home();
        drawer(main, R.id.help);
        shown(main).getView().findViewById(R.id.resetApp).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do You Want To Reset Application?", shadowOf(ask).getMessage().toString());
        // Confirming the reset clears the url code, web entry "2" and user name. It then opens
        // MobiSuiteInit with its downcode field visible and nothing further started.
        click(ask, DialogInterface.BUTTON_POSITIVE);

        DatabaseHandler db = new DatabaseHandler(main);
        assertEquals("", db.getUrlCode());
        assertEquals("", db.getWeb("2"));
        assertEquals("", db.getUserDetails()[3]);
        assertTrue(main.isFinishing());
        MobiSuiteInit init = follow(main, MobiSuiteInit.class);
        assertEquals(View.VISIBLE, init.findViewById(R.id.downcode).getVisibility());
        assertNull(shadowOf(init).getNextStartedActivity());
    }

    @Test
    public void notificationsAreListedAndATapMarksOneRead() {
        MainActivity main = home();
        DatabaseHandler db = new DatabaseHandler(main);
        // Two unread notifications exist before the screen opens. The drawer item leaves the home
        // fragment in place and starts the Notifications activity.
        db.addNotification("Wallet credited");
        db.addNotification("Recharge done");
        drawer(main, R.id.notifications);
        assertTrue(shown(main) instanceof HomeFragmentNew);

        Notifications screen = follow(main, Notifications.class);
        ListView list = (ListView) screen.findViewById(R.id.list_view);
        assertEquals(2, list.getChildCount());
        assertEquals("Wallet credited", ((TextView) list.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.dot).getVisibility());

        list.performItemClick(list.getChildAt(0), 0, 0);
        // populateItems redraws the rows so the dots reflect the list after the tap: only row 0
        // turns invisible, and the third stored column changes from unread to read.
        shadowOf(list).populateItems();
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.dot).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.dot).getVisibility());
        assertEquals("read", db.getNotification().get(0).get(2));
        assertEquals("unread", db.getNotification().get(1).get(2));
    }

    @Test
    public void receiptsAreListedAndOpenInThePdfViewer() throws Exception {
        // Points public storage at the Robolectric external directory so the receipts folder under
        // Downloads can be created.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BigRRecept");
        assertTrue(folder.mkdirs());
        for (String name : new String[]{"T2.pdf", "T1.pdf", "notes.txt"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        MainActivity main = home();
        drawer(main, R.id.fundreqreport);
        assertTrue(shown(main) instanceof HomeFragmentNew);

        PDFLoadActivity receipts = follow(main, PDFLoadActivity.class);
        ListView list = (ListView) receipts.findViewById(R.id.pdfView);
        // Of the three files only the two PDFs are listed, and T1.pdf comes first although T2.pdf
        // was created first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("T1.pdf", list.getAdapter().getItem(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(receipts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is shared through the app's provider authority as a content URI with a read
        // grant, not as a file path.
        assertEquals("content://store.payims.com.provider/external/Download/BigRRecept/T1.pdf", open.getDataString());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // pickFile asks for any PDF with GET_CONTENT. The faked result's URI is then opened for
        // viewing as application/pdf.
        receipts.findViewById(R.id.pickFile).performClick();
        Intent pick = shadowOf(receipts).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());
        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(receipts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        open = shadowOf(receipts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(chosen, open.getData());
        assertEquals("application/pdf", open.getType());
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenAsksToQuit() {
        // Back on home with the drawer closed asks to quit; the negative button keeps the activity
        // open.
        MainActivity main = home();
        main.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do You Want To Quit?", shadowOf(quit).getMessage().toString());
        click(quit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // With the help fragment shown and the drawer open, the first back only closes the drawer.
        drawer(main, R.id.help);
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // At most 50 steps of 20 ms, that is one second of simulated time, for the drawer to
        // close.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // Robolectric draws no frames, so the close animation is stepped here
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown(main) instanceof HelpFragment);

        // The second back returns to the home fragment without a new dialog: the latest dialog is
        // still the earlier quit one.
        main.onBackPressed();
        waitUntil("home", () -> shown(main) instanceof HomeFragmentNew);
        assertEquals(quit, ShadowAlertDialog.getLatestAlertDialog());

        // The third back, from home, asks again, and the positive button finishes the activity.
        main.onBackPressed();
        quit = ShadowAlertDialog.getLatestAlertDialog();
        click(quit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }
}
