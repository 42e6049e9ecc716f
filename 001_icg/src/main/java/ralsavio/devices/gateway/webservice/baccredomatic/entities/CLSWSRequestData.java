/*
 * Holds one web-service request and hands its fields to ksoap2 through KvmSerializable, which
 * addresses them by index 0 to 60. ksoap2 reads getPropertyCount, then for each index calls
 * getPropertyInfo for the element name, shared namespace and type, and getProperty for the value;
 * setProperty assigns a value back to the field at an index. All three switches key on the same
 * private index constants, so an index must name the same field in each. Callers set the public
 * fields; getProperty turns most null strings into empty strings and withholds several int fields
 * unless a non-zero or related-field check passes.
 */
package ralsavio.devices.gateway.webservice.baccredomatic.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Every field is public and starts at its Java default (null, 0 or 0.0); nothing here validates
 * what callers store, so the rules in getProperty alone decide which int fields return a value
 * rather than null.
 */
public class CLSWSRequestData implements KvmSerializable
{
    /**
     * These first four fields are written under all-capital element names (CAVV, ECI, KSN, XID),
     * which is why they hold indices 0 to 3 ahead of every camel-case name.
     */
    public String cavv;
    public String eci;
    public String ksn;
    public String xid;
    public String transactionType;
    /**
     * Zero counts as unset: getProperty returns null for EXPIRATION_DATE while this is 0, so any
     * value meant to be sent must be non-zero.
     */
    public int expirationDate;
    public String applicationLabel;
    /**
     * Returned only when securityCodeEntry is non-zero; this field's own value is never checked,
     * so a securityCode of 0 is still returned as 0 once the entry flag is set.
     */
    public int securityCode;
    /**
     * A non-zero value releases both this index and SECURITY_CODE in getProperty; leaving it 0
     * makes both return null.
     */
    public int securityCodeEntry;
    /**
     * Compared with EntryMode.MNL.name(), which is the constant's own name "MNL"; only that exact,
     * case-sensitive string releases accountNumber, and a null here is returned as null by
     * getProperty.
     */
    public String entryMode;
    /**
     * Held as an int, so it cannot exceed 2147483647 and keeps no leading zeros; getProperty
     * returns it only when entryMode is "MNL".
     */
    public int accountNumber;
    public String track1;
    public String track2;
    public String track3;
    public String trackData;
    public String pinBlock;
    public String pinEntry;
    /**
     * Released only when pinEntry is exactly "Y", the name of PinEntry.Y; otherwise its index
     * returns null whatever this holds.
     */
    public int debitAccountType;
    /**
     * The double amounts (total, tax, tip and cash) are always returned by getProperty, boxed as
     * Double, so an amount that was never set is returned as 0.0 rather than withheld.
     */
    public double totalAmount;
    public String serviceCode;
    public String currency;
    public double taxAmount;
    public String authorizationNumber;
    public String carrierId;
    public String userId;
    public String transactionId;
    public String clientId;
    public String systemTraceNumber;
    public String kilometers;
    public String referenceNumber;
    public double tipAmount;
    public String localDate;
    public String localTime;
    public String deviceUUID;
    public String cashier;
    public String userLat;
    public String userLng;
    public String terminalId;
    public String keyLabel;
    public String carTag;
    /**
     * The element name for this field is iccCommTags, spelled differently from the field, and the
     * index constant is ICC_COMM_TAGS.
     */
    public String iccComTags;
    public String magDeviceType;
    public String orderNumber;
    public String units;
    public String phoneNumber;
    public String remitanceCode;
    public String paymentPlan;
    public String paymentPlanTerm;
    public String pointsPlan;
    public String address;
    public String postalCode;
    public String avsEntry;
    public String otp;
    public String otpPin;
    public double cashAmount;
    /**
     * Zero counts as unset: getProperty returns null for this index until a non-zero value is
     * stored.
     */
    public int securityValidationResponse;
    public String agreementType;
    public String paymentType;
    public String orderId;
    public String invoice;
    public String till;

    /**
     * Leaves every field at its default, so a fresh instance yields empty strings for most string
     * indices, null for the unchecked strings and the guarded ints, and 0.0 for each amount.
     */
    public CLSWSRequestData()
    {

    }

