package icg.android.sale.process.workflow;

import icg.android.sale.SaleActivity;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMeans;

import java.math.BigDecimal;

/**
 * What follows a sale the totalization screen closed: the closing is audited and the screen starts
 * the next sale (of the same table when it sells to one).
 */
public class FinishSaleProcess {

	public enum SourceProcess {TOTAL}

	public enum TargetProcess {DEFAULT, SPLIT}

	public static void finishSale(SaleActivity activity, SourceProcess sourceProcess, TargetProcess targetProcess, DocumentPaymentMeans paymentMeans) {
		activity.globalAuditManager.audit("SALE - FINISHED", sourceProcess + " " + targetProcess + (paymentMeans != null ? " " + paymentMeans.size() : ""), activity.controller.getCurrentDocument());
		if (activity.roomId > 0 && activity.tableId > 0)
			activity.controller.newTableSale(activity.roomId, activity.tableId, 0, BigDecimal.ZERO, BigDecimal.ZERO);
		else
			activity.controller.newSale();
		Document sale = activity.controller.getCurrentDocument();
		activity.lineBuilder.setPriceListId(sale.getHeader().priceListId);
		activity.lineBuilder.setTaxIncluded(sale.getHeader().isTaxIncluded);
		activity.refresh();
	}
}
