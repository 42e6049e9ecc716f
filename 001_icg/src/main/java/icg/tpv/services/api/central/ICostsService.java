/*
 * Requests the cost of one product in one size. The registered listener is the only declared way
 * back.
 */
package icg.tpv.services.api.central;

import icg.tpv.services.api.central.events.OnCostsServiceListener;

public interface ICostsService {
	void loadProductSizeCost(int productId, int sizeId);

	void setOnCostsServiceListener(OnCostsServiceListener onCostsServiceListener);
}
