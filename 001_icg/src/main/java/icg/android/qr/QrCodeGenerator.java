/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package icg.android.qr;

public class QrCodeGenerator {}
