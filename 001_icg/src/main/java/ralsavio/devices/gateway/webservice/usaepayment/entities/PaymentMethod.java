/*
 * Holds one payment method record and exposes it to ksoap2 as a SOAP complex type through the
 * KvmSerializable interface. Each of the 25 values lives in a private field with a getter and a
 * setter. getProperty, getPropertyInfo and setProperty turn an integer index from 0 to 24 into a
 * call on the matching accessor, using the index constants declared near the end of the class. The
 * serializer learns each index's element name and type from getPropertyInfo, reads values through
 * getProperty and pushes parsed values in through setProperty. Adding a value means changing the
 * field, its accessors, a new constant, all three switches and the count together.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PaymentMethod implements KvmSerializable
{
	/**
	 * Leaves every String and Date null and every number at zero, so an empty instance can be
	 * created first and then filled index by index through setProperty.
	 */
	public PaymentMethod()
	{
		
	}	
	
	//Getters and Setters
	public void setMethodType(String methodType) {
		MethodType = methodType;
	}
	public String getMethodType() {
		// Each String getter turns a null field into "", so getProperty never hands null to the
		// serializer for a String property; the setter still stores null as given.
		return MethodType == null ? "" : MethodType;
	}
	public void setMethodId(int methodId) {
		MethodId = methodId;
	}
	public int getMethodId() {
		return MethodId;
	}
	public void setMethodName(String methodName) {
		MethodName = methodName;
	}
	public String getMethodName() {
		return MethodName == null ? "" : MethodName;
	}
	public void setSecondarySort(int secondarySort) {
		SecondarySort = secondarySort;
	}
	public int getSecondarySort() {
		return SecondarySort;
	}
	public void setCreated(Date created) {
		Created = created;
	}
	public Date getCreated() {
		// Unlike the String getters, the Date getters return the field as stored, so Created and
		// Modified come back null when they were never set.
		return Created;
	}
	public void setModified(Date modified) {
		Modified = modified;
	}
	public Date getModified() {
		return Modified;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getAccount() {
		return Account == null ? "" : Account;
	}
	public void setAccountType(String accountType) {
		AccountType = accountType;
	}
	public String getAccountType() {
		return AccountType == null ? "" : AccountType;
	}
	public void setDriversLicense(String driversLicense) {
		DriversLicense = driversLicense;
	}
	public String getDriversLicense() {
		return DriversLicense == null ? "" : DriversLicense;
	}
	public void setDriversLicenseState(String driversLicenseState) {
		DriversLicenseState = driversLicenseState;
	}
	public String getDriversLicenseState() {
		return DriversLicenseState == null ? "" : DriversLicenseState;
	}
	public void setRecordType(String recordType) {
		RecordType = recordType;
	}
	public String getRecordType() {
		return RecordType == null ? "" : RecordType;
	}
	public void setRouting(String routing) {
		Routing = routing;
	}
	public String getRouting() {
		return Routing == null ? "" : Routing;
	}
	public void setAvsStreet(String avsStreet) {
		AvsStreet = avsStreet;
	}
	public String getAvsStreet() {
		return AvsStreet == null ? "" : AvsStreet;
	}
	public void setAvsZip(String avsZip) {
		AvsZip = avsZip;
	}
	public String getAvsZip() {
		return AvsZip == null ? "" : AvsZip;
	}
	public void setCardCode(String cardCode) {
		CardCode = cardCode;
	}
	public String getCardCode() {
		return CardCode == null ? "" : CardCode;
	}
	public void setCardExpiration(String cardExpiration) {
		CardExpiration = cardExpiration;
	}
	public String getCardExpiration() {
		return CardExpiration == null ? "" : CardExpiration;
	}
	public void setCardNumber(String cardNumber) {
		CardNumber = cardNumber;
	}
	public String getCardNumber() {
		return CardNumber == null ? "" : CardNumber;
	}
	public void setCardType(String cardType) {
		CardType = cardType;
	}
	public String getCardType() {
		return CardType == null ? "" : CardType;
	}
	public void setBalance(double balance) {
		Balance = balance;
	}
	/**
	 * Balance and MaxBalance default to 0.0, so an unset value cannot be told apart from a real
	 * zero.
	 */
	public double getBalance() {
		return Balance;
	}
	public void setMaxBalance(double maxBalance) {
		MaxBalance = maxBalance;
	}
	public double getMaxBalance() {
		return MaxBalance;
	}
	public void setAutoReload(String autoReload) {
		AutoReload = autoReload;
	}
	public String getAutoReload() {
		return AutoReload == null ? "" : AutoReload;
	}
	public void setReloadSchedule(String reloadSchedule) {
		ReloadSchedule = reloadSchedule;
	}
	public String getReloadSchedule() {
		return ReloadSchedule == null ? "" : ReloadSchedule;
	}
	public void setReloadThreshold(String reloadThreshold) {
		ReloadThreshold = reloadThreshold;
	}
	public String getReloadThreshold() {
		return ReloadThreshold == null ? "" : ReloadThreshold;
	}
	public void setReloadAmount(String reloadAmount) {
		ReloadAmount = reloadAmount;
	}
	public String getReloadAmount() {
		return ReloadAmount == null ? "" : ReloadAmount;
	}
	public void setReloadMethodId(int reloadMethodId) {
		ReloadMethodId = reloadMethodId;
	}
	public int getReloadMethodId() {
		return ReloadMethodId;
	}	
	
	@Override
	public Object getProperty(int index) 
	{
		// Stays null for any index outside 0 to 24, and that null is what the method returns in
		// that case.
		Object ret = null;
		
		// The case labels compile because the index constants are final fields with constant
		// initializers. Primitive values are boxed on return: index 18 yields Balance as a Double,
		// and index 1 yields MethodId as an Integer.
		switch(index)
		{
		
		case METHOD_TYPE:
			ret = getMethodType();
			break;
		case METHOD_ID:
			ret = getMethodId();
			break;
		case METHOD_NAME:
			ret = getMethodName();
			break;
		case SECONDARY_SORT:
			ret = getSecondarySort();
			break;
		case CREATED:
			ret = getCreated();
			break;
		case MODIFIED:
			ret = getModified();			
			break;
		case ACCOUNT:
			ret = getAccount();
			break;
		case ACCOUNT_TYPE:
			ret = getAccountType();
			break;
		case DRIVERS_LICENSE:
			ret = getDriversLicense();
			break;
		case DRIVERS_LICENSE_STATE:
			ret = getDriversLicenseState();
			break;
		case RECORD_TYPE:
			ret = getRecordType();
			break;
		case ROUTING:
			ret = getRouting();
			break;
		case AVS_STREET:
			ret = getAvsStreet();
			break;
		case AVS_ZIP:
			ret = getAvsZip();
			break;
		case CARD_CODE:
			ret = getCardCode();
			break;
		case CARD_EXPIRATION:
			ret = getCardExpiration();
			break;
		case CARD_NUMBER:
			ret = getCardNumber();
			break;
		case CARD_TYPE:
			ret = getCardType();
			break;
		case BALANCE:
			ret = getBalance();
			break;
		case MAX_BALANCE:
			ret = getMaxBalance();
			break;
		case AUTO_RELOAD:
			ret = getAutoReload();
			break;
		case RELOAD_SCHEDULE:
			ret = getReloadSchedule();
			break;
		case RELOAD_THRESHOLD:
			ret = getReloadThreshold();
			break;
		case RELOAD_AMOUNT:
			ret = getReloadAmount();
			break;
		case RELOAD_METHOD_ID:
			ret = getReloadMethodId();
			break;
		}
		
		return ret;
	}

	@Override
	public int getPropertyCount() 
	{
		// Fixed at 25 to match the constants 0 through 24. A caller that iterates from 0 to count
		// minus one would read null, with no name or type, for any index past 24 if this were
		// larger, and would skip the last properties if it were smaller.
		return 25;
	}

	/**
	 * Fills the caller's PropertyInfo with the wire name and Java type for one index; the
	 * properties table is not read, and an unknown index leaves info unchanged.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
		switch(index)
		{
		case METHOD_TYPE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MethodType";
			break;
		case METHOD_ID:
			info.type = PropertyInfo.INTEGER_CLASS;
			// Index 1 and index 24 use "MethodID" and "ReloadMethodID" with a capital D, so these
			// element names differ from the Java field spelling, while the other names match it.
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
			// Dates and doubles use Date.class and Double.class rather than PropertyInfo
			// constants; this type must agree with the cast that setProperty applies for the same
			// index.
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
			info.name = "ReloadMethodID";
			break;
		}
	}

	/**
	 * Casts value to the type that getPropertyInfo declares for the same index and passes it to
	 * the setter; an unknown index is ignored. A value of another type raises ClassCastException,
	 * and null for an int or double index raises NullPointerException during unboxing. Null for a
	 * String or Date index is stored and later read back as "" or null.
	 */
	@Override
	public void setProperty(int index, Object value)
	{
		switch(index)
		{

		case METHOD_TYPE:
			setMethodType((String)value);
			break;
		case METHOD_ID:
			setMethodId((Integer)value);
			break;
		case METHOD_NAME:
			setMethodName((String)value);
			break;
		case SECONDARY_SORT:
			setSecondarySort((Integer)value);
			break;
		case CREATED:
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
			setReloadMethodId((Integer)value);
			break;
		}
	}		
	
	/**
	 * These constants fix the order of the 25 properties and are shared by all three switch
	 * methods, so they must stay distinct and contiguous from 0 to match getPropertyCount.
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
	
	/**
	 * The backing fields stay null or zero until set. ReloadThreshold and ReloadAmount are kept as
	 * Strings while Balance and MaxBalance are doubles, so each one travels with the type that
	 * getPropertyInfo assigns to its index.
	 */
	private String MethodType;
	private int MethodId;
	private String MethodName;
	private int SecondarySort;
	private Date Created;
	private Date Modified;
	private String Account;
	private String AccountType;
	private String DriversLicense;
	private String DriversLicenseState;
	private String RecordType;
	private String Routing;
	private String AvsStreet;
	private String AvsZip;
	private String CardCode;
	private String CardExpiration;
	private String CardNumber;
	private String CardType;
	private double Balance;
	private double MaxBalance;
	private String AutoReload;
	private String ReloadSchedule;
	private String ReloadThreshold;
	private String ReloadAmount;
	private int ReloadMethodId;		
}
