/*
 * Receives the product batches found by a search, as plain Strings.
 */
package icg.tpv.services.cloud.central.events;

import java.util.List;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnProductBatchSearchListener extends OnServiceErrorListener {
    void onProductBatchesLoaded(List<String> batches);
}
