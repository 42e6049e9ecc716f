/*
 * Receives a loaded ReportContainer, or a signal that a report was saved.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnStatisticsServiceListener extends OnServiceErrorListener {
    void onReportLoaded(ReportContainer report);

    void onReportSaved();
}
