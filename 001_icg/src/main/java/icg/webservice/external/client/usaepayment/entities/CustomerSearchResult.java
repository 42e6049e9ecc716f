/*
 * Holds a CustomerObjectArray together with four integer counters, exposed to ksoap2 as properties
 * 0 to 4. getPropertyCount, getProperty, getPropertyInfo and setProperty all key on the same five
 * index constants, so a new property needs a new constant, a case in each switch and a higher
 * count.
 */
package icg.webservice.external.client.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerSearchResult implements KvmSerializable {
	private CustomerObjectArray Customers;
	/**
	 * The four counters are primitives, so any that a response does not set read as 0.
	 */
	private int CustomersMatched;
	private int CustomersReturned;
	private int Limit;
	private int StartIndex;

	// ---------------------------------------------------------- Attribute Names
	private final int CUSTOMERS = 0;
	private final int CUSTOMERS_MATCHED = 1;
	private final int CUSTOMERS_RETURNED = 2;
	private final int LIMIT = 3;
	private final int START_INDEX = 4;

	// --------------------------------------------------------------- Setters
	// and Getters
	public void setCustomers(CustomerObjectArray Customers) {
		this.Customers = Customers;
	}

	public CustomerObjectArray getCustomers() {
		// A null list reads as a new empty CustomerObjectArray that is not stored, so adding items
		// to it leaves this object unchanged; callers can still loop over the result without a
		// null check.
		return Customers == null ? new CustomerObjectArray() : Customers;
	}

	public void setCustomersMatched(int CustomersMatched) {
		this.CustomersMatched = CustomersMatched;
	}

	public int getCustomersMatched() {
		return CustomersMatched;
	}

	public void setCustomersReturned(int CustomersReturned) {
		this.CustomersReturned = CustomersReturned;
	}

	public int getCustomersReturned() {
		return CustomersReturned;
	}

	public void setLimit(int Limit) {
		this.Limit = Limit;
	}

	public int getLimit() {
		return Limit;
	}

	public void setStartIndex(int StartIndex) {
		this.StartIndex = StartIndex;
	}

	public int getStartIndex() {
		return StartIndex;
	}

	// ------------------------------------------------------ KvmSerializable
	// methods

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case CUSTOMERS:
			return getCustomers();
		case CUSTOMERS_MATCHED:
			return getCustomersMatched();
		case CUSTOMERS_RETURNED:
			return getCustomersReturned();
		case LIMIT:
			return getLimit();
		case START_INDEX:
			return getStartIndex();
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case CUSTOMERS:
			// Customers is typed as a plain object here. The value set back through setProperty
			// must be a CustomerObjectArray, or the cast there throws ClassCastException.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "Customers";
			break;
		case CUSTOMERS_MATCHED:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CustomersMatched";
			break;
		case CUSTOMERS_RETURNED:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "CustomersReturned";
			break;
		case LIMIT:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Limit";
			break;
		case START_INDEX:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "StartIndex";
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Counter values are unboxed from Integer, so a null throws NullPointerException. An index
		// outside 0 to 4 is ignored.
		switch (index) {
		case CUSTOMERS:
			setCustomers((CustomerObjectArray) value);
			break;
		case CUSTOMERS_MATCHED:
			setCustomersMatched((Integer) value);
			break;
		case CUSTOMERS_RETURNED:
			setCustomersReturned((Integer) value);
			break;
		case LIMIT:
			setLimit((Integer) value);
			break;
		case START_INDEX:
			setStartIndex((Integer) value);
			break;
		}
	}

}
