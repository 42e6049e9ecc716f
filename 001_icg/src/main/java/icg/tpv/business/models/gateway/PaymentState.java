package icg.tpv.business.models.gateway;

/** The steps of a gateway card payment, as GatewayPaymentController moves through them. */
public enum PaymentState {
    NONE, SHOW_SPECIAL_PAYMENT_METHODS, EDIT_AMOUNT, PREPAYMENT_TIP, CARD_NUMBER_INPUT, PIN, PAYMENT, DCC,
    TAX_FREE_COUNTRY_SELECT, DEFER_PAYMENT, SCAN_QR_CODE, POSPAYMENT_TIP, ADJUST_TIPS, SIGNATURE, PRINT
}
