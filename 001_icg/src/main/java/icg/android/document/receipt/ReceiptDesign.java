package icg.android.document.receipt;

/**
 * Declares no fields or methods, so it carries no receipt design state.
 */
public class ReceiptDesign {
}
