/*
 * Callbacks ReportFactory uses to report that loading started, a report loaded or saved, or an
 * error.
 */
package icg.tpv.business.models.statistics;

import icg.tpv.entities.statistics.reports.ReportContainer;

public interface OnReportFactoryListener {
    void onLoading();
    void onReportLoaded(ReportContainer report);
    void onReportSaved();
    void onException(Exception ex);
}
