package icg.tpv.business.models.total;

/** What is to be done with a voucher (gift card) during a sale or a return. */
public enum VoucherAction {
    NONE,
    CHECK_IF_EXISTS,
    CREATE_VOUCHER,
    SPEND_AMOUNT,
    SPEND_NEGATIVE_AMOUNT,
    REFUND_AMOUNT
}
