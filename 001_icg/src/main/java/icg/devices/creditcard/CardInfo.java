package icg.devices.creditcard;

/** What a magnetic card's tracks hold. */
public class CardInfo {
    private String track1, track2, cardNumber, owner, expirationYear, expirationMonth;
    private boolean isValid;
    private CreditCardType cardType = CreditCardType.UNKNOWN;

    public String getTrack1() { return track1; }
    public void setTrack1(String track1) { this.track1 = track1; }
    public String getTrack2() { return track2; }
    public void setTrack2(String track2) { this.track2 = track2; }
    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getOwner() { return owner; }
    public void setOwner(String owner) { this.owner = owner; }
    public String getExpirationYear() { return expirationYear; }
    public void setExpirationYear(String expirationYear) { this.expirationYear = expirationYear; }
    public String getExpirationMonth() { return expirationMonth; }
    public void setExpirationMonth(String expirationMonth) { this.expirationMonth = expirationMonth; }
    public boolean isValid() { return isValid; }
    public void setIsValid(boolean isValid) { this.isValid = isValid; }
    public CreditCardType getCardType() { return cardType; }
    public void setCardType(CreditCardType cardType) { this.cardType = cardType; }
}
