package icg.gateway.entities.comercia.print;

/**
 * One text of a receipt line sent by the gateway, which may also be printed as a barcode image.
 */
public class ReceiptPrintText {
    private String data = "";
    private int[] barcodePixels;
    private int barcodeWidth, barcodeHeight;
    private byte[] barcodeCompressed;

    public String getData() { return data; }
    public void setData(String data) { this.data = data; }

    public void setBarcodeData(int[] pixels, int width, int height) {
        barcodePixels = pixels;
        barcodeWidth = width;
        barcodeHeight = height;
    }

    public byte[] getBarcodeCompressed() { return barcodeCompressed; }
    public void setBarcodeCompressed(byte[] compressed) { barcodeCompressed = compressed; }
}
