/*
 * Callbacks through which ExternalProductBuilder reports import completion, errors and deletion.
 */
package icg.tpv.business.models.external.product;

public interface OnExternalProductBuilderListener {
    void onProductsImportationFinished();
    void onError(String message);
    void onAllProductsDeleted();
}
