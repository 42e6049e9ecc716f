package icg.android.kioskApp.frame_kioskCheckoutFinal;

/**
 * Lays the final frame out again after its captions change language: the new captions are
 * measured and drawn at once.
 */
public class LayoutManagerKioskCheckoutFinalFrame {

    public void refreshLanguage(KioskCheckoutFinalFrame frame) {
        frame.requestLayout();
        frame.invalidate();
    }
}
