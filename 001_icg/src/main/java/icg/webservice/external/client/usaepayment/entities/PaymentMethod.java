/*
 * Holds one payment method record and exposes it to the ksoap2 SOAP serializer through
 * KvmSerializable, which reaches properties by index rather than by name. The 25 index constants
 * tie four places together: getProperty reads a value, getPropertyInfo gives its element name and
 * Java type, setProperty stores an incoming value, and getPropertyCount bounds the range 0 to 24.
 * Each index is backed by a typed getter and setter. Every string getter turns a stored null into
 * an empty string, while the two dates and the numeric fields are returned as stored.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * getProperty reads every property through its public getter, so the serializer sees the same
 * null-to-empty defaults as any other caller.
 */
public class PaymentMethod implements KvmSerializable {

    private String Account;
    private String AccountType;
    private String AutoReload;

    private String AvsStreet;
    private String AvsZip;

    /**
     * Balance and MaxBalance are doubles and cross the serializer as Double, while ReloadAmount
     * and ReloadThreshold are kept as strings and are never parsed here.
     */
    private double Balance;

    private String CardCode;
    private String CardExpiration;
    private String CardNumber;
    private String CardType;

    /**
     * Created and Modified have no default, so their getters, and getProperty for indexes 4 and 5,
     * return null until a value is set.
     */
    private Date Created;

    private String DriversLicense;
    private String DriversLicenseState;

    private double MaxBalance;
    /**
     * Primitive ints default to 0, so a MethodId, ReloadMethodId or SecondarySort that was never
     * set reads back as 0 and cannot be told apart from an explicit 0.
     */
    private int MethodId;
    private String MethodName;
    private String MethodType;

    private Date Modified;

    private String RecordType;
    private String ReloadAmount;
    private int ReloadMethodId;
    private String ReloadSchedule;
    private String ReloadThreshold;
    private String Routing;
    private int SecondarySort;

    public void setMethodType(String value) {
        this.MethodType = value;
    }

    public String getMethodType() {
        // Null maps to "" here and in every other string getter, so a field set to null and one
        // set to "" read back the same.
        return this.MethodType == null ? "" : this.MethodType;
    }

    public void setMethodId(int value) {
        this.MethodId = value;
    }

    public int getMethodId() {
        return this.MethodId;
    }

    public void setMethodName(String value) {
        this.MethodName = value;
    }

    public String getMethodName() {
        return this.MethodName == null ? "" : this.MethodName;
    }

    public void setSecondarySort(int value) {
        this.SecondarySort = value;
    }

    public int getSecondarySort() {
        return this.SecondarySort;
    }

    public void setCreated(Date value) {
        this.Created = value;
    }

    public Date getCreated() {
        return this.Created;
    }

    public void setModified(Date value) {
        this.Modified = value;
    }

    public Date getModified() {
        return this.Modified;
    }

    public void setAccount(String value) {
        this.Account = value;
    }

    public String getAccount() {
        return this.Account == null ? "" : this.Account;
    }

    public void setAccountType(String value) {
        this.AccountType = value;
    }

    public String getAccountType() {
        return this.AccountType == null ? "" : this.AccountType;
    }

    public void setDriversLicense(String value) {
        this.DriversLicense = value;
    }

    public String getDriversLicense() {
        return this.DriversLicense == null ? "" : this.DriversLicense;
    }

    public void setDriversLicenseState(String value) {
        this.DriversLicenseState = value;
    }

    public String getDriversLicenseState() {
        return this.DriversLicenseState == null ? "" : this.DriversLicenseState;
    }

    public void setRecordType(String value) {
        this.RecordType = value;
    }

    public String getRecordType() {
        return this.RecordType == null ? "" : this.RecordType;
    }

    public void setRouting(String value) {
        this.Routing = value;
    }

    public String getRouting() {
        return this.Routing == null ? "" : this.Routing;
    }

    public void setAvsStreet(String value) {
        this.AvsStreet = value;
    }

    public String getAvsStreet() {
        return this.AvsStreet == null ? "" : this.AvsStreet;
    }

    public void setAvsZip(String value) {
        this.AvsZip = value;
    }

    public String getAvsZip() {
        return this.AvsZip == null ? "" : this.AvsZip;
    }

    public void setCardCode(String value) {
        this.CardCode = value;
    }

    public String getCardCode() {
        return this.CardCode == null ? "" : this.CardCode;
    }

    public void setCardExpiration(String value) {
        this.CardExpiration = value;
    }

    public String getCardExpiration() {
        return this.CardExpiration == null ? "" : this.CardExpiration;
    }

    public void setCardNumber(String value) {
        this.CardNumber = value;
    }

    public String getCardNumber() {
        return this.CardNumber == null ? "" : this.CardNumber;
    }

    public void setCardType(String value) {
        this.CardType = value;
    }

