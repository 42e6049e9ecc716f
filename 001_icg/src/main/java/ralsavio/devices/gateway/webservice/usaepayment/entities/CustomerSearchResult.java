/*
 * Holds one page of a customer search result for ksoap2: the matched customers plus four counters
 * describing the page. Five index constants drive getProperty, getPropertyInfo and setProperty,
 * which map each index to a getter, a wire name and type, and a setter. The customer list is
 * serialized through CustomerObjectArray, which itself handles each CustomerObject entry.
 */
package ralsavio.devices.gateway.webservice.usaepayment.entities;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class CustomerSearchResult implements KvmSerializable {
	/**
	 * These indexes run without gaps from 0 to 4, so getPropertyCount must stay at 5 and every
	 * switch needs a case for each one.
	 */
	private final int CUSTOMERS = 0;
	private final int CUSTOMERS_MATCHED = 1;
	private final int CUSTOMERS_RETURNED = 2;
	private final int LIMIT = 3;
	private final int START_INDEX = 4;

	private CustomerObjectArray Customers;
	private int CustomersMatched;
	private int CustomersReturned;
	private int Limit;
	private int StartIndex;

	public void setCustomers(CustomerObjectArray customers) {
		this.Customers = customers;
	}

	public CustomerObjectArray getCustomers() {
		// When unset, this returns a new empty list that is not stored, so entries added to it are
		// not kept.
		return Customers == null ? new CustomerObjectArray() : Customers;
	}

	public void setCustomersMatched(int customersMatched) {
		this.CustomersMatched = customersMatched;
	}

	public int getCustomersMatched() {
		return CustomersMatched;
	}

	public void setCustomersReturned(int cstomersReturned) {
		this.CustomersReturned = cstomersReturned;
	}

	public int getCustomersReturned() {
		return CustomersReturned;
	}

	public void setLimit(int limit) {
		this.Limit = limit;
	}

	public int getLimit() {
		return Limit;
	}

	public void setStartIndex(int startIndex) {
		this.StartIndex = startIndex;
	}

	public int getStartIndex() {
		return StartIndex;
	}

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
		}

		// Any index outside 0 to 4 returns null.
		return null;

	}

	@Override
	public int getPropertyCount() {
		return 5;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
		switch (index) {
			case CUSTOMERS:
				// The customers property is declared as OBJECT_CLASS, not VECTOR_CLASS, yet
				// setProperty casts index 0 to CustomerObjectArray, so the value supplied there
				// must be of that class.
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
		// An unknown index is ignored. A null for any of the four counters throws
		// NullPointerException when it is unboxed.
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
