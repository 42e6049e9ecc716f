/*
 * Loads statistics reports through a StatisticsService and keeps each loaded report in memory by
 * report type, so asking again for most cached types is answered at once without a request.
 * Default filters and ordering for a report type are built from the configuration and the user
 * before loading. Requests are asynchronous: results come back in onReportLoaded, onReportSaved or
 * onError, which update the cache and notify the OnReportFactoryListener. loadReport sets the
 * current report type, which loadNextReportPage, saveReport and clearCurrentReport then act on.
 * Paged reports grow by one page of PAGE_SIZE lines at a time.
 */
package icg.tpv.business.models.statistics;

import com.google.inject.Inject;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.cloud.PagedList;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.entities.statistics.reports.ReportContainer;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.cloud.central.StatisticsService;
import icg.tpv.services.cloud.central.events.OnStatisticsServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ReportFactory implements OnStatisticsServiceListener {

    private IConfiguration configuration;
    /**
     * Cache of loaded reports keyed by report type; paged reports collect their lines here across
     * page loads.
     */
    private HashMap<Integer, ReportContainer> reports;
    private StatisticsService statisticsService;
    private OnReportFactoryListener listener;
    private final User user;
    /**
     * Set by loadReport, with 402 stored as 401, so both share one current report.
     */
    private int currentReportType;
    /**
     * Lines requested per page for reports loaded in paged mode.
     */
    private static final int PAGE_SIZE = 500;

    @Inject
    public ReportFactory(IConfiguration configuration, User user) {
        this.user = user;
        this.configuration = configuration;
        this.statisticsService = new StatisticsService(configuration.getLocalConfiguration());
        statisticsService.setOnStatisticsServiceListener(this);

        reports = new HashMap<>();
    }

    public void setOnReportFactoryListener(OnReportFactoryListener listener) {
        this.listener = listener;
    }

    /**
     * Builds new filters for a report type. The tax and retail flags come from the configuration
     * and the default price list, then a date or period filter is chosen by type, and extra
     * filters are added that only some types use. Callers may change the result before passing it
     * to loadReport.
     */
    public ReportFilters getDefaultFilters(int reportType) {

        ReportFilters defaultFilters = new ReportFilters();
        defaultFilters.isRetail=configuration.isRetailLicense();
        defaultFilters.isTaxIncluded=configuration.getDefaultPriceList().isTaxIncluded;

        //date
        if (reportType == 401) {
            //year
            defaultFilters.setYearFilter(DateUtils.getCurrentYear());
            //month
            defaultFilters.setMonthFilter(DateUtils.getCurrentMonth());
            //day
            defaultFilters.setDayFilter(DateUtils.getCurrentDayNumber());
            defaultFilters.reportDataView = 0; // day
        } else if (reportType == 403) {
            defaultFilters.setYearFilter(DateUtils.getCurrentYear());
            defaultFilters.reportDataToShow = 100;
        } else if ((reportType == 104) || (reportType == 203)) {
            defaultFilters.setDateFilter(DateUtils.getFirstDateOfWeek(2), DateUtils.getLastDateOfWeek(2));
        } else {
            Date defaultDate = DateUtils.getCurrentDate();
            defaultFilters.setDateFilter(defaultDate, defaultDate);
        }
        //price list
        if (reportType == 308) {
            defaultFilters.setPriceListFilter(configuration.getDefaultPriceList().priceListId, configuration.getDefaultPriceList().getName(), false);
        }
        //line introduction / calcul
        if (reportType == 307) {
            defaultFilters.setCalculateByLineFilter(1, "");
        }
        //shop
        if (configuration.isControllerLicense()) {
            // Under a controller license, a user whose shop access level is 2 gets a shop filter
            // with id 0 and no name; other users are limited to the configured shop. Without that
            // license, types 105 and 204 get no shop filter at all.
            if (user.getShopLevelAccess() != 2) {
                String shopName = configuration.getShop().getName();
                defaultFilters.setShopFilter(configuration.getShop().shopId, shopName);
            } else {
                defaultFilters.setShopFilter(0, null, true);
            }
        } else {
            if ((reportType != 105) && (reportType != 204)) {
                String shopName = configuration.getShop().getName();
                defaultFilters.setShopFilter(configuration.getShop().shopId, shopName);
            }
        }
        // pay mean
        if (reportType == 312) {
            defaultFilters.setCurrencyFilter(configuration.getDefaultCurrency().currencyId, configuration.getDefaultCurrency().getName(), false);
            defaultFilters.setPaymentMeanFilter(1, MsgCloud.getMessage("Cash"), false);
            defaultFilters.setCentralCashBoxFilter(false);
            defaultFilters.setSmallCashBoxFilter(false);
        }
        //warehouse
        if (reportType == 302) {
            defaultFilters.setWarehouseFilter(this.configuration.getPos().saleWarehouseId, "", false);
        }
        return defaultFilters;
    }

    /**
     * Writes the default sort column and direction into the given filters and always sets
     * orderFixed. For types 301 and 302 the choice also depends on the retail license.
     */
    public void setDefaultOrdering(int reportType, ReportFilters reportFilters) {
        if ((reportType == 106) || (reportType == 205)) {
            reportFilters.reportOrderColumn = 101;
            reportFilters.reportOrderDirection = 1;       // asc
        } else if (reportType == 306) {
            reportFilters.reportOrderColumn = 105;
            reportFilters.reportOrderDirection = 1;
        } else {
            switch (reportType) {
                case 301:
                case 302:
                    if (this.configuration.isRetailLicense()==true) {
                        reportFilters.reportOrderColumn = 115;
                        reportFilters.reportOrderDirection = 2;
                    } else {
                        reportFilters.reportOrderColumn = 100;
                        reportFilters.reportOrderDirection = 1;
                    }
                    break;
                case 303:
                    reportFilters.reportOrderColumn = 105;       // quantity
                    reportFilters.reportOrderDirection = 1;      // asc
                    break;
                default:
                    reportFilters.reportOrderColumn = 102;
                    reportFilters.reportOrderDirection = 2;       // desc
            }
        }
        reportFilters.orderFixed=true;
    }

    public int getCurrentReportType() {
        return currentReportType;
    }

    /**
     * Types 400, 401 and 403 are treated as dashboards.
     */
    public boolean isCurrentReportADashboard() {
        return currentReportType == 401 || currentReportType == 403 || currentReportType == 400;
    }

    /**
     * Drops the current report from the cache so that the next loadReport for it asks the service
     * again. For 401 the 402 entry is dropped too, because loadReport records 402 as current type
     * 401.
     */
    public void clearCurrentReport()
    {
        reports.remove(currentReportType);
        if (currentReportType==401)
            reports.remove(402);
    }

    /**
     * Pages are numbered from 0, as the first paged request in loadReport shows. With pageNumber 1
     * and totalNumPages 3, page 2 is requested; with pageNumber 2 nothing happens and no event is
     * sent. The new page is merged in onReportLoaded, using the filters kept with the report.
     */
    public void loadNextReportPage() {
        if (isReportLoaded(getCurrentReportType())) {
            ReportContainer report = reports.get(getCurrentReportType());
            PagedList pagedList = report.getTotal();
            if (pagedList != null && pagedList.pageNumber + 1 < pagedList.totalNumPages) {
                sendLoading();
                statisticsService.loadReport(getCurrentReportType(), pagedList.pageNumber + 1, PAGE_SIZE, report.getFilters());
            }
        } else {
            sendException(new Exception(MsgCloud.getMessage("ReportNotFound")));
        }
    }

    /**
     * A cached report is sent straight to the listener, except 402, which is always requested
     * again. The listed types are loaded whole; every other type starts with page 0 of PAGE_SIZE
     * lines, and later pages come from loadNextReportPage.
     */
    public void loadReport(int reportType, ReportFilters filters) {
        currentReportType = reportType == 402 ? 401 : reportType;

        if (reportType != 402 && isReportLoaded(reportType)) {
            sendReportLoaded(reports.get(reportType));
        } else {
            switch (reportType) {
                case 300:
                case 301:
                case 313:
                case 314:
                case 312:
                case 400:
                case 401:
                case 402:
                case 403:
                    statisticsService.loadReport(reportType, filters);
                    break;
                default:
                    //if any other report, we use the paged report access mode
                    statisticsService.loadReport(reportType, 0, PAGE_SIZE, filters);
            }
        }
    }

    /**
     * Only a report already cached for the current type can be saved. Its filters are sent again
     * with a format built from the device locale, and completion arrives in onReportSaved.
     */
    public void saveReport(String directoryPath, String fileName, int fileType) {
        if (isReportLoaded(getCurrentReportType())) {
            ReportContainer report = reports.get(getCurrentReportType());
            statisticsService.saveReport(directoryPath, fileName, getCurrentReportType(), report.getFilters(), loadReportFormat(), fileType);
        } else {
            sendException(new Exception(MsgCloud.getMessage("ReportNotFound")));
        }
    }

    /**
     * Number and date formatting follow the default locale, and the casts expect its formats to be
     * DecimalFormat and SimpleDateFormat instances. Decimals come from the default currency, or 2
     * when none is configured.
     */
    private ReportFormat loadReportFormat(){

        DecimalFormat decimalFormat=(DecimalFormat) DecimalFormat.getInstance();
        DecimalFormatSymbols sym=decimalFormat.getDecimalFormatSymbols();
        ReportFormat reportFormat=new ReportFormat();

        reportFormat.languageId=configuration.getLocalConfiguration().languageId;
        reportFormat.decimalCount=configuration.getDefaultCurrency()!=null? configuration.getDefaultCurrency().decimalCount:2;
        reportFormat.setDecimalSeparator(Character.toString(sym.getDecimalSeparator()));
        reportFormat.setThousandSeparator(Character.toString(sym.getGroupingSeparator()));

        SimpleDateFormat simpleDateFormat = (SimpleDateFormat) DateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
        reportFormat.setDatePattern(simpleDateFormat.toPattern());

        return reportFormat;
    }

    /**
     * The first result for a type is cached and sent. For a type already cached, the listed types
     * replace the cached copy, while any other type is taken as a further page and merged into the
     * cached one, which the listener then receives.
     */
    @Override
    public void onReportLoaded(ReportContainer report) {
        if (!isReportLoaded(report.reportType)) {
            reports.put(report.reportType, report);
            sendReportLoaded(report);
        } else {
            switch (report.reportType) {
                case 300:
                case 301:
                case 312:
                case 313:
                case 400:
                case 401:
                case 402:
                case 403:
                    reports.put(report.reportType, report);
                    sendReportLoaded(report);
                    break;
                default:
                    // Goes by the incoming type. The page's lines are appended to the cached
                    // report of that type, and that report's total is replaced with the new one.
                    ReportContainer container = reports.get(report.reportType);
                    container.setTotal(report.getTotal());
                    container.appendLines(report.getLines());
                    sendReportLoaded(container);
            }
        }
    }

    @Override
    public void onReportSaved() {
        sendReportSaved();
    }

    /**
     * Checks only the cache key, so a paged report counts as loaded after its first page.
     */
    public boolean isReportLoaded(int reportType) {
        return reports.containsKey(reportType);
    }

    /**
     * The error type and tag go to the connection status helper before the message reaches the
     * listener as an exception.
     */
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorCode, String errorTag) {
        CloudConnectionStatusHelper.doConnectionControl(errorCode, errorTag);
        sendException(new Exception(errorMessage));
    }

    private void sendReportLoaded(ReportContainer report) {
        if (listener != null) {
            listener.onReportLoaded(report);
        }
    }

    private void sendReportSaved() {
        if (listener != null)
            listener.onReportSaved();
    }

    /**
     * The send helpers skip the event when no listener is set.
     */
    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }

    private void sendLoading() {
        if (listener != null)
            listener.onLoading();
    }
}
