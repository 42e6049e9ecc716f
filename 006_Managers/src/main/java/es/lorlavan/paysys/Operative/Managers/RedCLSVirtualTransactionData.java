package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * <p/>
 * Transaction information.
 * <p/>
 */
public class RedCLSVirtualTransactionData implements Parcelable {

    /**
     * End of the process for no know reason.
     */
    public static final int RESPONSE_UNFINISHED = -1;
    /**
     * Devolution succesfully.
     */
    public static final int RESPONSE_DEVOLUTION = 900;
    /**
     * No response for TPV
     */
    public static final String STATE_NO_RESPONSE = "T";
    /**
     * Temporal state
     */
    public static final String STATE_TEMPORAL = "W";
    /**
     * Requested state
     */
    public static final String STATE_REQUESTED = "S";
    /**
     * In-process state
     */
    public static final String STATE_IN_PROCESS = "P";
    /**
     * End state
     */
    public static final String STATE_FINALIZED = "F";
    /**
     * Format error state
     */
    public static final String STATE_FORMAT_ERROR = "E";
    /**
     * Authenticating state
     */
    public static final String STATE_AUTHENTICATING = "A";
    /**
     * Special incidence state
     */
    public static final String STATE_SPECIAL_INCIDENCE = "I";
    /**
     * Represents Paygold request
     */
    public static final String TRANSACTION_TYPE_PAYGOLD_REQUEST = "15";
    /**
     * Represents Paygold Confirmed
     */
    public static final String TRANSACTION_TYPE_PAYGOLD_CONFIRMED = "38";
    /**
     * Represents Payment Bet Award
     */
    public static final String TRANSACTION_TYPE_PAYMENT_BET_AWARD = "37";
    /**
     * Represents a two phases request
     */
    public static final String TRANSACTION_TYPE_TWO_PHASES_PAY = "F";
    /**
     * This transaction represents a payment.
     */
    public static final String TRANSACTION_TYPE_AUTORIZATION = "0";
    /**
     * This transaction represents a preauthorization.
     */
    public static final String TRANSACTION_TYPE_PREAUTORIZATION = "1";
    /**
     * This transaction represents a confirmation.
     */
    public static final String TRANSACTION_TYPE_CONFIRMATION = "2";
    /**
     * This transaction represents a refund.
     */
    public static final String TRANSACTION_TYPE_REFUND = "3";
    /**
     * This transaction represents a reference payment.
     */
    public static final String TRANSACTION_TYPE_REFERENCE_PAYMENT = "4";
    /**
     * This transaction represents the first recurrent payment.
     */
    public static final String TRANSACTION_TYPE_INITIAL_RECURRENT = "5";
    /**
     * This transaction represents the next recurrent payment.
     */
    public static final String TRANSACTION_TYPE_NEXT_RECURRENT = "6";
    /**
     * This transaction represents the autentication of a card.
     */
    public static final String TRANSACTION_TYPE_AUTENTICATION = "7";
    /**
     * This transaction represents the confirmation of a card.
     */
    public static final String TRANSACTION_TYPE_CONFIRMATION_SEPARATE = "8";
    /**
     * This transaction represents the cancelation of a transaction in a terminal.
     */
    public static final String TRANSACTION_TYPE_ANULATED = "9";
    /**
     * This transaction represents the delayed pre-authorization of a card.
     */
    public static final String TRANSACTION_TYPE_PREAUTHORIZTION_DELAYED = "O";
    /**
     * This transaction represents the traditional payment.
     */
    public static final String TRANSACTION_TYPE_TRADICIONAL_PAYMENT = "A";
    /**
     * This transaction represents the delayed confirmation of a transaction in a terminal.
     */
    public static final String TRANSACTION_TYPE_CONFIRMATION_DELAYED = "P";
    /**
     * This transaction represents the cancelation of the confirmation of a transaction in a
     * terminal.
     */
    public static final String TRANSACTION_TYPE_CANCELATION_DELAYED = "Q";
    /**
     * This transaction represents the first recurrent pre-authorization.
     */
    public static final String TRANSACTION_TYPE_INITIAL_RECURRENT_DELAYED = "R";
    /**
     * This transaction represents the next recurrent pre-authorization.
     */
    public static final String TRANSACTION_TYPE_NEXT_RECURRENT_DELAYED = "S";
    /**
     * This transaction represents the rechargue of cash into prepayed card file.
     */
    public static final String TRANSACTION_TYPE_RECHARGE_PREPAID_CARD = "D";
    /**
     * This transaction represents the consult for cash into prepayed card file.
     */
    public static final String TRANSACTION_TYPE_CHECKED_PREPAID_CARD_AMOUNT = "E";
    /**
     * This transaction represents the return of cash for into prepayed card file.
     */
    public static final String TRANSACTION_TYPE_RETURNED_PREPAID_CARD_AMOUNT = "I";
    /**
     * This transaction represents the the initial file with cards.
     */
    public static final String TRANSACTION_TYPE_INITIAL_FILE_CARD = "L";
    /**
     * This transaction represents the future operations with a set of cards.
     */
    public static final String TRANSACTION_TYPE_NEXT_FILE_CARD = "M";
    /**
     * Contains the merchant value.
     */
    private String merchant;
    /**
     * Contains the terminal value.
     */
    private String terminal;
    /**
     * Contains the order value.
     */
    private String order;
    /**
     * Contains the value of the type of transaction.
     */
    private String type;
    /**
     * Contains the amount value.
     */
    private double amount;
    /**
     * Value of the currency.
     */
    private int currency;
    /**
     * Indicates if the operation is secured or not.
     */
    private boolean securePayment;
    /**
     * Contains the state value.
     * It represents the current state in the payment process.
     */
    private String state;
    /**
     * Country of the card.
     */
    private String cardCountry;
    /**
     * Type of card.
     */
    private String cardType;
    /**
     * Response code of the transaction.
     */
    private int response;
    /**
     * Ds response value of the transaction.
     */
    private String dsResponse;
    /**
     * Authorization Code
     */
    private String authorizationCode;
    /**
     * Language of the transaction.
     */
    private String language;
    /**
     * Additional information for merchant.
     */
    private String merchantData;
    /**
     * Operation date.
     */
    private String operationDate;
    /**
     * Operation hour.
     */
    private String operationHour;

