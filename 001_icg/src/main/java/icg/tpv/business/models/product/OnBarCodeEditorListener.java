/*
 * Callback through which BarCodeEditor reports exceptions raised while loading barcodes.
 */
package icg.tpv.business.models.product;

public interface OnBarCodeEditorListener {

    void onException(Exception ex);

}
