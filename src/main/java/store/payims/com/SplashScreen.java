/*
 * Shows the splash layout with a tinted status bar for 2.5 seconds. Then it opens MobiSuiteInit
 * and finishes itself, so Back does not return to the splash screen.
 */
package store.payims.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;

import store.payims.com.info.Utility;

public class SplashScreen extends Activity {
    /**
     * The delay in milliseconds, so 2500 gives 2.5 seconds.
     */
    private static int SPLASH_TIME_OUT = 2500;
    AnimationDrawable frameAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        Utility.darkenStatusBar(SplashScreen.this, R.color.colorPrimary_light1);

        // The Handler is created on the thread running onCreate, the main thread, so the runnable
        // runs there after the delay.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                // This method will be executed once the timer is over

                Intent i = new Intent(SplashScreen.this, MobiSuiteInit.class);
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }
}
