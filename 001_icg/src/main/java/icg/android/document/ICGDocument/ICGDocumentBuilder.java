package icg.android.document.ICGDocument;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;

import javax.inject.Inject;

/** Makes a sale found by its serie and number into the source of a return of this POS. */
public class ICGDocumentBuilder {
    private final IConfiguration configuration;

    @Inject
    public ICGDocumentBuilder(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The sale's prices are read with or without taxes as the return asks; its shop is this POS's when it has none. */
    public Document build(Document sale, boolean isTaxIncluded) {
        sale.getHeader().isTaxIncluded = isTaxIncluded;
        if (sale.getHeader().shopId == 0)
            sale.getHeader().shopId = configuration.getShop().shopId;
        return sale;
    }
}
