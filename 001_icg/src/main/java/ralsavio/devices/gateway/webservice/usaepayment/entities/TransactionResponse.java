/*
 * Holds the answer of a gateway transaction call, which the gateway reads with get by name. Both
 * ksoap2's indexed access and the get/set helpers go through NAMES to the private field of the
 * same name, read or written by reflection. All 25 properties are strings, so amounts such as
 * AuthAmount stay text.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * ksoap2 object of string properties, written and read in the order of NAMES (the field names).
 */
public class TransactionResponse implements KvmSerializable {

	/**
	 * The gateway reads Result, Error, RefNum, AuthCode, AuthAmount, AvsResult and CardCodeResult
	 * by these names; isDuplicate starts in lower case and must be looked up that way.
	 */
	private static final String[] NAMES = { "AcsUrl", "AuthAmount", "AuthCode", "AvsResult", "AvsResultCode", "BatchNum", "BatchRefNum", "CardCodeResult", "CardCodeResultCode", "CardLevelResult", "CardLevelResultCode", "ConversionRate", "ConvertedAmount", "ConvertedAmountCurrency", "CustNum", "Error", "ErrorCode", "isDuplicate", "Payload", "RefNum", "Result", "ResultCode", "Status", "StatusCode", "VpasResultCode" };

	private String AcsUrl, AuthAmount, AuthCode, AvsResult, AvsResultCode, BatchNum, BatchRefNum, CardCodeResult, CardCodeResultCode, CardLevelResult, CardLevelResultCode, ConversionRate, ConvertedAmount, ConvertedAmountCurrency, CustNum, Error, ErrorCode, isDuplicate, Payload, RefNum, Result, ResultCode, Status, StatusCode, VpasResultCode;

	public String get(String name) {
		// The cast holds because setProperty only stores strings or null; an unlisted name gives
		// -1 and throws ArrayIndexOutOfBoundsException.
		return (String) getProperty(java.util.Arrays.asList(NAMES).indexOf(name));
	}

	public void set(String name, String value) {
		setProperty(java.util.Arrays.asList(NAMES).indexOf(name), value);
	}

	@Override
	public Object getProperty(int index) {
		try {
			return getClass().getDeclaredField(NAMES[index]).get(this);
		} catch (ReflectiveOperationException e) {
			// A field that cannot be read reflectively is reported as null, like one never set.
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return NAMES.length;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.type = PropertyInfo.STRING_CLASS;
		info.name = NAMES[index];
	}

	@Override
	public void setProperty(int index, Object value) {
		try {
			Field f = getClass().getDeclaredField(NAMES[index]);
			// Every value is stored as its toString text; a missing field becomes an
			// IllegalArgumentException naming the property.
			f.set(this, value == null ? null : value.toString());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(NAMES[index], e);
		}
	}
}
