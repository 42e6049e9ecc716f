/*
 * BarCodeEditor calls both on the thread it starts for the insert.
 */
package icg.tpv.business.models.productSize;

public interface OnBarCodeEditorListener {
    void onBarCodeSaved(int productId, int productSizeId, String barcode);
    void onException(Exception exception);
}