    /**
     * Maps an index to the value ksoap2 writes for it, using three patterns: null-checked strings
     * become "" when null, guarded ints are boxed only when their check passes and otherwise stay
     * null, and doubles are always boxed. An index outside 0 to 60 falls through to default.
     */
    @Override
    public Object getProperty(int index)
    {
        // Starting at null lets every path that assigns nothing, a failed guard or an unknown
        // index, return null without its own branch.
        Object value = null;
        switch (index)
        {
            case CAVV:
                value = cavv == null ? "" : cavv;
                break;
            case ECI:
                value = eci == null ? "" : eci;
                break;
            case KSN:
                value = ksn == null ? "" : ksn;
                break;
            case XID:
                value = xid == null ? "" : xid;
                break;
            // Example: expirationDate 0 returns null; expirationDate 1225 returns Integer 1225.
            case EXPIRATION_DATE:
                if (expirationDate != 0)
                {
                    value = expirationDate;
                }
                break;
            case APPLICATION_LABEL:
                value = applicationLabel == null ? "" : applicationLabel;
                break;
            // Gated on securityCodeEntry rather than securityCode: with securityCodeEntry 0 and
            // securityCode 123 this returns null; with securityCodeEntry 1 it returns Integer 123.
            case SECURITY_CODE:
                if (securityCodeEntry != 0)
                {
                    value = securityCode;
                }
                break;
            // Same non-zero test as SECURITY_CODE, so the two indices are always released or
            // withheld together.
            case SECURITY_CODE_ENTRY:
                if (securityCodeEntry != 0)
                {
                    value = securityCodeEntry;
                }
                break;
            // No null check here, unlike most strings: a null entryMode is returned as null, not
            // as an empty string.
            case ENTRY_MODE:
                value = entryMode;
                break;
            case ACCOUNT_NUMBER:
                // The null test must stay ahead of equals, which is called on entryMode itself;
                // without it an unset entry mode would throw NullPointerException.
                if (entryMode != null)
                {
                    // Example: entryMode "MNL" with accountNumber 4111 returns Integer 4111; any
                    // other entry mode, or null, returns null even when accountNumber is set.
                    if (entryMode.equals(EntryMode.MNL.name()))
                    {
                        value = accountNumber;
                    }
                }
                break;
            case TRACK1:
                value = track1 == null ? "" : track1;
                break;
            case TRACK2:
                value = track2 == null ? "" : track2;
                break;
            case TRACK3:
                value = track3 == null ? "" : track3;
                break;
            case TRACK_DATA:
                value = trackData == null ? "" : trackData;
                break;
            case PIN_BLOCK:
                value = pinBlock == null ? "" : pinBlock;
                break;
            case PIN_ENTRY:
                value = pinEntry == null ? "" : pinEntry;
                break;
            case DEBIT_ACCOUNT_TYPE:
                // Same shape as ACCOUNT_NUMBER: pinEntry null or anything other than "Y" leaves
                // value null, while "Y" returns debitAccountType even when it is still 0.
                if (pinEntry != null)
                {
                    if (pinEntry.equals(PinEntry.Y.name()))
                    {
                        value = debitAccountType;
                    }
                }
                break;
            case TRANSACTION_TYPE:
                value = transactionType == null ? "" : transactionType;
                break;
            // No guard is needed because a primitive double cannot be null; an unset total is
            // returned as Double 0.0.
            case TOTAL_AMOUNT:
                value = totalAmount;
                break;
            case SERVICE_CODE:
                value = serviceCode == null ? "" : serviceCode;
                break;
            case CURRENCY:
                value = currency == null ? "" : currency;
                break;
            case TAX_AMOUNT:
                value = taxAmount;
                break;
            case AUTHORIZATION_NUMBER:
                value = authorizationNumber == null ? "" : authorizationNumber;
                break;
            case CARRIER_ID:
                value = carrierId == null ? "" : carrierId;
                break;
            case USER_ID:
                value = userId == null ? "" : userId;
                break;
            case TRANSACTION_ID:
                value = transactionId == null ? "" : transactionId;
                break;
            case CLIENT_ID:
                value = clientId == null ? "" : clientId;
                break;
            // Returned without a null check, as are REFERENCE_NUMBER, TERMINAL_ID and ORDER_ID
            // further down, so a null field reaches ksoap2 as null instead of "".
            case SYSTEM_TRACE_NUMBER:
                value = systemTraceNumber;
                break;
            case KILOMETERS:
                value = kilometers == null ? "" : kilometers;
                break;
            case REFERENCE_NUMBER:
                value = referenceNumber;
                break;
            case TIP_AMOUNT:
                value = tipAmount;
                break;
            case LOCAL_DATE:
                value = localDate == null ? "" : localDate;
                break;
            case LOCAL_TIME:
                value = localTime == null ? "" : localTime;
                break;
            case DEVICE_UUID:
                value = deviceUUID == null ? "" : deviceUUID;
                break;
            case CASHIER:
                value =cashier == null ? "" : cashier;
                break;
            case USER_LAT:
                value = userLat == null ? "" : userLat;
                break;
            case USER_LNG:
                value = userLng == null ? "" : userLng;
                break;
            case TERMINAL_ID:
                value = terminalId;
                break;
            case KEY_LABEL:
                value = keyLabel == null ? "" : keyLabel;
                break;
            case CAR_TAG:
                value = carTag == null ? "" : carTag;
                break;
            // The index name ICC_COMM_TAGS and the field iccComTags are spelled differently but
            // refer to the same value.
            case ICC_COMM_TAGS:
                value = iccComTags == null ? "" : iccComTags;
                break;
            case MAG_DEVICE_TYPE:
                value = magDeviceType == null ? "" : magDeviceType;
                break;
            case ORDER_NUMBER:
                value = orderNumber == null ? "" : orderNumber;
                break;
            case UNITS:
                value = units == null ? "" : units;
                break;
            case PHONE_NUMBER:
                value = phoneNumber == null ? "" : phoneNumber;
                break;
            case REMITTANCE_CODE:
                value = remitanceCode == null ? "" : remitanceCode;
                break;
            case PAYMENT_PLAN:
                value = paymentPlan == null ? "" : paymentPlan;
                break;
            case PAYMENT_PLAN_TERM:
                value = paymentPlanTerm == null ? "" : paymentPlanTerm;
                break;
            case POINTS_PLAN:
                value = pointsPlan == null ? "" : pointsPlan;
                break;
            case ADDRESS:
                value = address == null ? "" : address;
                break;
            case POSTAL_CODE:
                value = postalCode == null ? "" : postalCode;
                break;
            case AVS_ENTRY:
                value = avsEntry == null ? "" : avsEntry;
                break;
            case OTP:
                value = otp == null ? "" : otp;
                break;
            case OTP_PIN:
                value = otpPin == null ? "" : otpPin;
                break;
            case CASH_AMOUNT:
                value = cashAmount;
                break;
            // Same zero-means-unset rule as EXPIRATION_DATE: 0 returns null, any other value is
            // boxed.
            case SECURITY_VALIDATION_RESPONSE:
                if (securityValidationResponse != 0)
                {
                    value = securityValidationResponse;
                }
                break;
            case AGREEMENT_TYPE:
                value = agreementType == null ? "" : agreementType;
                break;
            case PAYMENT_TYPE:
                value = paymentType == null ? "" : paymentType;
                break;
            case ORDER_ID:
                value = orderId;
                break;
            case INVOICE:
                value = invoice == null ? "" : invoice;
                break;
            case TILL:
                value = till == null ? "" : till;
                break;

            // Reached for any index outside 0 to 60; value stays null.
            default:
                break;
        }

        return value;
    }

