package icg.webservice.central.client.facades;

import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.statistics.reports.ReportContainer;

import java.net.URI;
import java.util.Base64;

/**
 * Facade of the central server's "statistics" resource: a report of a type for the filters (whole
 * or a page of its lines), and the report as a file of a type (fileType: 2 CSV, 3 PDF), sent back
 * as Base64 text.
 */
public class StatisticsRemote extends CentralRemote {

    public StatisticsRemote(URI url, String tpvId) {
        super(url, tpvId, "statistics");
    }

    public ReportContainer loadReport(int reportType, ReportFilters filters) throws WsClientException, WsServerException, WsConnectionException {
        return read(ReportContainer.class, "loadReport", "reportType", reportType, "xmlFilters", xml(filters));
    }

    public ReportContainer loadReport(int reportType, int pageNumber, int pageSize, ReportFilters filters) throws WsClientException, WsServerException, WsConnectionException {
        return loadReport(reportType, pageNumber, pageSize, xml(filters));
    }

    /** A page of the report for the filters as XML (as a loaded report gives them back). */
    public ReportContainer loadReport(int reportType, int pageNumber, int pageSize, String xmlFilters) throws WsClientException, WsServerException, WsConnectionException {
        return read(ReportContainer.class, "loadReportPage", "reportType", reportType, "pageNumber", pageNumber, "pageSize", pageSize, "xmlFilters", xmlFilters);
    }

    public byte[] exportReport(int reportType, String xmlFilters, ReportFormat format, int fileType) throws WsClientException, WsServerException, WsConnectionException {
        return Base64.getDecoder().decode(text("exportReport", "reportType", reportType, "xmlFilters", xmlFilters, "xmlFormat", xml(format), "fileType", fileType).trim());
    }
}
