package icg.android.sale.process;

import icg.android.sale.SaleActivity;
import icg.android.sale.process.common.BaseSaleProcess;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.Date;

/**
 * Bills the time of the sale's lines billed by time that have no units yet: the hours since the
 * line was added (or the sale started), counted in whole minutes rounded up.
 */
public class TimeBillingProcess extends BaseSaleProcess {

	public static TimeBillingProcess INSTANCE = new TimeBillingProcess();

	@Override
	public void execute(SaleActivity activity) {
		super.execute(activity);
		Document document = activity.controller.getCurrentDocument();
		long now = System.currentTimeMillis();
		for (DocumentLine line : document.getLines()) {
			if (line.timeBillingType == 0 || line.getUnits() != 0)
				continue;
			Date start = line.creationTime != null ? line.creationTime : document.getHeader().getStartDate();
			long minutes = start == null ? 0 : (now - start.getTime() + 59999) / 60000;
			line.setUnits(minutes / 60.0);
			activity.controller.getSaleEditor().calculateLine(line);
		}
		activity.controller.getSaleEditor().calculateDocument();
		activity.controller.getSaleEditor().save();
		finishProcess();
	}
}