    /**
     * Must equal the number of indices, 0 through 60, because ksoap2 walks indices from 0 to this
     * count minus one; a new field needs this raised and a free index handled in all three
     * switches and among the constants.
     */
    @Override
    public int getPropertyCount()
    {
        return 61;
    }

    /**
     * Describes the element for an index: ksoap2 writes the tag from the name and namespace set on
     * info and uses the type to encode the value that getProperty returns for the same index.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashTable, PropertyInfo info)
    {
        // Set before the switch so every index, even one with no case, gets the shared namespace;
        // for an unknown index the name and type stay as the caller passed them.
        info.setNamespace(thisNamespace);
        switch (index)
        {
            case CAVV:
                // Element names are case-sensitive, and the indices follow the ordinal order of
                // these names with capitals first: CAVV 0 through XID 3, then accountNumber 4,
                // address 5 and so on to userLng 60.
                info.setName("CAVV");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ECI:
                info.setName("ECI");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case KSN:
                info.setName("KSN");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case XID:
                info.setName("XID");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case EXPIRATION_DATE:
                info.setName("expirationDate");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case APPLICATION_LABEL:
                info.setName("applicationLabel");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case SECURITY_CODE:
                info.setName("securityCode");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case SECURITY_CODE_ENTRY:
                info.setName("securityCodeEntry");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case ENTRY_MODE:
                info.setName("entryMode");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ACCOUNT_NUMBER:
                info.setName("accountNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRACK1:
                info.setName("track1");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRACK2:
                info.setName("track2");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRACK3:
                info.setName("track3");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRACK_DATA:
                info.setName("trackData");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case PIN_BLOCK:
                info.setName("pinBlock");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case PIN_ENTRY:
                info.setName("pinEntry");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case DEBIT_ACCOUNT_TYPE:
                info.setName("debitAccountType");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRANSACTION_TYPE:
                info.setName("transactionType");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TOTAL_AMOUNT:
                info.setName("totalAmount");
                // Double.class matches the Double that getProperty boxes and setProperty casts for
                // this index; the same holds for the other three amounts.
                info.setType(Double.class);
                break;
            case SERVICE_CODE:
                info.setName("serviceCode");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CURRENCY:
                info.setName("currency");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TAX_AMOUNT:
                info.setName("taxAmount");
                info.setType(Double.class);
                break;
            case AUTHORIZATION_NUMBER:
                info.setName("authorizationNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CARRIER_ID:
                info.setName("carrierId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case USER_ID:
                info.setName("userId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TRANSACTION_ID:
                info.setName("transactionId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CLIENT_ID:
                info.setName("clientId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case SYSTEM_TRACE_NUMBER:
                info.setName("systemTraceNumber");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case KILOMETERS:
                info.setName("kilometers");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case REFERENCE_NUMBER:
                info.setName("referenceNumber");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case TIP_AMOUNT:
                info.setName("tipAmount");
                info.setType(Double.class);
                break;
            case LOCAL_DATE:
                info.setName("localDate");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case LOCAL_TIME:
                info.setName("localTime");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case DEVICE_UUID:
                info.setName("deviceUUID");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CASHIER:
                info.setName("cashier");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case USER_LAT:
                info.setName("userLat");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case USER_LNG:
                info.setName("userLng");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TERMINAL_ID:
                info.setName("terminalId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case KEY_LABEL:
                info.setName("keyLabel");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CAR_TAG:
                info.setName("carTag");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ICC_COMM_TAGS:
                // The name written is iccCommTags, even though the field is spelled iccComTags.
                info.setName("iccCommTags");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case MAG_DEVICE_TYPE:
                info.setName("magDeviceType");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ORDER_NUMBER:
                info.setName("orderNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case UNITS:
                info.setName("units");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case PHONE_NUMBER:
                info.setName("phoneNumber");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case REMITTANCE_CODE:
                // The element is written as remitanceCode, matching the field's spelling, while
                // the index constant is REMITTANCE_CODE.
                info.setName("remitanceCode");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case PAYMENT_PLAN:
                info.setName("paymentPlan");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case PAYMENT_PLAN_TERM:
                info.setName("paymentPlanTerm");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case POINTS_PLAN:
                info.setName("pointsPlan");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ADDRESS:
                info.setName("address");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case POSTAL_CODE:
                info.setName("postalCode");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case AVS_ENTRY:
                info.setName("avsEntry");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case OTP:
                info.setName("otp");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case OTP_PIN:
                info.setName("otpPin");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case CASH_AMOUNT:
                info.setName("cashAmount");
                info.setType(Double.class);
                break;
            case SECURITY_VALIDATION_RESPONSE:
                info.setName("securityValidationResponse");
                info.setType(PropertyInfo.INTEGER_CLASS);
                break;
            case AGREEMENT_TYPE:
                info.setName("agreementType");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case PAYMENT_TYPE:
                info.setName("paymentType");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case ORDER_ID:
                info.setName("orderId");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case INVOICE:
                info.setName("invoice");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
            case TILL:
                info.setName("till");
                info.setType(PropertyInfo.STRING_CLASS);
                break;
        }
    }

    /**
     * Assigns a value to the field at an index, the reverse of getProperty. Each case casts to the
     * field's wrapper type, so a value of another type throws ClassCastException and a null for an
     * int or double field throws NullPointerException on unboxing; a null for a String field is
     * stored as null. An unknown index is ignored.
     */
    @Override
    public void setProperty(int index, Object value)
    {
        switch (index)
        {
            case CAVV:
                cavv = (String) value;
                break;
            case ECI:
                eci = (String) value;
                break;
            case KSN:
                ksn = (String) value;
                break;
            case XID:
                xid = (String) value;
                break;
            case EXPIRATION_DATE:
                // Storing 0 here makes getProperty treat the expiration date as unset and return
                // null for it.
                expirationDate = (Integer) value;
                break;
            case APPLICATION_LABEL:
                applicationLabel = (String) value;
                break;
            case SECURITY_CODE:
                securityCode = (Integer) value;
                break;
            case SECURITY_CODE_ENTRY:
                // Storing 0 here withholds both this index and SECURITY_CODE in getProperty.
                securityCodeEntry = (Integer) value;
                break;
            case ENTRY_MODE:
                entryMode = (String) value;
                break;
            case ACCOUNT_NUMBER:
                // The Integer stored here is only read back by getProperty while entryMode is
                // "MNL".
                accountNumber = (Integer) value;
                break;
            case TRACK1:
                track1 = (String) value;
                break;
            case TRACK2:
                track2 = (String) value;
                break;
            case TRACK3:
                track3 = (String) value;
                break;
            case TRACK_DATA:
                trackData = (String) value;
                break;
            case PIN_BLOCK:
                pinBlock = (String) value;
                break;
            case PIN_ENTRY:
                pinEntry = (String) value;
                break;
            case DEBIT_ACCOUNT_TYPE:
                // The value stored here is read back by getProperty only while pinEntry is "Y".
                debitAccountType = (Integer) value;
                break;
            case TRANSACTION_TYPE:
                transactionType = (String) value;
                break;
            case TOTAL_AMOUNT:
                // Cast to Double and unboxed, so an Integer value such as 10 throws
                // ClassCastException; callers must pass 10.0.
                totalAmount = (Double) value;
                break;
            case SERVICE_CODE:
                serviceCode = (String) value;
                break;
            case CURRENCY:
                currency = (String) value;
                break;
            case TAX_AMOUNT:
                taxAmount = (Double) value;
                break;
            case AUTHORIZATION_NUMBER:
                authorizationNumber = (String) value;
                break;
            case CARRIER_ID:
                carrierId = (String) value;
                break;
            case USER_ID:
                userId = (String) value;
                break;
            case TRANSACTION_ID:
                transactionId = (String) value;
                break;
            case CLIENT_ID:
                clientId = (String) value;
                break;
            case SYSTEM_TRACE_NUMBER:
                systemTraceNumber = (String) value;
                break;
            case KILOMETERS:
                kilometers = (String) value;
                break;
            case REFERENCE_NUMBER:
                referenceNumber = (String) value;
                break;
            case TIP_AMOUNT:
                tipAmount = (Double) value;
                break;
            case LOCAL_DATE:
                localDate = (String) value;
                break;
            case LOCAL_TIME:
                localTime = (String) value;
                break;
            case DEVICE_UUID:
                deviceUUID = (String) value;
                break;
            case CASHIER:
                cashier = (String) value;
                break;
            case USER_LAT:
                userLat = (String) value;
                break;
            case USER_LNG:
                userLng = (String) value;
                break;
            case TERMINAL_ID:
                terminalId = (String) value;
                break;
            case KEY_LABEL:
                keyLabel = (String) value;
                break;
            case CAR_TAG:
                carTag = (String) value;
                break;
            case ICC_COMM_TAGS:
                iccComTags = (String) value;
                break;
            case MAG_DEVICE_TYPE:
                magDeviceType = (String) value;
                break;
            case ORDER_NUMBER:
                orderNumber = (String) value;
                break;
            case UNITS:
                units = (String) value;
                break;
            case PHONE_NUMBER:
                phoneNumber = (String) value;
                break;
            case REMITTANCE_CODE:
                remitanceCode = (String) value;
                break;
            case PAYMENT_PLAN:
                paymentPlan = (String) value;
                break;
            case PAYMENT_PLAN_TERM:
                paymentPlanTerm = (String) value;
                break;
            case POINTS_PLAN:
                pointsPlan = (String) value;
                break;
            case ADDRESS:
                address = (String) value;
                break;
            case POSTAL_CODE:
                postalCode = (String) value;
                break;
            case AVS_ENTRY:
                avsEntry = (String) value;
                break;
            case OTP:
                otp = (String) value;
                break;
            case OTP_PIN:
                otpPin = (String) value;
                break;
            case CASH_AMOUNT:
                cashAmount = (Double) value;
                break;
            case SECURITY_VALIDATION_RESPONSE:
                // Storing 0 here makes getProperty return null for this index.
                securityValidationResponse = (Integer) value;
                break;
            case AGREEMENT_TYPE:
                agreementType = (String) value;
                break;
            case PAYMENT_TYPE:
                paymentType = (String) value;
                break;
            case ORDER_ID:
                orderId = (String) value;
                break;
            case INVOICE:
                invoice = (String) value;
                break;
            case TILL:
                till = (String) value;
                break;
        }
    }

