/*
 * Callbacks for loading label designs, either one design or one page of a list with paging totals,
 * plus errors.
 */
package icg.tpv.business.models.labeldesign;

import icg.tpv.entities.label.LabelDesign;

import java.util.List;

public interface OnLabelDesignLoaderListener {
	public void onException(Exception ex);
	public void onLabelDesignLoaded(LabelDesign labelDesign);
	public void onLabelDesignsPageLoaded(List<LabelDesign> labelDesignList, int page, int numPages, int totalCount);
}
