package icg.android.invoicing;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.invoicing.InvoicingService;

import java.util.UUID;

import javax.inject.Inject;

/** The invoicing screen's controller; its answers go to the screen, its listener. */
public class InvoicingController {

    private final IConfiguration configuration;
    private InvoicingListener listener;

    @Inject
    public InvoicingController(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setListener(InvoicingListener listener) {
        this.listener = listener;
    }

    /** Gives the cloud document another customer, on its own thread; the answer (or the failure) goes to the listener. */
    public void changeDocumentCustomer(UUID documentId, int customerId, String customerName) {
        new Thread(() -> {
            try {
                InvoicingService service = new InvoicingService();
                service.setConnectionParams(configuration.getLocalConfiguration());
                service.changeDocumentCustomer(documentId, customerId);
                if (listener != null)
                    listener.onDocumentCustomerChanged(documentId, customerId, customerName);
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }
}
