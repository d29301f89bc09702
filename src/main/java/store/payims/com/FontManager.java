/*
 * Caches typefaces by asset path in a static map, so each font is loaded from assets once per
 * process.
 */
package store.payims.com;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the app's assets, each path once.
 */
public class FontManager {

    private static final HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    public static Typeface getTypeface(Context context, String assetPath) {
        // The lock makes lookup and insert one step, so two threads never load the same path
        // twice.
        synchronized (cache) {
            Typeface typeface = cache.get(assetPath);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                cache.put(assetPath, typeface);
            }
            return typeface;
        }
    }
}
