/*
 * Measures the display once in Initialize and keeps the results in static fields that every caller
 * shares; until then the scale is 1.0 and the sizes are zero. getScaled and scale multiply a
 * layout size by that scale, while the inch checks and the orientation helpers query the activity
 * afresh on each call.
 */
package icg.android.controls;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import icg.tpv.business.models.configuration.IConfiguration;

/**
 * The screen's measures and the scale of the layouts, which are drawn for a 1280 x 800 screen:
 * a size of the layouts times the scale gives pixels.
 */
public class ScreenHelper {
    public enum ScreenResolution { RES4_3, RES16_9 }

    private static final double DESIGN_LONG_SIDE = 1280.0, DESIGN_SHORT_SIDE = 800.0;

    public static int screenWidth, screenHeight, barHeight;
    public static boolean isHorizontal = true, isExtraPanoramic, isMobileScreen;
    public static ScreenResolution screenResolution = ScreenResolution.RES16_9;
    private static int rawWidth, rawHeight;
    private static double scale = 1.0;

    public static void Initialize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics cover the whole display, system bars included, which is why the status bar
        // height is subtracted separately below.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        rawWidth = metrics.widthPixels;
        rawHeight = metrics.heightPixels;
        Resources resources = activity.getResources();
        int barId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // A missing status_bar_height resource gives an id of 0 and then no bar height.
        barHeight = barId > 0 ? resources.getDimensionPixelSize(barId) : 0;
        screenWidth = rawWidth;
        screenHeight = rawHeight - barHeight;
        isHorizontal = rawWidth > rawHeight;
        int longSide = Math.max(rawWidth, rawHeight), shortSide = Math.min(rawWidth, rawHeight);
        // The smaller ratio keeps a 1280 x 800 layout inside the screen: 1024 x 768 gives min(0.8,
        // 0.96) = 0.8, and 1920 x 1200 gives 1.5.
        scale = Math.min(longSide / DESIGN_LONG_SIDE, shortSide / DESIGN_SHORT_SIDE);
        double ratio = shortSide == 0 ? 0 : (double) longSide / shortSide;
        // Long over short side: 1024 x 768 is 1.33, so RES4_3; 1920 x 1080 is 1.78, so RES16_9;
        // 2400 x 1080 is 2.22, which is also extra panoramic.
        screenResolution = ratio < 1.5 ? ScreenResolution.RES4_3 : ScreenResolution.RES16_9;
        isExtraPanoramic = ratio > 1.85;
        // Short side in density-independent pixels: 1080 px at density 3.0 is 360 dp, below 600,
        // so a mobile screen.
        isMobileScreen = shortSide / metrics.density < 600;
    }

    public static double getScale() {
        return scale;
    }

    public static int getScaled(int size) {
        // The cast truncates: 7 at scale 0.8 gives 5.6, so 5 px.
        return (int) (size * scale);
    }

    public static float getScaled(float size) {
        return (float) (size * scale);
    }

    public static int scale(int size) {
        return getScaled(size);
    }

    /** The size for a vertical screen or the one for a horizontal screen, scaled. */
    public static int scale(int normal, int horizontal) {
        // Uses the orientation measured in Initialize, not the current one.
        return getScaled(isHorizontal ? horizontal : normal);
    }

    public static int getRawScreenWidth() {
        return rawWidth;
    }

    public static int getRawScreenHeight() {
        return rawHeight;
    }

    public static boolean hasMoreThan8Inches(Activity activity) {
        return getInches(activity) > 8;
    }

    public static boolean hasMoreThan10Inches(Activity activity) {
        return getInches(activity) > 10;
    }

    private static double getInches(Activity activity) {
        DisplayMetrics m = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(m);
        // Diagonal in inches from pixels over dots per inch on each axis: 1920/240 and 1200/240
        // give hypot(8, 5) ≈ 9.4, more than 8 but not 10.
        return Math.hypot(m.widthPixels / m.xdpi, m.heightPixels / m.ydpi);
    }

    public static boolean isSmallVertical(IConfiguration configuration) {
        return !configuration.isHorizontalMode() && isMobileScreen;
    }

    public static void fixActivityOrientation(Activity activity, IConfiguration configuration) {
        setActivityOrientation(activity, configuration.isHorizontalMode());
    }

    public static boolean setActivityOrientation(Activity activity, IConfiguration configuration) {
        return setActivityOrientation(activity, configuration.isHorizontalMode());
    }

    /**
     * Asks for the configured orientation; true when the activity already has it, false when
     * Android is to recreate it in the other one.
     */
    public static boolean setActivityOrientation(Activity activity, boolean horizontal) {
        activity.setRequestedOrientation(horizontal ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        int current = activity.getResources().getConfiguration().orientation;
        // Compares against the orientation the activity is running in when the request is made.
        return current == (horizontal ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT);
    }
}
