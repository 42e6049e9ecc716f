package icg.android.external.module.utils;

import icg.gateway.entities.TenderType;

/** The name a payment gateway module knows a tender type by, from the id the payment mean keeps. */
public class TenderTypeMapper {

    /** CREDIT, DEBIT, EBT_FOODSTAMP, EBT_CASH or GIFT; empty for an id of none. */
    public static String mapTenderType(int tenderTypeId) {
        TenderType tenderType = TenderType.getTenderTypeById(tenderTypeId);
        return tenderType == null ? "" : tenderType.name();
    }
}