    public String getCardType() {
        return this.CardType == null ? "" : this.CardType;
    }

    public void setBalance(double value) {
        this.Balance = value;
    }

    public double getBalance() {
        return this.Balance;
    }

    public void setMaxBalance(double value) {
        this.MaxBalance = value;
    }

    public double getMaxBalance() {
        return this.MaxBalance;
    }

    public void setAutoReload(String value) {
        this.AutoReload = value;
    }

    public String getAutoReload() {
        return this.AutoReload == null ? "" : this.AutoReload;
    }

    public void setReloadSchedule(String value) {
        this.ReloadSchedule = value;
    }

    public String getReloadSchedule() {
        return this.ReloadSchedule == null ? "" : this.ReloadSchedule;
    }

    public void setReloadThreshold(String value) {
        this.ReloadThreshold = value;
    }

    public String getReloadThreshold() {
        return this.ReloadThreshold == null ? "" : this.ReloadThreshold;
    }

    public void setReloadAmount(String value) {
        this.ReloadAmount = value;
    }

    public String getReloadAmount() {
        return this.ReloadAmount == null ? "" : this.ReloadAmount;
    }

    public void setReloadMethodId(int value) {
        this.ReloadMethodId = value;
    }

    public int getReloadMethodId() {
        return this.ReloadMethodId;
    }

    /**
     * Index constants shared by the three switches. Being final and initialized with literals
     * makes them constant variables, which is what allows them as case labels. Each value must
     * stay unique and the set must run 0 to 24 without gaps to agree with getPropertyCount.
     */
    private final int METHOD_TYPE = 0;
    private final int METHOD_ID = 1;
    private final int METHOD_NAME = 2;
    private final int SECONDARY_SORT = 3;
    private final int CREATED = 4;
    private final int MODIFIED = 5;
    private final int ACCOUNT = 6;
    private final int ACCOUNT_TYPE = 7;
    private final int DRIVERS_LICENSE = 8;
    private final int DRIVERS_LICENSE_STATE = 9;
    private final int RECORD_TYPE = 10;
    private final int ROUTING = 11;
    private final int AVS_STREET = 12;
    private final int AVS_ZIP = 13;
    private final int CARD_CODE = 14;
    private final int CARD_EXPIRATION = 15;
    private final int CARD_NUMBER = 16;
    private final int CARD_TYPE = 17;
    private final int BALANCE = 18;
    private final int MAX_BALANCE = 19;
    private final int AUTO_RELOAD = 20;
    private final int RELOAD_SCHEDULE = 21;
    private final int RELOAD_THRESHOLD = 22;
    private final int RELOAD_AMOUNT = 23;
    private final int RELOAD_METHOD_ID = 24;

    @Override
    public Object getProperty(int property) {
        // Stays null for any index outside 0 to 24, because the switch has no default branch.
        Object result = null;

        switch (property) {
            case METHOD_TYPE:
                result = getMethodType();
                break;

            case METHOD_ID:
                // The int is autoboxed to Integer, matching the INTEGER_CLASS type that
                // getPropertyInfo declares for this index.
                result = getMethodId();
                break;

            case METHOD_NAME:
                result = getMethodName();
                break;

            case SECONDARY_SORT:
                result = getSecondarySort();
                break;

            case CREATED:
                // Can be null, since date fields have no empty default.
                result = getCreated();
                break;

            case MODIFIED:
                result = getModified();
                break;

            case ACCOUNT:
                result = getAccount();
                break;

            case ACCOUNT_TYPE:
                result = getAccountType();
                break;

            case DRIVERS_LICENSE:
                result = getDriversLicense();
                break;

            case DRIVERS_LICENSE_STATE:
                result = getDriversLicenseState();
                break;

            case RECORD_TYPE:
                result = getRecordType();
                break;

            case ROUTING:
                result = getRouting();
                break;

            case AVS_STREET:
                result = getAvsStreet();
                break;

            case AVS_ZIP:
                result = getAvsZip();
                break;

            case CARD_CODE:
                result = getCardCode();
                break;

            case CARD_EXPIRATION:
                result = getCardExpiration();
                break;

            case CARD_NUMBER:
                result = getCardNumber();
                break;

            case CARD_TYPE:
                result = getCardType();
                break;

            case BALANCE:
                // Autoboxed to Double, matching the Double.class type declared for BALANCE in
                // getPropertyInfo.
                result = getBalance();
                break;

            case MAX_BALANCE:
                result = getMaxBalance();
                break;

            case AUTO_RELOAD:
                result = getAutoReload();
                break;

            case RELOAD_SCHEDULE:
                result = getReloadSchedule();
                break;

            case RELOAD_THRESHOLD:
                result = getReloadThreshold();
                break;

            case RELOAD_AMOUNT:
                result = getReloadAmount();
                break;

            case RELOAD_METHOD_ID:
                result = getReloadMethodId();
                break;
        }

        return result;
    }

