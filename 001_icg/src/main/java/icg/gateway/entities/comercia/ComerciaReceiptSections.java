package icg.gateway.entities.comercia;

/**
 * Sections of custom receipt lines, looked up by ordinal.
 */
public enum ComerciaReceiptSections {
    COMMERCE_PROMO_LINES, CUSTOMER_PROMO_LINES, PREMIA_AMOUNTS
}
