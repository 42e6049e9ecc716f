package icg.android.invoicing;

import icg.tpv.business.models.configuration.IConfiguration;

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
}
