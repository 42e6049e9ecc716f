/*
 * Forwards cash count requests to the central web service: listing headers by page, loading one
 * count, emailing a printed one, and loading, reading and inserting daily, monthly and yearly
 * counts. The first three report to the listener set by setOnCashCountsServiceListener, the rest
 * to the daily listener, and the service URI is built from the access params on each call. Each
 * thread reads the listener field when it runs, not when the call is made, so listeners should be
 * set beforehand.
 */
package icg.tpv.services.cloud.central;

import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.monthlyCashCount.MonthlyCashCount;
import icg.tpv.entities.yearlyCashCount.YearlyCashCount;
import icg.tpv.services.cloud.central.events.OnDailyCashCountListener;
import java.util.Date;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountFilter;
import icg.tpv.entities.cashCount.CashCountList;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.print.ReportFormat;
import icg.tpv.services.cloud.central.events.OnCashCountLoaderServiceListener;
import icg.webservice.central.client.facades.CashCountsRemote;

import java.util.UUID;

/**
 * Every call starts its own thread with a fresh CashCountsRemote; results and errors reach the listener on that
 * background thread.
 */
public class CashCountsService extends CentralService {

    /**
     * Null until set; a call made while it is null still reaches the server, but its result is
     * dropped.
     */
    private OnCashCountLoaderServiceListener listener = null;
    /**
     * Unlike listener, a null here stops the daily, monthly and yearly calls before any request is
     * sent.
     */
    private OnDailyCashCountListener dailyListener = null;

    public CashCountsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnCashCountsServiceListener(OnCashCountLoaderServiceListener listener) {
        this.listener = listener;
    }

    private CashCountsRemote remote() {
        // The root URI comes from the IP, port, SSL flag and web service name, plus the local
        // configuration id as text; that id must not be null, since toString is called on it.
        return new CashCountsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }

    private void run(final Runnable call) {
        // One new thread per call, with no pooling or ordering, so two requests may answer in any
        // order.
        new Thread(call).start();
    }

    public void loadCashCountHeaders(final int pageNumber, final int pageSize, final CashCountFilter filter) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Page number and totals come from the returned list; unboxing totalNumPages
                    // or totalNumRecords throws if either is null, and that, like any failure here
                    // including one inside the listener, lands in handleCommonException.
                    CashCountList cashCounts = remote().loadCashCountHeaders(pageNumber, pageSize, filter);
                    if (listener != null)
                        listener.onCashCountHeadersLoaded(cashCounts.list, cashCounts.pageNumber, cashCounts.totalNumPages.intValue(), cashCounts.totalNumRecords.intValue());
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void loadCashCount(final UUID cashCountId) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    CashCount cashCount = remote().loadCashCount(cashCountId);
                    if (listener != null)
                        listener.onCashCountLoaded(cashCount);
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void sendPrintedCashCount(final String email, final String subject, final UUID cashCountId, final Shop shop, final Currency currency, final ReportFormat format) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
                    // onCashCountSent follows only when sendPrintedCashCount returns without
                    // throwing.
                    remote().sendPrintedCashCount(email, subject, cashCountId, shop, currency, format);
                    if (listener != null)
                        listener.onCashCountSent();
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }

    public void setOnDailyCashCountListener(OnDailyCashCountListener dailyListener) {
        this.dailyListener = dailyListener;
    }

    /**
     * Runnable cannot throw checked exceptions; this lets each lambda below throw, so daily
     * catches every failure in one place.
     */
    private interface DailyCall {
        void run(OnDailyCashCountListener listener) throws Exception;
    }

    /** The daily, monthly and yearly counts answer the daily listener, when there is one. */
    private void daily(final DailyCall call) {
        run(() -> {
            try {
                // Read once so the null check and the call use the same listener, though the error
                // path below reads the field again.
                OnDailyCashCountListener current = dailyListener;
                if (current != null)
                    call.run(current);
            } catch (Exception ex) {
                handleCommonException(ex, dailyListener);
            }
        });
    }

    public void loadDailyCashCounts(int shopId, int month, int year) {
        // remote() is called inside the lambda, so the request runs on the new thread and only
        // when a daily listener exists; the insert calls likewise send nothing without one.
        daily(l -> l.onDailyCashCountsLoaded(remote().loadDailyCashCounts(shopId, month, year).getList()));
    }

    public void getDailyCashCountInfo(int shopId, Date date) {
        daily(l -> l.onDailyCashCountInfoLoaded(remote().getDailyCashCountInfo(shopId, date)));
    }

    public void insertDailyCashCount(DailyCashCount cashCount) {
        daily(l -> l.onDailyCashCountInserted(remote().insertDailyCashCount(cashCount)));
    }

    public void loadMonthlyCashCounts(int shopId, int year) {
        daily(l -> l.onMonthlyCashCountsLoaded(remote().loadMonthlyCashCounts(shopId, year).getList()));
    }

    public void getMonthlyCashCountInfo(int shopId, int year, int month) {
        daily(l -> l.onMonthlyCashCountInfoLoaded(remote().getMonthlyCashCountInfo(shopId, year, month)));
    }

    public void insertMonthlyCashCount(MonthlyCashCount cashCount) {
        daily(l -> l.onMonthlyCashCountInserted(remote().insertMonthlyCashCount(cashCount)));
    }

    public void loadYearlyCashCounts(int shopId) {
        daily(l -> l.onYearlyCashCountsLoaded(remote().loadYearlyCashCounts(shopId).getList()));
    }

    public void getYearlyCashCountInfo(int shopId, int year) {
        daily(l -> l.onYearlyCashCountInfoLoaded(remote().getYearlyCashCountInfo(shopId, year)));
    }

    public void insertYearlyCashCount(YearlyCashCount cashCount) {
        daily(l -> l.onYearlyCashCountInserted(remote().insertYearlyCashCount(cashCount)));
    }
}
