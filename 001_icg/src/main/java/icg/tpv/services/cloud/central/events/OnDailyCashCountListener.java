/*
 * Receives cash count results for three periods, daily, monthly and yearly. Each period has the
 * same three callbacks: a list of records, the detailed data of one record, and the id of a newly
 * inserted record. All nine methods are abstract, so an implementer must handle every period even
 * if it uses only one.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnDailyCashCountListener extends OnServiceErrorListener {
	void onDailyCashCountsLoaded(List<DailyCashCount> records);
	void onDailyCashCountInfoLoaded(DailyCashCountData dailyCashCountData);
	void onDailyCashCountInserted(int recordId);
	void onMonthlyCashCountsLoaded(List<MonthlyCashCount> records);
	void onMonthlyCashCountInfoLoaded(MonthlyCashCountData monthlyCashCountData);
	void onMonthlyCashCountInserted(int recordId);
	void onYearlyCashCountsLoaded(List<YearlyCashCount> records);
	void onYearlyCashCountInfoLoaded(YearlyCashCountData yearlyCashCountData);
	void onYearlyCashCountInserted(int recordId);
}
