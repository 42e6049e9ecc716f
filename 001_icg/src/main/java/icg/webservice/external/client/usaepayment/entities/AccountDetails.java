/*
 * Holds seven account attributes and exposes them to ksoap2 through the KvmSerializable index
 * protocol. The serializer asks getPropertyCount, then calls getPropertyInfo and getProperty for
 * each index 0 to 6, and calls setProperty when reading. The index constants tie the four switch
 * statements together, so adding a property means a new constant, a case in each switch and a
 * higher count. A null string field is returned as an empty string, and null currencies as a fresh
 * empty CurrencyObjectArray.
 */
package icg.webservice.external.client.usaepayment.entities;

import ralsavio.devices.gateway.webservice.usaepayment.entities.CurrencyObjectArray;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AccountDetails implements KvmSerializable{
    private String CardholderAuthentication;
    private String CheckPlatform;
    private String CreditCardPlatform;
    private String DebitCardSupport;
    private String DirectPayPlatform;
    private String Industry;
    private CurrencyObjectArray SupportedCurrencies;
    /**
     * These instance finals have constant initialisers, which makes them compile-time constants
     * and lets them serve as case labels; their values must run from 0 to getPropertyCount()-1
     * without gaps.
     */
    private final int CARDHOLDER_AUTHENTICATION = 0;
    private final int CHECK_PLATFORM = 1;
    private final int CREDIT_CARD_PLATFORM = 2;
    private final int DEBIT_CARD_SUPPORT = 3;
    private final int DIRECT_PAY_PLATFORM = 4;
    private final int INDUSTRY = 5;
    private final int SUPPORTED_CURRENCIES = 6;

    public AccountDetails(){ }

    public void setCardholderAuthentication(String cardholderAuthentication) {
        this.CardholderAuthentication = cardholderAuthentication;
    }
    public String getCardholderAuthentication() {
        return CardholderAuthentication == null? "" : CardholderAuthentication;
    }

    public void setCheckPlatform(String checkPlatform) {
        this.CheckPlatform = checkPlatform;
    }
    public String getCheckPlatform() {
        return CheckPlatform == null? "" : CheckPlatform;
    }

    public void setCreditCardPlatform(String creditCardPlatform) {
        this.CreditCardPlatform = creditCardPlatform;
    }
    public String getCreditCardPlatform() {
        return CreditCardPlatform == null? "" : CreditCardPlatform;
    }

    public void setDebitCardSupport(String debitCardSupport) {
        this.DebitCardSupport = debitCardSupport;
    }
    public String getDebitCardSupport() {
        return DebitCardSupport == null? "" : DebitCardSupport;
    }

    public void setDirectPayPlatform(String directPayPlatform) {
        this.DirectPayPlatform = directPayPlatform;
    }
    public String getDirectPayPlatform() {
        return DirectPayPlatform == null? "" : DirectPayPlatform;
    }

    public void setIndustry(String industry) {
        this.Industry = industry;
    }
    public String getIndustry() {
        return Industry == null ? "" :Industry;
    }

    public void setSupportedCurrencies(CurrencyObjectArray supportedCurrencies) {
        this.SupportedCurrencies = supportedCurrencies;
    }
    public CurrencyObjectArray getSupportedCurrencies() {
        // The empty array is made on each call and never stored, so changes to it are lost and two
        // calls return different objects.
        return SupportedCurrencies == null? new CurrencyObjectArray() : SupportedCurrencies;
    }

    @Override
    public Object getProperty(int propertyId) {
        // An index outside 0 to 6 matches no case and returns null; strings are read through the
        // getters, so a null field is serialized as an empty string.
        Object obj = null;
        switch (propertyId){
            case CARDHOLDER_AUTHENTICATION:
                obj = getCardholderAuthentication();
                break;
            case CHECK_PLATFORM:
                obj = getCheckPlatform();
                break;
            case CREDIT_CARD_PLATFORM:
                obj = getCreditCardPlatform();
                break;
            case DEBIT_CARD_SUPPORT:
                obj = getDebitCardSupport();
                break;
            case DIRECT_PAY_PLATFORM:
                obj = getDirectPayPlatform();
                break;
            case INDUSTRY:
                obj = getIndustry();
                break;
            case SUPPORTED_CURRENCIES:
                obj = getSupportedCurrencies();
                break;
        }
        return obj;
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of index constants; a larger value would make the serializer ask
        // for an index that getProperty answers with null.
        return 7;
    }

    @Override
    public void getPropertyInfo(int propertyId, Hashtable properties, PropertyInfo propertyInfo) {
        // An unknown index leaves propertyInfo as the caller passed it in. The names set here are
        // the SOAP element names and must match the remote spelling exactly.
        switch (propertyId){
            case CARDHOLDER_AUTHENTICATION:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "CardholderAuthentication";
                break;
            case CHECK_PLATFORM:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "CheckPlatform";
                break;
            case CREDIT_CARD_PLATFORM:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "CreditCardPlatform";
                break;
            case DEBIT_CARD_SUPPORT:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "DebitCardSupport";
                break;
            case DIRECT_PAY_PLATFORM:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "DirectPayPlatform";
                break;
            case INDUSTRY:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = "Industry";
                break;
            case SUPPORTED_CURRENCIES:
                // The currencies are declared as ksoap2's vector type rather than a string, unlike
                // the six text properties.
                propertyInfo.type = PropertyInfo.VECTOR_CLASS;
                propertyInfo.name = "SupportedCurrencies";
                break;
        }
    }

    @Override
    public void setProperty(int propertyId, Object obj) {
        // Each value is cast to its property's type, so a value of the wrong type throws
        // ClassCastException. A null value simply clears the field, which the getters then report
        // as empty. An unknown index is ignored.
        switch (propertyId) {
            case CARDHOLDER_AUTHENTICATION:
                setCardholderAuthentication((String)obj);
                break;
            case CHECK_PLATFORM:
                setCheckPlatform((String)obj);
                break;
            case CREDIT_CARD_PLATFORM:
                setCreditCardPlatform((String)obj);
                break;
            case DEBIT_CARD_SUPPORT:
                setDebitCardSupport((String)obj);
                break;
            case DIRECT_PAY_PLATFORM:
                setDirectPayPlatform((String)obj);
                break;
            case INDUSTRY:
                setIndustry((String)obj);
                break;
            case SUPPORTED_CURRENCIES:
                setSupportedCurrencies((CurrencyObjectArray)obj);
                break;
        }
    }
}
