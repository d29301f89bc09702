/*
 * Runs each Robolectric test against a freshly reset stub server and supplies the helpers that
 * move the app forward on its paused main looper. resetServer runs before every test. waitUntil
 * polls a condition while draining the main looper. follow turns the next started intent into a
 * live activity. home chains these two through splash, setup, login, PIN skip and unlock to reach
 * MainActivity with its home fragment, and subclasses begin their tests from home().
 */
package store.payims.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stand-in server at its seed, and the way to the home screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * home() types these into the setup and login screens, and its waits pass only if the reset
     * server accepts them.
     */
    protected static final String USER = "ravi", PASS = "ravi1234", MOBILE = "9876543210";

    @Before
    public void resetServer() throws Exception {
        // The stub is started before the reset request so the request has a server to reach; being
        // @Before, every test starts from what the reset restores.
        stub.StubServer.start();
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/stub/reset").openConnection();
        // The body is read to the end before the status is checked, and getInputStream throws
        // IOException for an error status, so a failed reset stops the test here.
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        assertEquals(200, c.getResponseCode());
    }

    protected static void waitUntil(String what, BooleanSupplier cond) {
        // The deadline is 15 s after the first call; at 20 ms of sleep per round that is roughly
        // 750 polls.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round first runs the tasks due on the paused main looper, so results that
            // background work posts back arrive before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, and that is the only way out of the loop other than
                // the condition holding.
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // This removes the intent from the shadow's queue, which is why callers wait with
        // peekNextStartedActivity: peeking leaves the intent here for follow to take.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " started no activity", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    protected MainActivity home() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Moves the main looper's clock 2.5 s forward so the splash's delayed work runs; follow
        // then requires that a start was recorded by that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        MobiSuiteInit init = follow(splash, MobiSuiteInit.class);
        ((EditText) init.findViewById(R.id.downcode)).setText(MOBILE);
        init.findViewById(R.id.btn_existinguser).performClick();
        // The setup reply comes back asynchronously, so the test waits for a started intent before
        // following it.
        waitUntil("set-up", () -> shadowOf(init).peekNextStartedActivity() != null);
        Webpin web = follow(init, Webpin.class);
        ((EditText) web.findViewById(R.id.webusername)).setText(USER);
        ((EditText) web.findViewById(R.id.webpass)).setText(PASS);
        // Login is triggered by calling changepin directly with a null view, not through a click.
        web.changepin(null);
        waitUntil("login", () -> shadowOf(web).peekNextStartedActivity() != null);
        Applicationpin pin = follow(web, Applicationpin.class);
        pin.findViewById(R.id.txt_skip).performClick();
        Mobisuite unlock = follow(pin, Mobisuite.class);
        ((EditText) unlock.findViewById(R.id.mpin)).setText("1234");
        unlock.findViewById(R.id.pin).performClick();
        MainActivity main = follow(unlock, MainActivity.class);
        waitUntil("home fragment", () ->
                main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragmentNew);
        return main;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Calls the activity's own navigation handler with the menu item, then drains the looper so
     * the fragment change or activity start it posts has run.
     */
    protected static void drawer(MainActivity a, int itemId) {
        a.onNavigationItemSelected(a.navigationView.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
