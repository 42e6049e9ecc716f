package icg.devices.cardreader;

import icg.tpv.entities.creditcard.CardInfo;

/** Receives a card reader's reads: the raw data, or the parsed card when it expects one. */
public interface OnCardReaderListener {
    boolean expectsParseCreditCardData();
    void onRawCardData(byte[] rawData);
    void onCreditCardInfo(CardInfo cardInfo);
    void onCardReaderException(String title, String message);
}
