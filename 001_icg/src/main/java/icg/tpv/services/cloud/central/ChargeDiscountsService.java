/*
 * Wraps the central server's charge and discount facade. Each public method hands a lambda to
 * start, which runs it on a new thread where a fresh ChargeDiscountRemote is built and called.
 * Every exception, including one from building the facade, is routed to handleCommonException on
 * that thread. Results go only to the single listener field; with none set, successes and errors
 * are both dropped. Overlapping calls run independently and may report in any order.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.chargeDiscount.ChargeDiscountFilter;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.ChargeDiscount;
import icg.tpv.services.cloud.central.events.OnChargeDiscountsServiceListener;
import icg.webservice.central.client.facades.ChargeDiscountRemote;

/**
 * Charges and discounts on the central server. Each call runs on its own thread and answers the
 * listener there; errors go through handleCommonException.
 */
public class ChargeDiscountsService extends CentralService {

    /**
     * Read by the worker threads at report time, not at call time.
     */
    private OnChargeDiscountsServiceListener listener;

    public ChargeDiscountsService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnChargeDiscountsServiceListener(OnChargeDiscountsServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilt for every call from the current params; no connection state is kept between calls.
     */
    private ChargeDiscountRemote remote() {
        return new ChargeDiscountRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    /**
     * Lets the lambdas throw checked exceptions, which start catches in one place.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * The thread is started and left to finish on its own; the caller gets no handle to wait on or
     * cancel it.
     */
    private void start(Call call) {
        new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadChargeDiscounts(int page, int pageSize, ChargeDiscountFilter filter) {
        start(() -> {
            // The requested page is echoed, but the page count and record count come from the
            // server's ChargeDiscountPage.
            ChargeDiscountRemote.ChargeDiscountPage list = remote().loadChargeDiscounts(page, pageSize, filter);
            if (listener != null)
                listener.onChargeDiscountsLoaded(list.list, page, list.totalNumPages, list.totalNumRecords);
        });
    }

    public void loadChargeDiscount(int chargeDiscountId) {
        start(() -> {
            ChargeDiscount chargeDiscount = remote().loadChargeDiscount(chargeDiscountId);
            if (listener != null)
                listener.onChargeDiscountLoaded(chargeDiscount);
        });
    }

    public void saveChargeDiscount(ChargeDiscount chargeDiscount) {
        start(() -> {
            // The id the server assigns or keeps for the saved entry is passed on to
            // onChargeDiscountSaved.
            int id = remote().saveChargeDiscount(chargeDiscount);
            if (listener != null)
                listener.onChargeDiscountSaved(id);
        });
    }

    public void deleteChargeDiscount(int chargeDiscountId) {
        start(() -> {
            remote().deleteChargeDiscount(chargeDiscountId);
            if (listener != null)
                listener.onChargeDiscountDeleted();
        });
    }
}