    @Override
    public int getPropertyCount() {
        // Hard-coded to the number of index constants (0 through 24). Adding a property means
        // raising this value, adding a constant, and adding a case to each of the three switches.
        return 25;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch (index) {
            case METHOD_TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "MethodType";
                break;

            case METHOD_ID:
                info.type = PropertyInfo.INTEGER_CLASS;
                // The element name is "MethodID" with a capital D, unlike the Java accessor
                // getMethodId. Only this string, not the field or method name, decides how the
                // element is named.
                info.name = "MethodID";
                break;

            case METHOD_NAME:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "MethodName";
                break;

            case SECONDARY_SORT:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "SecondarySort";
                break;

            case CREATED:
                // Declared as Date.class, the same class that getCreated returns and that
                // setProperty casts to.
                info.type = Date.class;
                info.name = "Created";
                break;

            case MODIFIED:
                info.type = Date.class;
                info.name = "Modified";
                break;

            case ACCOUNT:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Account";
                break;

            case ACCOUNT_TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AccountType";
                break;

            case DRIVERS_LICENSE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DriversLicense";
                break;

            case DRIVERS_LICENSE_STATE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DriversLicenseState";
                break;

            case RECORD_TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "RecordType";
                break;

            case ROUTING:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Routing";
                break;

            case AVS_STREET:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AvsStreet";
                break;

            case AVS_ZIP:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AvsZip";
                break;

            case CARD_CODE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardCode";
                break;

            case CARD_EXPIRATION:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardExpiration";
                break;

            case CARD_NUMBER:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardNumber";
                break;

            case CARD_TYPE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "CardType";
                break;

            case BALANCE:
                // Double.class rather than a PropertyInfo constant, matching the boxed Double that
                // getProperty returns for this index.
                info.type = Double.class;
                info.name = "Balance";
                break;

            case MAX_BALANCE:
                info.type = Double.class;
                info.name = "MaxBalance";
                break;

            case AUTO_RELOAD:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AutoReload";
                break;

            case RELOAD_SCHEDULE:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ReloadSchedule";
                break;

            case RELOAD_THRESHOLD:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ReloadThreshold";
                break;

            case RELOAD_AMOUNT:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "ReloadAmount";
                break;

            case RELOAD_METHOD_ID:
                info.type = PropertyInfo.INTEGER_CLASS;
                // Like METHOD_ID, this element name ends in a capital "ID", while the accessor is
                // getReloadMethodId.
                info.name = "ReloadMethodID";
                break;
        }

    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case METHOD_TYPE:
                setMethodType((String)value);
                break;

            case METHOD_ID:
                // Requires an Integer. For example, MethodID arriving as the text "42" fails the
                // cast, and a null fails when it is unboxed to int.
                setMethodId((Integer)value);
                break;

            case METHOD_NAME:
                setMethodName((String)value);
                break;

            case SECONDARY_SORT:
                setSecondarySort((Integer)value);
                break;

            case CREATED:
                // A null date is stored as is, and getCreated then returns null.
                setCreated((Date)value);
                break;

            case MODIFIED:
                setModified((Date)value);
                break;

            case ACCOUNT:
                setAccount((String)value);
                break;

            case ACCOUNT_TYPE:
                setAccountType((String)value);
                break;

            case DRIVERS_LICENSE:
                setDriversLicense((String)value);
                break;

            case DRIVERS_LICENSE_STATE:
                setDriversLicenseState((String)value);
                break;

            case RECORD_TYPE:
                setRecordType((String)value);
                break;

            case ROUTING:
                setRouting((String)value);
                break;

            case AVS_STREET:
                setAvsStreet((String)value);
                break;

            case AVS_ZIP:
                setAvsZip((String)value);
                break;

            case CARD_CODE:
                setCardCode((String)value);
                break;

            case CARD_EXPIRATION:
                setCardExpiration((String)value);
                break;

            case CARD_NUMBER:
                setCardNumber((String)value);
                break;

            case CARD_TYPE:
                setCardType((String)value);
                break;

            case BALANCE:
                // Requires a Double. For example, an Integer 12 or the string "12.50" both throw
                // ClassCastException here instead of being converted.
                setBalance((Double)value);
                break;

            case MAX_BALANCE:
                setMaxBalance((Double)value);
                break;

            case AUTO_RELOAD:
                setAutoReload((String)value);
                break;

            case RELOAD_SCHEDULE:
                setReloadSchedule((String)value);
                break;

            case RELOAD_THRESHOLD:
                setReloadThreshold((String)value);
                break;

            case RELOAD_AMOUNT:
                setReloadAmount((String)value);
                break;

            case RELOAD_METHOD_ID:
                // Same Integer rule as METHOD_ID: the cast does not convert strings or other
                // number types.
                setReloadMethodId((Integer)value);
                break;
        }
    }
}
