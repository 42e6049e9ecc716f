/*
 * Declares one callback that receives the Cost loaded for a product size.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.cost.Cost;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnCostsServiceListener extends OnServiceErrorListener {
	void onProductSizeCostLoaded(Cost productSizeCost);
}
