/*
 * Loads sale headers page by page and single sales by UUID, tracks sales and returns sale units,
 * and reads or writes sales goals for a period string. Document results and goal results each have
 * their own listener setter, so both must be set to observe both kinds of call.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentReturnInfo;
import icg.tpv.entities.salesGoal.SalesGoal;
import icg.tpv.services.api.central.events.OnDocumentLoaderServiceListener;
import icg.tpv.services.api.central.events.OnSalesGoalsServiceListener;

import java.util.List;
import java.util.UUID;

public interface ISalesService {
	void loadSaleHeaders(int firstRow, int pageSize, DocumentFilter filter);

	void loadSale(UUID saleId);

	void loadSalesGoals(int shopId, String period, int type);

	void setSalesGoals(List<SalesGoal> salesGoals, String period);

	void trackSale(UUID saleId);

	void returnSaleUnits(DocumentReturnInfo luDocumentItemReturnList);

	void setOnSalesServiceListener(OnDocumentLoaderServiceListener onDocumentLoaderServiceListener);

	void setOnSalesGoalsServiceListener(OnSalesGoalsServiceListener onSalesGoalsServiceListener);
}
