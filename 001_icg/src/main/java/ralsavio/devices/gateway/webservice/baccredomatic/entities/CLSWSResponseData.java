/*
 * Carries one response record between SOAP XML and Java through ksoap2's KvmSerializable contract,
 * where each field is reached by a numeric index. The private index constants fix those positions.
 * getPropertyCount says how many positions exist, getPropertyInfo gives the XML element name and
 * type for a position, getProperty reads the field there, and setProperty writes it while a
 * response is parsed. All four methods must agree on the same index-to-field mapping, so adding,
 * removing or reordering a field means editing the constants, the count and all three switches
 * together.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Public fields let callers read the results directly once ksoap2 has filled them through
 * setProperty.
 */
public class CLSWSResponseData implements KvmSerializable {

    /**
     * Text-valued results; setProperty stores them with a plain String cast, so a value of another
     * type arriving for one of them throws ClassCastException.
     */
    public String responseCode;
    public String responseCodeDescription;
    public String hostTime;
    public String hostDate;
    public String referenceNumber;
    public String authorizationNumber;
    public String systemTraceNumber;
    public String securityCodeValidation;
    public String zipCodeValidation;
    public String addressValidation;
    public String avsValidation;
    public String giftMessage;
    public String clientName;
    public String balanceAmount;
    public String confirmNumber;
    public String fraudScore;
    public String transactionId;
    public String invoice;
    public String iccHostTags;
    public String cardHolderName;
    /**
     * Numeric results held as primitives, so they start at 0 and stay 0 when the response never
     * supplies them; getProperty boxes them to Integer.
     */
    public int taxDiscount;
    public int salesAmount;
    public int refundsAmount;
    public int salesTransactions;
    public int refundsTransactions;
    public int salesTax;
    public int salesTip;
    public int salesTaxDiscount;
    /**
     * Index 28, the last position, which the count of 29 must still cover.
     */
    public String maskedCard;

    /**
     * Positions 0 to 28 in wire order. They are instance fields, but being final and initialized
     * with constants they still count as constant expressions, which the case labels of the
     * switches require.
     */
    private final int RESPONSE_CODE = 0;
    private final int RESPONSE_CODE_DESCRIPTION = 1;
    private final int HOST_TIME = 2;
    private final int HOST_DATE = 3;
    private final int REFERENCE_NUMBER = 4;
    private final int AUTHORIZATION_NUMBER = 5;
    private final int SYSTEM_TRACE_NUMBER = 6;
    private final int SECURITY_CODE_VALIDATION = 7;
    private final int ZIP_CODE_VALIDATION = 8;
    private final int ADDRESS_VALIDATION = 9;
    private final int AVS_VALIDATION = 10;
    private final int GIFT_MESSAGE = 11;
    private final int CLIENT_NAME = 12;
    private final int BALANCE_AMOUNT = 13;
    private final int CONFIRM_NUMBER = 14;
    private final int FRAUD_SCORE = 15;
    private final int TRANSACTION_ID = 16;
    private final int INVOICE = 17;
    private final int ICC_HOST_TAGS = 18;
    private final int CARD_HOLDER_NAME = 19;
    private final int TAX_DISCOUNT = 20;
    private final int SALES_AMOUNT = 21;
    private final int REFUNDS_AMOUNT = 22;
    private final int SALES_TRANSACTIONS = 23;
    private final int REFUNDS_TRANSACTIONS = 24;
    private final int SALES_TAX = 25;
    private final int SALES_TIP = 26;
    private final int SALES_TAX_DISCOUNT = 27;
    private final int MASKED_CARD = 28;


