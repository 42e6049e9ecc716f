package icg.tpv.business.models.cashCount;

import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.services.cashCount.DaoCashType;

/** Cash count figures that screens need outside a cash count. */
public class CashCountController {

    /**
     * The number of the Z now open on this pos, as text ("" when it cannot be had). A centralized
     * terminal that is not the net server takes it from the hub, the others from the local counters,
     * as CashCountEditor does.
     */
    public static String getPosCashCountNumber(IConfiguration configuration, GlobalAuditManager globalAuditManager,
                                               HubServiceWeb hubService, DaoCashType daoCashType) {
        int posId = configuration.getPos().posId;
        boolean isNetServer = configuration.getHubConfig().hubModel == 1
                && configuration.getHubConfig().netServiceParams.getServerPosId() == posId;
        try {
            int number = configuration.isCashCountServer() && !isNetServer
                    ? hubService.getNextCashCountNumber(posId, 6)
                    : daoCashType.getNextNumber(6, posId);
            return number > 0 ? String.valueOf(number) : "";
        } catch (Exception e) {
            globalAuditManager.audit("CASHCOUNT Z - NUMBER", e.getMessage());
            return "";
        }
    }
}
