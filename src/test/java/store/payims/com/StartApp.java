/*
 * Walks through the app's screens: SplashScreen is built, then each activity that the current
 * screen starts is built from its intent, and this goes on until a screen starts nothing. For each
 * screen, show prints its visible texts and draws its window into a PNG. next idles the looper
 * and, on MobiSuiteInit, enters a number and taps the existing-user button to get past set-up.
 */
package store.payims.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, run alone (mvn -q test -Dtest=StartApp): the stand-in server, then SplashScreen and
 * every screen it leads to. On the set-up screen it enters the mobile number -Dstart.mobile (the seed
 * user's by default). Prints each screen's texts and saves its picture as target/start-N-Screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show(screen, 1);
        // Runs 2.5 s of main-looper time so delayed work posted by the splash screen, such as
        // starting the next screen, can happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next;
        for (int n = 2; (next = next(screen)) != null; n++) {
            // The next activity's class comes from the intent's component name and is built with
            // that intent, so it sees the same extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            show(screen, n);
        }
        System.out.println("Reached " + screen.getClass().getSimpleName() + (toast() == null ? "" : ", last message: " + toast()));
    }

    private static Intent next(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Only the set-up screen needs input to move on; on any other screen, no started activity
        // ends the walk.
        if (next == null && screen instanceof MobiSuiteInit) {
            String mobile = System.getProperty("start.mobile", MOBILE);
            System.out.println("  entering mobile number " + mobile);
            ((EditText) screen.findViewById(R.id.downcode)).setText(mobile);
            screen.findViewById(R.id.btn_existinguser).performClick();
            // The wait ends on either a started activity or a toast, so a refused number ends the
            // walk and the toast is printed at the end.
            waitUntil("set-up", () -> shadowOf(screen).peekNextStartedActivity() != null || toast() != null);
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    private static void show(Activity screen, int n) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String name = screen.getClass().getSimpleName();
        System.out.println("Screen " + n + ": " + name);
        View root = screen.getWindow().getDecorView();
        texts(root);
        // createBitmap rejects a width or height of zero, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + n + "-" + name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png);
    }

    private static void texts(View v) {
        // Hidden or gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint in square brackets, and a view with neither prints
            // nothing.
            String text = t.getText().length() > 0 ? t.getText().toString()
                    : t.getHint() != null ? "[" + t.getHint() + "]" : "";
            if (!text.isEmpty()) {
                System.out.println("  " + text);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
