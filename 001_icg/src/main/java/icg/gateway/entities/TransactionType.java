package icg.gateway.entities;

/**
 * Operations a gateway performs and answers for, and the prompts it raises.
 */
public enum TransactionType {
    Sale, Return, Credit, PreAuthorization, PostAuthorization, TransactionSearch, Search, Cancellation,
    AdjustTips, VoiceAuthorization, CheckBalance, BatchClose, Void, CashTaxFree, TAX_FREE, DCC,
    DEFER_PAYMENT, SCAN_QR_CODE
}
