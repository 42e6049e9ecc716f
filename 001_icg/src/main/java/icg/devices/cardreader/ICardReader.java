/*
 * Declares the card reader contract and adds a default adapter from a screen-side
 * OnCardReaderListener to the creditcard package's listener type. The adapter forwards errors
 * unchanged. For each strip read, it hands the screen listener either the raw track bytes or a
 * parsed card, depending on expectsParseCreditCardData.
 */
package icg.devices.cardreader;

import icg.devices.creditcard.CardInfo;

public interface ICardReader {
    boolean isInitialized();
    void setInitialized(boolean initialized);
    String getErrorMessage();
    void setErrorMessage(String errorMessage);
    void startRead();
    void stopRead();
    void clearReadBuffer();
    void setOnCardReaderListener(icg.devices.creditcard.OnCardReaderListener listener);
    void closeResources();
    void setReadedChar(int character);

    /** A listener of the payment screens, fed from the reader's parsed tracks. */
    default void setOnCardReaderListener(final OnCardReaderListener listener) {
        // A null listener clears the reader's listener instead of wrapping null.
        setOnCardReaderListener(listener == null ? null : new icg.devices.creditcard.OnCardReaderListener() {
            @Override
            public void onCardReaderException(String message, String title) {
                listener.onCardReaderException(message, title);
            }

            @Override
            public void onStripDataReaded(CardInfo info) {
                if (!listener.expectsParseCreditCardData()) {
                    // The raw data is track 1 followed by track 2, with a missing track counted as
                    // empty.
                    listener.onRawCardData(((info.getTrack1() == null ? "" : info.getTrack1()) + (info.getTrack2() == null ? "" : info.getTrack2())).getBytes());
                    return;
                }
                icg.tpv.entities.creditcard.CardInfo card = new icg.tpv.entities.creditcard.CardInfo();
                card.cardNumber = info.getCardNumber();
                // A missing owner becomes an empty holder; the other fields are copied as read.
                card.holder = info.getOwner() == null ? "" : info.getOwner();
                card.expirationMonth = info.getExpirationMonth();
                card.expirationYear = info.getExpirationYear();
                card.isValid = info.isValid();
                listener.onCreditCardInfo(card);
            }
        });
    }
}
