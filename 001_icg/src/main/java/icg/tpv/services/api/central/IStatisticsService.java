/*
 * Loads a report by type and filters, optionally for a given year and month, or saves one under a
 * name with a ReportFormat and a date format id. The listener is the only declared return path.
 */
package icg.tpv.services.api.central;

import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.services.api.central.events.OnStatisticsServiceListener;

public interface IStatisticsService {
	void loadReport(int reportType, ReportFilters filters);
	void loadReport(int year, int month, int reportType, ReportFilters filters);
	void saveReport(String reportName, int reportType, ReportFilters filters, ReportFormat reportFormat, int dateFormatId);
	
	void setOnStatisticsServiceListener(OnStatisticsServiceListener onStatisticsServiceListener);
}
