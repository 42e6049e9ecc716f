package icg.android.kitchen.print.generator;

/**
 * Sizes of the kitchen ticket image are given for a 512 dot wide paper and scaled to the width set here.
 */
public class KitchenPrintGeneratorHelper {
    private static float scaleFactor = 1;

    /** Zero or negative dots fall back to 512. */
    public static void setHorizontalDots(int horizontalDots) {
        scaleFactor = (float) (horizontalDots <= 0 ? 512 : horizontalDots) / 512f;
    }

    public static int getScaled(int value2scale) {
        return (int) (value2scale * scaleFactor);
    }
}
