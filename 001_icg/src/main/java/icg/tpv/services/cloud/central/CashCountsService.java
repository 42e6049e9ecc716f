package icg.tpv.services.cloud.central;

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

    private OnCashCountLoaderServiceListener listener = null;

    public CashCountsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnCashCountsServiceListener(OnCashCountLoaderServiceListener listener) {
        this.listener = listener;
    }

    private CashCountsRemote remote() {
        return new CashCountsRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }

    private void run(final Runnable call) {
        new Thread(call).start();
    }

    public void loadCashCountHeaders(final int pageNumber, final int pageSize, final CashCountFilter filter) {
        run(new Runnable() {
            @Override
            public void run() {
                try {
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
                    remote().sendPrintedCashCount(email, subject, cashCountId, shop, currency, format);
                    if (listener != null)
                        listener.onCashCountSent();
                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        });
    }
}
