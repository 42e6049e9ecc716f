/*
 * Callback through which PricesEditor reports exceptions from loading prices or changing size.
 */
package icg.tpv.business.models.product;

public interface OnPricesEditorListener {

    void onException(Exception ex);

}
