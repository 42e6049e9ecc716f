/*
 * Maps seven account settings to and from a SOAP body through ksoap2's KvmSerializable interface,
 * which addresses each property by an integer index. The index constants tie together getProperty,
 * getPropertyInfo and setProperty, so each index must name the same field, type and element name
 * in all three, and getPropertyCount must equal the number of indices. The string getters replace
 * null with the empty string and the currency getter replaces null with an empty array, so
 * getProperty never hands the serializer a null for a known index.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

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
	 * Property indices run contiguously from 0 to 6, and the serializer asks for each index below
	 * getPropertyCount. Adding a property therefore needs a new constant, a case in each switch
	 * and a larger count.
	 */
	private final int CARDHOLDER_AUTHENTICATION = 0;
	private final int CHECK_PLATFORM = 1;
	private final int CREDIT_CARD_PLATFORM = 2;
	private final int DEBIT_CARD_SUPPORT = 3;
	private final int DIRECT_PAY_PLATFORM = 4;
	private final int INDUSTRY = 5;
	private final int SUPPORTED_CURRENCIES = 6;

	public void setCardholderAuthentication(String value){
		CardholderAuthentication = value;
	}

	public String getCardholderAuthentication(){
		if (CardholderAuthentication == null)
			return "";
		else
			return CardholderAuthentication;
	}

	public void setCheckPlatform(String value){
		CheckPlatform = value;
	}

	public String getCheckPlatform(){
		if (CheckPlatform == null)
			return "";
		else
			return CheckPlatform;
	}

	public void setCreditCardPlatform(String value){
		CreditCardPlatform = value;
	}

	public String getCreditCardPlatform(){
		if (CreditCardPlatform == null)
			return "";
		else
			return CreditCardPlatform;
	}

	public void setDebitCardSupport(String value){
		DebitCardSupport = value;
	}

	public String getDebitCardSupport(){
		if (DebitCardSupport == null)
			return "";
		else
			return DebitCardSupport;
	}

	public void setDirectPayPlatform(String value){
		DirectPayPlatform = value;
	}

	public String getDirectPayPlatform(){
		if (DirectPayPlatform == null)
			return "";
		else
			return DirectPayPlatform;
	}

	public void setIndustry(String value){
		Industry = value;
	}

	public String getIndustry(){
		if (Industry == null)
			return "";
		else
			return Industry;
	}

	public void setSupportedCurrencies(CurrencyObjectArray value){
		SupportedCurrencies = value;
	}

	/**
	 * A missing list yields a new empty array on each call without storing it, so items added to
	 * the returned object are not kept in this instance.
	 */
	public CurrencyObjectArray getSupportedCurrencies(){
		if (SupportedCurrencies == null)
			return new CurrencyObjectArray();
		return SupportedCurrencies;
	}

	@Override
	public Object getProperty(int propertyIndex) {
		Object value = null;
		switch (propertyIndex) {
			case CARDHOLDER_AUTHENTICATION:value = getCardholderAuthentication(); break;
			case CHECK_PLATFORM:value = getCheckPlatform(); break;
			case CREDIT_CARD_PLATFORM:value = getCreditCardPlatform(); break;
			case DEBIT_CARD_SUPPORT:value = getDebitCardSupport(); break;
			case DIRECT_PAY_PLATFORM:value = getDirectPayPlatform(); break;
			case INDUSTRY:value = getIndustry(); break;
			case SUPPORTED_CURRENCIES:value = getSupportedCurrencies(); break;
		}
		return value;
	}

	@Override
	public int getPropertyCount() {
		return 7;
	}

	@Override
	public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
		switch (propertyIndex) {
			case CARDHOLDER_AUTHENTICATION:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CardholderAuthentication";
				break;
			case CHECK_PLATFORM:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CheckPlatform";
				break;
			case CREDIT_CARD_PLATFORM:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "CreditCardPlatform";
				break;
			case DEBIT_CARD_SUPPORT:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DebitCardSupport";
				break;
			case DIRECT_PAY_PLATFORM:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "DirectPayPlatform";
				break;
			case INDUSTRY:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = "Industry";
				break;
			case SUPPORTED_CURRENCIES:
				info.type = PropertyInfo.VECTOR_CLASS;
				info.name = "SupportedCurrencies";
				break;
		}		
	}

	@Override
	public void setProperty(int propertyIndex, Object value) {
		// The casts throw ClassCastException if the value's runtime type differs, for example a
		// String given for SupportedCurrencies. Unknown indices are ignored.
		switch (propertyIndex) {
			case CARDHOLDER_AUTHENTICATION:setCardholderAuthentication((String)value); break;
			case CHECK_PLATFORM:setCheckPlatform((String)value); break;
			case CREDIT_CARD_PLATFORM:setCreditCardPlatform((String)value); break;
			case DEBIT_CARD_SUPPORT:setDebitCardSupport((String)value); break;
			case DIRECT_PAY_PLATFORM:setDirectPayPlatform((String)value); break;
			case INDUSTRY:setIndustry((String)value); break;
			case SUPPORTED_CURRENCIES:setSupportedCurrencies((CurrencyObjectArray)value); break;
		}
	}
}
