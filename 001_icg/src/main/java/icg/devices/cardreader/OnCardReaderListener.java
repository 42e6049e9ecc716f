package icg.devices.cardreader;

import icg.tpv.entities.creditcard.CardInfo;

/** Receives a card reader's reads: the raw data, or the parsed card when it expects one. */
public interface OnCardReaderListener {
    boolean expectsParseCreditCardData();
    void onRawCardData(byte[] rawData);
    void onCreditCardInfo(CardInfo cardInfo);
    void onCardReaderException(String title, String message);

    /** A reader that parses the card itself hands on its fields, */
    default void onCardDataReaded(String cardNumber, String holder, String expirationMonth, String expirationYear) {}
    /** or its tracks encrypted, with the key serial number. */
    default void onCardDataReaded(String encryptedData, String ksn) {}
    default void onPinIntroduced(String pinBlock) {}
}