    /**
     * URL for the two phases transactions.
     */
    private String url2Phases;


    /**
     * Basic constructor.
     */
    public RedCLSVirtualTransactionData () {
        // Leaves every field at its Java default: strings null, amount 0.0, currency and response
        // 0, securePayment false.
        super();
    }

    /**
     * Basic constructor using parcel.
     *
     * @param parcel Current parcel input.
     */
    public RedCLSVirtualTransactionData (final Parcel parcel) {
        // Reads from the parcel's current position, so the parcel must hold exactly what
        // writeToParcel wrote, in that order.
        super();
        this.readFromParcel(parcel);
    }

    @Override
    public int describeContents () {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel (final Parcel dest, final int flags) {
        // The write order here is the wire format: readFromParcel consumes the same
        // values in the same sequence, so any reordering, insertion or removal must be made in
        // both methods at once or every later value lands in the wrong field.
        dest.writeString(this.getMerchant());
        dest.writeString(this.getTerminal());
        dest.writeString(this.getOrder());
        dest.writeString(this.getType());
        dest.writeString(this.getOperationDate());
        dest.writeString(this.getOperationHour());
        // The amount is written as a double, so a value such as 12.5 comes back unchanged,
        // provided it is read with readDouble at the same position.
        dest.writeDouble(this.getAmount());
        dest.writeInt(this.getCurrency());
        // The boolean travels as an int: true as 1, false as 0.
        dest.writeInt(this.isSecurePayment() ? 1 : 0);
        dest.writeString(this.getState());
        // response is parceled as its int value, so RESPONSE_UNFINISHED (-1) survives the round
        // trip.
        dest.writeInt(this.getResponse());
        dest.writeString(this.getCardCountry());
        // The remaining string fields follow cardType, in the order readFromParcel reads them.
        dest.writeString(this.getCardType());
        dest.writeString(this.getDsResponse());
        dest.writeString(this.getAuthorizationCode());
        dest.writeString(this.getLanguage());
        dest.writeString(this.getMerchantData());
        dest.writeString(this.getUrl2Phases());
        dest.writeString(this.getProcessedPayMethod());
        dest.writeString(this.getRtpResponse());
        dest.writeString(this.getRtpDescription());
    }

    /**
     * Get of the amount value.
     *
     * @return Value of amount
     */
    public double getAmount () {
        return this.amount;
    }

    /**
     * Get of the authorization code value.
     *
     * @return Value of authorization code
     */
    public String getAuthorizationCode () {
        return this.authorizationCode;
    }

    /**
     * Get of the cardCountry value.
     *
     * @return Value of cardCountry
     */
    public String getCardCountry () {
        return this.cardCountry;
    }

    /**
     * Get of the cardType value.
     *
     * @return Value of cardType
     */
    public String getCardType () {
        return this.cardType;
    }

    /**
     * Get of the currency value.
     *
     * @return Value of currency
     */
    public int getCurrency () {
        return this.currency;
    }

    /**
     * Get of the dsResponse value.
     *
     * @return Value of dsResponse
     */
    public String getDsResponse () {
        return this.dsResponse;
    }

    /**
     * Get of the language value.
     *
     * @return Value of language
     */
    public String getLanguage () {
        return this.language;
    }

    /**
     * Get of the merchant value.
     *
     * @return Value of merchant
     */
    public String getMerchant () {
        return this.merchant;
    }

    /**
     * Get of the merchantData value.
     *
     * @return Value of merchantData
     */
    public String getMerchantData () {
        return this.merchantData;
    }

    /**
     * Get of the operationDate value.
     *
     * @return Value of operationDate
     */
    public String getOperationDate () {
        return this.operationDate;
    }

    /**
     * Get of the operationHour value.
     *
     * @return Value of operationHour
     */
    public String getOperationHour () {
        return this.operationHour;
    }

    /**
     * Get of the order value.
     *
     * @return Value of order
     */
    public String getOrder () {
        return this.order;
    }

    /**
     * Get of the response value.
     *
     * @return Value of response
     */
    public int getResponse () {
        return this.response;
    }

    /**
     * Get of the state value.
     *
     * @return Value of state
     */
    public String getState () {
        return this.state;
    }

    /**
     * Get of the terminal value.
     *
     * @return Value of terminal
     */
    public String getTerminal () {
        return this.terminal;
    }

    /**
     * Get of the type value.
     *
     * @return Value of type
     */
    public String getType () {
        return this.type;
    }


    /**
     * Get of the url2Phases value.
     *
     * @return Value of url2Phases
     */
    public String getUrl2Phases() {
        return url2Phases;
    }

    /**
     * Get of the securePayment value.
     *
     * @return Value of securePayment
     */
    public boolean isSecurePayment () {
        return this.securePayment;
    }

    /**
     * Read from parcel.
     *
     * @param parcel Current parcel input
     */
    public void readFromParcel (final Parcel parcel) {
        // Must mirror writeToParcel field for field; Parcel values carry no names, so position
        // alone decides which field each read fills.
        this.setMerchant(parcel.readString());
        this.setTerminal(parcel.readString());
        this.setOrder(parcel.readString());
        // type is stored as given; it is not checked against the TRANSACTION_TYPE_ constants.
        this.setType(parcel.readString());
        this.setOperationDate(parcel.readString());
        this.setOperationHour(parcel.readString());
        this.setAmount(parcel.readDouble());
        this.setCurrency(parcel.readInt());
        // Only 1 maps to true; any other int, such as 0 or 2, gives false.
        this.setSecurePayment(parcel.readInt() == 1 ? true : false);
        // state is a free string; nothing here restricts it to the STATE_ constants.
        this.setState(parcel.readString());
        this.setResponse(parcel.readInt());
        this.setCardCountry(parcel.readString());
        this.setCardType(parcel.readString());
        this.setDsResponse(parcel.readString());
        this.setAuthorizationCode(parcel.readString());
        this.setLanguage(parcel.readString());
        this.setMerchantData(parcel.readString());
        this.setUrl2Phases(parcel.readString());
        this.setProcessedPayMethod(parcel.readString());
        this.setRtpResponse(parcel.readString());
        this.setRtpDescription(parcel.readString());
    }

    /**
     * Set of the amount value.
     *
     * @param value Amount
     */
    public void setAmount (final double value) {
        this.amount = value;
    }

    /**
     * Set of the authorization code value.
     *
     * @param value Authorization code
     */
    protected void setAuthorizationCode (final String value) {
        this.authorizationCode = value;
    }

    /**
     * Set of the cardCountry value.
     *
     * @param value CardCountry
     */
    protected void setCardCountry (final String value) {
        this.cardCountry = value;
    }

    /**
     * Set of the cardType value.
     *
     * @param value CardType
     */
    protected void setCardType (final String value) {
        this.cardType = value;
    }

    /**
     * Set of the currency value.
     *
     * @param value Currency
     */
    protected void setCurrency (final int value) {
        this.currency = value;
    }

    /**
     * Set of the currency value.
     *
     * @param value currency
     */
    protected void setCurrency (final String value) {

        // A value that Integer.parseInt rejects, including null, empty or "12a", is only logged:
        // currency keeps its previous value and the -1 in tmp is never stored. A parsed value such
        // as "042" stores 42.
        int tmp = -1;
        try {
            tmp = Integer.parseInt(value);

            this.setCurrency(tmp);
        } catch (final NumberFormatException e) {
            Log.e("VirtualTransactionData", "Imposible parseInt: " + value);
        }

    }

    /**
     * Set of the dsResponse value.
     *
     * @param value DsResponse
     */
    protected void setDsResponse (final String value) {
        this.dsResponse = value;
    }

    /**
     * Set of the language value.
     *
     * @param value Language
     */
    protected void setLanguage (final String value) {
        this.language = value;
    }

    /**
     * Set of the merchant value.
     *
     * @param value Merchant
     */
    protected void setMerchant (final String value) {
        this.merchant = value;
    }

    /**
     * Set of the merchantData value.
     *
     * @param value MerchantData
     */
    protected void setMerchantData (final String value) {
        this.merchantData = value;
    }

    /**
     * Set of the operation date value.
     *
     * @param value Operation date
     */
    protected void setOperationDate (final String value) {
        this.operationDate = value;
    }

    /**
     * Set of the operation hour value.
     *
     * @param value Operation hour
     */
    protected void setOperationHour (final String value) {
        this.operationHour = value;
    }

    /**
     * Set of the order value.
     *
     * @param value Order
     */
    protected void setOrder (final String value) {
        this.order = value;
    }

    /**
     * Set of the response value.
     *
     * @param value Response
     */
    protected void setResponse (final int value) {
        this.response = value;
    }

    /**
     * Set of the response value.
     *
     * @param value Response
     */
    protected void setResponse (final String value) {
        // Same pattern as setCurrency(String): "0190" stores 190, while null or non-numeric input
        // is logged and response keeps its previous value.
        int tmp = 0;

        try {
            tmp = Integer.parseInt(value);

            this.response = tmp;
        } catch (final NumberFormatException e) {
            Log.e("VirtualTransactionData", "No se ha podido convertir " + value + "en int");
        }
    }

    /**
     * Set of the securePayment value.
     *
     * @param value SecurePayment
     */
    protected void setSecurePayment (final String value) {
        // Only a one-character string changes the flag: "1" gives true, "0" gives false, and any
        // other single character, such as "Y", gives false with an error logged. Null, empty or
        // longer input, such as "10", leaves the flag untouched and only logs.
        if (value != null && value.length() == 1) {
            if (value.equals("0")) {
                this.setSecurePayment(false);
            } else if (value.equals("1")) {
                this.setSecurePayment(true);
            } else {
                this.setSecurePayment(false);
                Log.e("VirtualTransactionData", "Securepayment incorrect value - Make it false");
            }
        } else {
            Log.e("VirtualTransactionData", "SecurePayment null, empty or longer than 1");
        }
    }

    /**
     * Set of the securePayment value.
     *
     * @param value SecurePayment
     */
    protected void setSecurePayment (final boolean value) {
        this.securePayment = value;
    }

    /**
     * Set of the state value.
     *
     * @param value State
     */
    public void setState (final String value) {
        // setAmount, setState and setType are public, while the other setters are protected, so
        // only subclasses and same-package code can change the remaining fields.
        this.state = value;
    }

    /**
     * Set of the terminal value.
     *
     * @param value Terminal
     */
    protected void setTerminal (final String value) {
        this.terminal = value;
    }

    /**
     * Set of the type value.
     *
     * @param value Type
     */
    public void setType (final String value) {
        this.type = value;
    }

    /**
     * Set of the url2Phases value.
     *
     * @param value url2Phases
     */
    protected void setUrl2Phases (final String value) {
        this.url2Phases = value;
    }

    @Override
    public String toString() {
        // Lists every field declared above the creator.
        return "RedCLSVirtualTransactionData{" +
                "merchant='" + merchant + '\'' +
                ", terminal='" + terminal + '\'' +
                ", order='" + order + '\'' +
                ", type=" + type +
                ", amount=" + amount +
                ", currency=" + currency +
                ", securePayment=" + securePayment +
                ", state=" + state +
                ", cardCountry='" + cardCountry + '\'' +
                ", cardType='" + cardType + '\'' +
                ", response=" + response +
                ", dsResponse='" + dsResponse + '\'' +
                ", authorizationCode='" + authorizationCode + '\'' +
                ", language='" + language + '\'' +
                ", merchantData='" + merchantData + '\'' +
                ", operationDate='" + operationDate + '\'' +
                ", operationHour='" + operationHour + '\'' +
                ", url2Phases='" + url2Phases + '\'' +
                '}';
    }

    /**
     * Parcelable creator.
     */
    public static final Parcelable.Creator<RedCLSVirtualTransactionData> CREATOR = new Parcelable.Creator<RedCLSVirtualTransactionData>() {
        @Override
        public RedCLSVirtualTransactionData createFromParcel (final Parcel input) {
            // Delegates to the parcel constructor, so reading follows readFromParcel's order.
            return new RedCLSVirtualTransactionData(input);
        }

        @Override
        public RedCLSVirtualTransactionData[] newArray (final int size) {
            // The array's elements are all null.
            return new RedCLSVirtualTransactionData[size];
        }
    };

    private String processedPayMethod;
    private String rtpResponse;
    private String rtpDescription;

    public String getProcessedPayMethod() { return processedPayMethod; }
    public void setProcessedPayMethod(String processedPayMethod) { this.processedPayMethod = processedPayMethod; }
    public String getRtpResponse() { return rtpResponse; }
    public void setRtpResponse(String rtpResponse) { this.rtpResponse = rtpResponse; }
    public String getRtpDescription() { return rtpDescription; }
    public void setRtpDescription(String rtpDescription) { this.rtpDescription = rtpDescription; }
}