    /**
     * Returns the value at an index for serialization: most text fields go through a null check
     * that substitutes an empty string, and numeric fields are autoboxed, e.g. a salesAmount of
     * 1500 comes out as Integer 1500.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case RESPONSE_CODE:
                return responseCode == null ? "" : responseCode;
            case RESPONSE_CODE_DESCRIPTION:
                return responseCodeDescription == null ? "" : responseCodeDescription;
            case HOST_TIME:
                return hostTime == null ? "" : hostTime;
            case HOST_DATE:
                return hostDate == null ? "" : hostDate;
            case REFERENCE_NUMBER:
                return referenceNumber == null ? "" : referenceNumber;
            case AUTHORIZATION_NUMBER:
                return authorizationNumber == null ? "" : authorizationNumber;
            case SYSTEM_TRACE_NUMBER:
                return systemTraceNumber;
            case SECURITY_CODE_VALIDATION:
                return securityCodeValidation == null ? "" : securityCodeValidation;
            case ZIP_CODE_VALIDATION:
                return zipCodeValidation == null ? "" : zipCodeValidation;
            case ADDRESS_VALIDATION:
                return addressValidation == null ? "" : addressValidation;
            case AVS_VALIDATION:
                return avsValidation == null ? "" : avsValidation;
            case GIFT_MESSAGE:
                return giftMessage == null ? "" : giftMessage;
            case CLIENT_NAME:
                return clientName == null ? "" : clientName;
            case BALANCE_AMOUNT:
                return balanceAmount == null ? "" : balanceAmount;
            case CONFIRM_NUMBER:
                return confirmNumber == null ? "" : confirmNumber;
            case FRAUD_SCORE:
                return fraudScore == null ? "" : fraudScore;
            case TRANSACTION_ID:
                return transactionId == null ? "" : transactionId;
            case INVOICE:
                return invoice == null ? "" : invoice;
            case ICC_HOST_TAGS:
                return iccHostTags == null ? "" : iccHostTags;
            case CARD_HOLDER_NAME:
                return cardHolderName == null ? "" : cardHolderName;
            case TAX_DISCOUNT:
                // The int is autoboxed to Integer, matching the INTEGER_CLASS type that
                // getPropertyInfo declares for this index.
                return taxDiscount; //Integer
            case SALES_AMOUNT:
                return salesAmount; //Integer
            case REFUNDS_AMOUNT:
                return refundsAmount; //Integer
            case SALES_TRANSACTIONS:
                return salesTransactions; //Integer
            case REFUNDS_TRANSACTIONS:
                return refundsTransactions; //Integer
            case SALES_TAX:
                return salesTax; //Integer
            case SALES_TIP:
                return salesTip; //Integer
            case SALES_TAX_DISCOUNT:
                return salesTaxDiscount; //Integer
            case MASKED_CARD:
                return maskedCard;
        }

        // Any index outside 0 to 28 falls through the switch and yields null.
        return null;
    }

    /**
     * ksoap2 walks indexes from 0 up to this count minus one, so it must equal the number of index
     * constants; 29 covers 0 through 28, and a smaller value would leave trailing fields such as
     * maskedCard out of reading and writing.
     */
    @Override
    public int getPropertyCount() {
        return 29;
    }

