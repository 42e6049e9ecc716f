package icg.gateway.entities;

/**
 * Dynamic currency conversion offer: the user answers with the code of the original currency or
 * of the card's currency.
 */
public class DCCCallbackResponse extends CallbackResponse {
    private String originalCurrencyCode, currencyChangeCode;

    public String getOriginalCurrencyCode() { return originalCurrencyCode; }
    public void setOriginalCurrencyCode(String code) { originalCurrencyCode = code; }
    public String getCurrencyChangeCode() { return currencyChangeCode; }
    public void setCurrencyChangeCode(String code) { currencyChangeCode = code; }
}
