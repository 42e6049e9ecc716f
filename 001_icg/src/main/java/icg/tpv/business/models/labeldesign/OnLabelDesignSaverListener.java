/*
 * Save and delete results from LabelDesignSaver; errors come through the inherited exception
 * callback.
 */
package icg.tpv.business.models.labeldesign;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnLabelDesignSaverListener extends OnExceptionListener {
	public void onLabelDesignSaved();
	public void onLabelDesignDeleted();
}
