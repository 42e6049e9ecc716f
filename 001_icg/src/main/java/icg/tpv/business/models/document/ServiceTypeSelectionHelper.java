package icg.tpv.business.models.document;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.services.ServiceType.ServiceTypeManager;

/** Whether a sale must ask for its service type (eat in, take away, delivery …). */
public class ServiceTypeSelectionHelper {

    /**
     * When the POS type offers more than one service type and the sale has none; before the total
     * also when its lines are of different service types.
     */
    public static boolean mustSelectServiceType(IConfiguration configuration, Document document, boolean beforeTotal, ServiceTypeManager serviceTypeManager) {
        if (document == null || configuration.getPosTypeConfiguration().availableServiceTypes.size() < 2)
            return false;
        return document.getHeader().serviceTypeId == 0 || (beforeTotal && !serviceTypeManager.haveSameServiceType(document.getLines()));
    }
}
