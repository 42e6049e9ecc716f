/*
 * Pages through, looks up by alias, and creates payment means on the central server. Unlike the
 * sibling services, each public method hands a lambda to start(). start() runs it on a new thread
 * and routes any exception to handleCommonException, so the try/catch lives in one place. Each
 * lambda builds its own PaymentMeansRemote from the inherited access params.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.paymentMean.PaymentMeanFilter;
import icg.tpv.entities.paymentMean.PaymentMeanList;
import icg.tpv.services.cloud.central.events.OnPaymentMeansServiceListener;
import icg.webservice.central.client.facades.PaymentMeansRemote;

/**
 * Payment means on the central server. Each call runs on its own thread and answers the listener
 * there; errors go through handleCommonException.
 */
public class PaymentMeansService extends CentralService {

    private OnPaymentMeansServiceListener listener;

    public PaymentMeansService(ICloudAccessParams params) {
        super(params);
    }

    public void setOnPaymentMeansServiceListener(OnPaymentMeansServiceListener listener) {
        this.listener = listener;
    }

    private PaymentMeansRemote remote() {
        return new PaymentMeansRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString());
    }

    /**
     * Like Runnable, but allowed to throw checked exceptions, so the remote calls need no try
     * block in each lambda.
     */
    private interface Call {
        void run() throws Exception;
    }

    private void start(Call call) {
        new Thread(() -> {
            try {
                call.run();
            } catch (Exception e) {
                // Any exception thrown inside the lambda, a null dereference included, lands here.
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadPaymentMeans(int pageIndex, int pageSize, PaymentMeanFilter filter) {
        start(() -> {
            // If the server returns no page, page.getList() throws and the listener hears of it
            // only through handleCommonException.
            PaymentMeanList page = remote().loadPaymentMeans(pageIndex, pageSize, filter);
            // pageIndex and pageSize are echoed back with the total so the listener can place the
            // page; for example, pageSize 20 with totalNumRecords 45 means three pages.
            if (listener != null)
                listener.onPaymentMeansLoaded(page.getList(), page.totalNumRecords, pageIndex, pageSize);
        });
    }

    public void loadPaymentMeanAlias(int pageIndex, int pageSize, String alias) {
        start(() -> {
            PaymentMeanList page = remote().loadPaymentMeanAlias(pageIndex, pageSize, alias);
            // Same callback as loadPaymentMeans, so the listener cannot tell an alias search from
            // a filtered page.
            if (listener != null)
                listener.onPaymentMeansLoaded(page.getList(), page.totalNumRecords, pageIndex, pageSize);
        });
    }

    public void setPaymentMeanAlias(String alias) {
        start(() -> {
            remote().setPaymentMeanAlias(alias);
            if (listener != null)
                listener.onPaymentMeanAliasCreated();
        });
    }

    public void loadShopPaymentMeans(int shopId) {
        start(() -> {
            PaymentMeanList list = remote().loadShopPaymentMeans(shopId);
            if (listener != null)
                listener.onShopPaymentMeansLoaded(list.getList());
        });
    }

    public void createCashdroPaymentMean() {
        start(() -> {
            PaymentMean paymentMean = remote().createCashdroPaymentMean();
            if (listener != null)
                listener.onCashdroPaymentMeanCreated(paymentMean);
        });
    }
}