    /**
     * Describes one position for ksoap2: the name set here is the XML element name matched while
     * parsing and written while serializing, and the type tells it whether to treat the value as
     * text or as an integer. The Hashtable argument is not used, and an unknown index leaves info
     * unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        // Each case fills both name and type; a name must equal the response's element name
        // exactly, including case, for that element's value to reach setProperty under this index.
        switch (index) {
            case RESPONSE_CODE:
                info.setName("responseCode");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case RESPONSE_CODE_DESCRIPTION:
                info.setName("responseCodeDescription");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case HOST_TIME:
                info.setName("hostTime");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case HOST_DATE:
                info.setName("hostDate");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case REFERENCE_NUMBER:
                info.setName("referenceNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case AUTHORIZATION_NUMBER:
                info.setName("authorizationNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case SYSTEM_TRACE_NUMBER:
                info.setName("systemTraceNumber");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SECURITY_CODE_VALIDATION:
                info.setName("securityCodeValidation");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ZIP_CODE_VALIDATION:
                info.setName("zipCodeValidation");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ADDRESS_VALIDATION:
                info.setName("addressValidation");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case AVS_VALIDATION:
                info.setName("avsValidation");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case GIFT_MESSAGE:
                info.setName("giftMessage");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CLIENT_NAME:
                info.setName("clientName");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case BALANCE_AMOUNT:
                info.setName("balanceAmount");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CONFIRM_NUMBER:
                info.setName("confirmNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case FRAUD_SCORE:
                info.setName("fraudScore");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRANSACTION_ID:
                info.setName("transactionId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case INVOICE:
                info.setName("invoice");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ICC_HOST_TAGS:
                info.setName("iccHostTags");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CARD_HOLDER_NAME:
                info.setName("cardHolderName");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            // From here through index 27 the type is INTEGER_CLASS, matching the int fields and
            // the Integer casts in setProperty.
            case TAX_DISCOUNT:
                info.setName("taxDiscount");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SALES_AMOUNT:
                info.setName("salesAmount");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case REFUNDS_AMOUNT:
                info.setName("refundsAmount");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SALES_TRANSACTIONS:
                info.setName("salesTransactions");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case REFUNDS_TRANSACTIONS:
                info.setName("refundsTransactions");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SALES_TAX:
                info.setName("salesTax");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SALES_TIP:
                info.setName("salesTip");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SALES_TAX_DISCOUNT:
                info.setName("salesTaxDiscount");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case MASKED_CARD:
                info.setName("maskedCard");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
        }
    }

    /**
     * Called by ksoap2 while it reads a response, with the index whose name from getPropertyInfo
     * matched the element; the value is cast to the field's type. An index outside 0 to 28 is
     * ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case RESPONSE_CODE:
                // A plain cast: null is stored as null, and getProperty later reads it back as an
                // empty string.
                responseCode = (String) value;
                break;
            case RESPONSE_CODE_DESCRIPTION:
                responseCodeDescription = (String) value;
                break;
            case HOST_TIME:
                hostTime = (String) value;
                break;
            case HOST_DATE:
                hostDate = (String) value;
                break;
            case REFERENCE_NUMBER:
                referenceNumber = (String) value;
                break;
            case AUTHORIZATION_NUMBER:
                authorizationNumber = (String) value;
                break;
            case SYSTEM_TRACE_NUMBER:
                // Any value type is accepted here and stored as its text, so an Integer 4711
                // becomes "4711", while null stays null instead of being converted.
                systemTraceNumber = value == null ? null : value.toString();
                break;
            case SECURITY_CODE_VALIDATION:
                securityCodeValidation = (String) value;
                break;
            case ZIP_CODE_VALIDATION:
                zipCodeValidation = (String) value;
                break;
            case ADDRESS_VALIDATION:
                addressValidation = (String) value;
                break;
            case AVS_VALIDATION:
                avsValidation = (String) value;
                break;
            case GIFT_MESSAGE:
                giftMessage = (String) value;
                break;
            case CLIENT_NAME:
                clientName = (String) value;
                break;
            case BALANCE_AMOUNT:
                balanceAmount = (String) value;
                break;
            case CONFIRM_NUMBER:
                confirmNumber = (String) value;
                break;
            case FRAUD_SCORE:
                fraudScore = (String) value;
                break;
            case TRANSACTION_ID:
                transactionId = (String) value;
                break;
            case INVOICE:
                invoice = (String) value;
                break;
            case ICC_HOST_TAGS:
                iccHostTags = (String) value;
                break;
            case CARD_HOLDER_NAME:
                cardHolderName = (String) value;
                break;
            case TAX_DISCOUNT:
                // Unboxing the Integer means a null value throws NullPointerException and a value
                // of another type, such as a String, throws ClassCastException; the same holds for
                // every numeric case below.
                taxDiscount = (Integer) value;
                break;
            case SALES_AMOUNT:
                salesAmount = (Integer) value;
                break;
            case REFUNDS_AMOUNT:
                refundsAmount = (Integer) value;
                break;
            case SALES_TRANSACTIONS:
                salesTransactions = (Integer) value;
                break;
            case REFUNDS_TRANSACTIONS:
                refundsTransactions = (Integer) value;
                break;
            case SALES_TAX:
                salesTax = (Integer) value;
                break;
            case SALES_TIP:
                salesTip = (Integer) value;
                break;
            case SALES_TAX_DISCOUNT:
                salesTaxDiscount = (Integer) value;
                break;
            case MASKED_CARD:
                maskedCard = (String) value;
                break;
        }
    }

}
