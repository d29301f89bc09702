/*
 * Static helper that tints an activity's status bar one shade darker than a colour resource by
 * scaling its HSV brightness.
 */
package store.payims.com.info;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class Utility {

    /**
     * Colours the status bar with a darker shade of the given colour resource (API 21 and up).
     */
    public static void darkenStatusBar(Activity activity, int colorRes) {
        // Below API 21 the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // The status bar colour only takes effect when the window draws the system bar
            // backgrounds itself.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(darkenColor(ContextCompat.getColor(activity, colorRes)));
        }
    }

    private static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only the brightness changes, to 80%. Pure red, HSV (0, 1, 1), becomes (0, 1, 0.8), which
        // is RGB (204, 0, 0).
        hsv[2] *= 0.8f;
        return Color.HSVToColor(hsv);
    }
}
