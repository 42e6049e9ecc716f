/*
 * Declares statistics callbacks: a load passes a ReportContainer, and a save passes nothing.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnStatisticsServiceListener  extends OnServiceErrorListener {

    void onReportLoaded(ReportContainer report);
    void onReportSaved();

}
