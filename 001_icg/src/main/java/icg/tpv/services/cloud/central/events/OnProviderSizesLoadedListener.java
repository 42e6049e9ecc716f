/*
 * Receives a provider's synchronized sizes, or a separate signal that none were loaded.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.product.ProductSize;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.util.List;

public interface OnProviderSizesLoadedListener extends OnServiceErrorListener {
    void onSizesLoaded(List<ProductSize> synchronizedSizes);
    void onSizesNotLoaded();
}
