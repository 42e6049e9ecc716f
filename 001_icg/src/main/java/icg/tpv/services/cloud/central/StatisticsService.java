package icg.tpv.services.cloud.central;

import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.services.cloud.central.events.OnStatisticsServiceListener;
import icg.webservice.central.client.facades.StatisticsRemote;
import icg.common.webservice.utilities.WebserviceUtils;

import java.io.File;
import java.nio.file.Files;

/**
 * Statistics reports from the central server. Every call runs on a thread of its own; the report,
 * the saved file or the error reach the listener on that thread.
 */
public class StatisticsService extends CentralService {

    private OnStatisticsServiceListener listener;

    public StatisticsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnStatisticsServiceListener(OnStatisticsServiceListener listener) {
        this.listener = listener;
    }

    private StatisticsRemote remote() throws Exception {
        return new StatisticsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    /** The whole report. */
    public void loadReport(final int reportType, final ReportFilters filters) {
        new Thread(() -> {
            try {
                sendReport(remote().loadReport(reportType, filters));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /** One page of the report's lines (pages from 0), with the paging in its total. */
    public void loadReport(final int reportType, final int pageNumber, final int pageSize, final ReportFilters filters) {
        new Thread(() -> {
            try {
                sendReport(remote().loadReport(reportType, pageNumber, pageSize, filters));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /** A further page, for the filters a loaded report gives back. */
    public void loadReport(final int reportType, final int pageNumber, final int pageSize, final String filters) {
        new Thread(() -> {
            try {
                sendReport(remote().loadReport(reportType, pageNumber, pageSize, filters));
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /** Writes the report, as the server renders it in the file type, to directoryPath/fileName. */
    public void saveReport(final String directoryPath, final String fileName, final int reportType, final String filters, final ReportFormat format, final int fileType) {
        new Thread(() -> {
            try {
                byte[] file = remote().exportReport(reportType, filters, format, fileType);
                File directory = new File(directoryPath);
                directory.mkdirs();
                Files.write(new File(directory, fileName).toPath(), file);
                if (listener != null)
                    listener.onReportSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    private void sendReport(ReportContainer report) {
        if (listener != null)
            listener.onReportLoaded(report);
    }
}
