/*
 * Each getter names an asset font and a system fallback. get loads the font once per asset name
 * into a shared static cache, and later calls return the cached face. A font that fails to load is
 * cached as its fallback. getBebasTypeface depends on a static switch, so setUseBebasTypeface
 * changes what later calls return, while faces already handed out stay as they were.
 */
package icg.android.fonts;

import android.app.ActivityThread;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The program's typefaces, from the fonts shipped in assets/fonts; a face whose font is not
 * shipped falls back to the system face of its kind.
 */
public class CustomTypeFace {
    /**
     * Keyed by the asset file name; once an entry exists it is never replaced, not even by a later
     * successful load.
     */
    private static final Map<String, Typeface> faces = new HashMap<>();
    private static boolean useBebasTypeface = true;

    /**
     * Synchronized so that two threads asking for the same font at once load it only once.
     */
    private static synchronized Typeface get(String asset, Typeface fallback) {
        if (!faces.containsKey(asset)) {
            Typeface face = fallback;
            try {
                // createFromAsset throws a RuntimeException when the font can't be read; the
                // fallback then stays and is cached.
                face = Typeface.createFromAsset(ActivityThread.currentApplication().getAssets(), "fonts/" + asset);
            } catch (RuntimeException e) {
            }
            faces.put(asset, face);
        }
        return faces.get(asset);
    }

    /** Bebas has no Greek letters: with a Greek text the condensed face stands in for it. */
    public static void setUseBebasTypeface(boolean use) {
        useBebasTypeface = use;
    }

    public static Typeface getBebasTypeface() {
        // With the switch off, the Segoe condensed face is returned instead.
        return useBebasTypeface ? get("BebasNeue.otf", Typeface.DEFAULT_BOLD) : getSegoeCondensedTypeface();
    }

    public static Typeface getSegoeCondensedTypeface() {
        return get("Segoe Condensed.ttf", Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
    }

    public static Typeface getSegoeLightTypeface() {
        return get("SegoeWP-Light.ttf", Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static Typeface getSegoeTypeface() {
        return get("SegoeWP.ttf", Typeface.SANS_SERIF);
    }

    public static Typeface getDroidSansTypeface() {
        return get("DroidSans.ttf", Typeface.SANS_SERIF);
    }

    public static Typeface getMonoDroidTypeface() {
        return get("DroidSansMono.ttf", Typeface.MONOSPACE);
    }

    public static Typeface getOpenSansTypeFace() {
        return get("OpenSans-Regular.ttf", Typeface.SANS_SERIF);
    }

    public static Typeface getPoppinsLightTypeFace() {
        return get("Poppins-Light.ttf", Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    public static Typeface getPoppinsMediumTypeFace() {
        return get("Poppins-Medium.ttf", Typeface.create("sans-serif-medium", Typeface.NORMAL));
    }

    public static Typeface getPoppinsRegularTypeFace() {
        return get("Poppins-Regular.ttf", Typeface.SANS_SERIF);
    }

    public static Typeface getSongTypeface() {
        return get("Song.ttf", Typeface.SERIF);
    }
}
