package icg.android.sale;

/**
 * The listener a sale process registers before it opens a screen for a result; while it is set
 * the sale screen hands that screen's result to it instead of handling it itself.
 */
public class SaleActivityResultHandler {
	public static ActivityResultListener listener;
}
