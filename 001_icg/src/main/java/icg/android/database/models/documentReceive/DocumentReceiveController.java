package icg.android.database.models.documentReceive;

import icg.guice.Dependencies;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentLoader.CloudDocumentLoader;
import icg.tpv.business.models.orderReceive.PurchaseOrderController;
import icg.tpv.business.models.orderReceive.PurchaseOrderEditor;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

/**
 * The receive screen's controller: the purchase order controller over the cloud loader Hilt hands in,
 * with the purchase order editor of the program's configuration.
 */
public class DocumentReceiveController extends PurchaseOrderController {
    private final IConfiguration configuration;

    @Inject
    public DocumentReceiveController(IConfiguration configuration, CloudDocumentLoader cloudDocumentLoader, GlobalAuditManager globalAuditManager) {
        super(Dependencies.getInstance(PurchaseOrderEditor.class), cloudDocumentLoader);
        this.configuration = configuration;
    }

    /** The central server's order carries its currency's id only: the POS's default currency stands for it. */
    @Override
    public void onDocumentLoaded(Document order) {
        if (order != null && order.getHeader().getCurrency() == null)
            order.getHeader().setCurrency(configuration.getDefaultCurrency());
        super.onDocumentLoaded(order);
    }
}