    /**
     * Every element written for this object carries this namespace through getPropertyInfo, so
     * changing it changes the qualified name of all 61 elements at once.
     */
    private static final String thisNamespace ="http://schemas.datacontract.org/2004/07/CSP.Authorizer.Framework.StreamFormats";

    // Property indices as serialized to the web service
    private final int CAVV = 0;
    /**
     * Each constant is final with a literal initializer, which makes it a compile-time constant
     * usable as a case label even though it is an instance field; removing final would stop all
     * three switches compiling.
     */
    private final int ECI = 1;
    private final int KSN = 2;
    private final int XID = 3;
    /**
     * The constants are listed in field order but numbered by element-name order, so
     * EXPIRATION_DATE is 19 while APPLICATION_LABEL below is 7; each number from 0 to 60 is used
     * exactly once.
     */
    private final int EXPIRATION_DATE = 19;
    private final int APPLICATION_LABEL = 7;
    private final int SECURITY_CODE = 41;
    private final int SECURITY_CODE_ENTRY = 42;
    private final int ENTRY_MODE = 18;
    /**
     * ACCOUNT_NUMBER is 4, right after XID 3, because accountNumber is the first camel-case name
     * in ordinal order.
     */
    private final int ACCOUNT_NUMBER = 4;
    private final int TRACK1 = 51;
    private final int TRACK2 = 52;
    private final int TRACK3 = 53;
    private final int TRACK_DATA = 54;
    private final int PIN_BLOCK = 35;
    private final int PIN_ENTRY = 36;
    private final int DEBIT_ACCOUNT_TYPE = 16;
    private final int TRANSACTION_TYPE = 56;
    private final int TOTAL_AMOUNT = 50;
    private final int SERVICE_CODE = 44;
    private final int CURRENCY = 15;
    private final int TAX_AMOUNT = 46;
    private final int AUTHORIZATION_NUMBER = 8;
    private final int CARRIER_ID = 11;
    private final int USER_ID = 58;
    private final int TRANSACTION_ID = 55;
    private final int CLIENT_ID = 14;
    /**
     * Element name order also sets these: systemTraceNumber 45 sorts after serviceCode 44 and
     * before taxAmount 46.
     */
    private final int SYSTEM_TRACE_NUMBER = 45;
    private final int KILOMETERS = 23;
    private final int REFERENCE_NUMBER = 39;
    private final int TIP_AMOUNT = 49;
    private final int LOCAL_DATE = 24;
    private final int LOCAL_TIME = 25;
    private final int DEVICE_UUID = 17;
    private final int CASHIER = 13;
    private final int USER_LAT = 59;
    private final int USER_LNG = 60;
    private final int TERMINAL_ID = 47;
    private final int KEY_LABEL = 22;
    private final int CAR_TAG = 10;
    private final int ICC_COMM_TAGS = 20;
    private final int MAG_DEVICE_TYPE = 26;
    private final int ORDER_NUMBER = 28;
    private final int UNITS = 57;
    private final int PHONE_NUMBER = 34;
    private final int REMITTANCE_CODE = 40;
    private final int PAYMENT_PLAN = 31;
    private final int PAYMENT_PLAN_TERM = 32;
    private final int POINTS_PLAN = 37;
    private final int ADDRESS = 5;
    private final int POSTAL_CODE = 38;
    private final int AVS_ENTRY = 9;
    private final int OTP = 29;
    private final int OTP_PIN = 30;
    private final int CASH_AMOUNT = 12;
    private final int SECURITY_VALIDATION_RESPONSE = 43;
    private final int AGREEMENT_TYPE = 6;
    private final int PAYMENT_TYPE = 33;
    private final int ORDER_ID = 27;
    private final int INVOICE = 21;
    /**
     * TILL 48 sits between terminalId 47 and tipAmount 49 because "till" sorts between them;
     * USER_LNG 60 is the highest index, matching the count of 61 from getPropertyCount.
     */
    private final int TILL = 48;
}
