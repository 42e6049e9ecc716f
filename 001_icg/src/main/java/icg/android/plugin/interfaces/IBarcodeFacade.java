package icg.android.plugin.interfaces;

/** The barcode plug-in: a code drawn as ARGB pixels. */
public interface IBarcodeFacade {
    enum BarcodeFormat { CODE39, CODE128, EAN13, EAN8, QR, ITF }

    int[] encodeBarcode(String contents, BarcodeFormat format, int img_width, int img_height);
}
