/*
 * Callbacks for a label design editor: changes to the selected field, the design being loaded,
 * updated, saved or deleted, and any exception.
 */
package icg.tpv.business.models.labeldesign;

import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

public interface OnLabelDesignEditorListener {
	public void onCurrentFieldChanged(LabelField labelField);
	public void onCurrentFieldUpdated();
	public void onLabelDesignSaved();
	public void onLabelDesignDeleted();
	public void onException(Exception ex);
	public void onLabelDesignLoaded(LabelDesign labelDesign);
	public void onLabelDesignUpdated();
}
