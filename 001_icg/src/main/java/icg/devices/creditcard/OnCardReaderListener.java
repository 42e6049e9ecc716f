/*
 * Callbacks through which a card reader reports a parsed card or a read failure.
 */
package icg.devices.creditcard;

public interface OnCardReaderListener {
    void onCardReaderException(String message, String title);
    void onStripDataReaded(CardInfo readedCardInfo);
}
