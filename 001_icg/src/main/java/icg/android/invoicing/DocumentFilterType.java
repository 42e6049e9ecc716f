package icg.android.invoicing;

/** The criterion of a document list's filter that a filter frame asks its screen to choose or clear. */
public enum DocumentFilterType {
    BY_SHOP, BY_POS, BY_SERIE, BY_NUMBER, BY_DATE, BY_CUSTOMER, BY_SELLER, BY_PAYMENT_MEAN
}
