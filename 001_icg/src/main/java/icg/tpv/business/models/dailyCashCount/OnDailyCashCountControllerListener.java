/*
 * Receives what the cash count controller reports. The Changed methods fire immediately when a
 * day, month or year is selected and carry display captions. The Loaded methods fire after the
 * service answers and carry calendar-filled lists or info objects, and onException wraps service
 * errors.
 */
package icg.tpv.business.models.dailyCashCount;

import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.dailyCashCount.DailyCashCountData;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCountData;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCountData;

import java.util.List;

public interface OnDailyCashCountControllerListener {
	void onCurrentDayChanged(String dayCaption);
	void onDailyCashCountRecordsLoaded(List<DailyCashCount> records);
	void onCurrentMonthChanged(String monthCaption);
	void onDailyCashCountInfoLoaded(DailyCashCountData dailyCashCountData);

	/**
	 * The first argument is the year alone; the second is the month name followed by the year.
	 */
	void onCurrentMonthlyCashCountChanged(String monthYearCaption, String monthCaption);
	void onMonthlyCashCountInfoLoaded(MonthlyCashCountData monthlyCashCountData);
	void onMonthlyCashCountRecordsLoaded(List<MonthlyCashCount> records);

	void onCurrentYearlyCashCountChanged(String yearCaption);
	void onYearlyCashCountInfoLoaded(YearlyCashCountData yearlyCashCountData);
	void onYearlyCashCountRecordsLoaded(List<YearlyCashCount> records);

	void onException(Exception ex);
}
