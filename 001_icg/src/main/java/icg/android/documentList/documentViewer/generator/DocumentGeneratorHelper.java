package icg.android.documentList.documentViewer.generator;

/**
 * The default size is 512, if we are generating something with a different size, firstly configure the image size and then
 * to use getScaled(), being this like a 512 base size that will be modified according to the request.
 *
 * @sample DocumentGeneratorHelper.setHorizontalDots(576);
 * DocumentGeneratorHelper.getScaled(60);
 */

public class DocumentGeneratorHelper {
    private static float scaleFactor = 1;

    /**
     * Zero or negative dots fall back to 512. For example, 576 dots give a factor of 1.125, so
     * getScaled(60) returns 67 (67.5 truncated).
     */
    public static void setHorizontalDots(int horizontalDots) {
        int baseDots = 512;
        if (horizontalDots <= 0)
            horizontalDots = baseDots;
        scaleFactor = (float)horizontalDots / (float)baseDots;
    }

    public static int getScaled(int value2scale) {
        return (int)(value2scale * scaleFactor);
    }

    /**
     * Returns the factor truncated to an int: 1.125 gives 1, 1024 dots give 2, 384 dots give 0.
     */
    public static int getScale() {
        return (int)scaleFactor;
    }
}
