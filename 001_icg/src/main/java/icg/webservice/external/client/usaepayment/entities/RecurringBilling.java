/*
 * Carries a recurring billing setup as a six-property ksoap2 object: amount, on/off flag, expiry,
 * next run, runs left and schedule. Each index from 0 to 5 names the same field in getProperty,
 * getPropertyInfo and setProperty, and getPropertyCount returns 6 to cover them. Expire and Next
 * are kept as plain strings and passed on as received, with no date parsing.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RecurringBilling implements KvmSerializable {
	
	private double Amount;
	private boolean Enabled;
	private String Expire;
	private String Next;
	private int NumLeft;
	private String Schedule;
	
	private final int AMOUNT = 0;
	private final int ENABLED = 1;
	private final int EXPIRE = 2;
	private final int NEXT = 3;
	private final int NUM_LEFT = 4;
	private final int SCHEDULE = 5;
	
	public void setAmount(double amount) {
		this.Amount = amount;
	}
	public double getAmount() {
		return Amount;
	}
	public void setEnabled(boolean enabled) {
		this.Enabled = enabled;
	}
	public boolean isEnabled() {
		return Enabled;
	}
	public void setExpire(String expire) {
		this.Expire = expire;
	}
	public String getExpire() {
		return Expire == null? "" : Expire;
	}
	public void setNext(String next) {
		this.Next = next;
	}
	public String getNext() {
		return Next == null? "" : Next;
	}
	public void setNumLeft(int numLeft) {
		this.NumLeft = numLeft;
	}
	public int getNumLeft() {
		return NumLeft;
	}
	public void setSchedule(String schedule) {
		this.Schedule = schedule;
	}
	public String getSchedule() {
		return Schedule == null? "" : Schedule;
	}
	
	/**
	 * Primitive fields come back boxed as Double, Boolean or Integer. String fields come through
	 * their getters, so unset ones read as "".
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case AMOUNT:
			return getAmount();
		case ENABLED:
			return isEnabled();
		case EXPIRE:
			return getExpire();
		case NEXT:
			return getNext();
		case NUM_LEFT:
			return getNumLeft();
		case SCHEDULE:
			return getSchedule();
		default:
			break;
		}
		return null;
	}
	@Override
	public int getPropertyCount() {
		return 6;
	}
	/**
	 * Amount is typed with Double.class itself, while the other five properties use the
	 * PropertyInfo class constants.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case AMOUNT:
			info.type = Double.class;
			info.name = "Amount";
			break;
		case ENABLED:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "Enabled";
			break;
		case EXPIRE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Expire";
			break;
		case NEXT:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Next";
			break;
		case NUM_LEFT:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "NumLeft";
			break;
		case SCHEDULE:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Schedule";
			break;
		default:
			break;
		}
	}
	/**
	 * Amount, Enabled and NumLeft unbox their casts, so for those indexes value must be a non-null
	 * Double, Boolean or Integer. Strings may be null and are read back as "".
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case AMOUNT:
			setAmount( (Double)value );
			break;
		case ENABLED:
			setEnabled( (Boolean)value );
			break;
		case EXPIRE:
			setExpire( (String)value );
			break;
		case NEXT:
			setNext( (String)value );
			break;
		case NUM_LEFT:
			setNumLeft( (Integer)value );
			break;
		case SCHEDULE:
			setSchedule( (String)value );
			break;
		default:
			break;
		}
	}
}
