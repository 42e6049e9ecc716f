package icg.tpv.business.models.document.productLocator;

/**
 * This listener is called whenever a product was found
 */
public interface ProductLocatorListener {
    void onProductLocateFinished(ProductLocatorResult productLocatorResult);
    /**
     * Called by locateRFIDTags, once for each tag of accepted length.
     */
    void onRFIDLocateFinished(ProductLocatorResult productLocatorResult);
    void onException(Exception exception);
}
