/*
 * One callback for completed saving of families and products.
 */
package icg.tpv.business.models.product;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnProductSaverListener extends OnExceptionListener  {
	public void onFamiliesAndProductsSaved();
}
