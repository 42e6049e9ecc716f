/*
 * Reads and writes Customer rows through one column list: COLUMNS, MAPPER and values() agree on
 * the columns. values() puts CustomerId last, so the same array fits both the INSERT and the
 * UPDATE's trailing WHERE. A row may hold only an id and a name (addCustomerName) or the full set
 * (saveCustomer). saveCustomer also records each customer it saves in the static newCustomers map,
 * which every instance shares.
 */
package icg.tpv.services.customer;

import com.google.inject.Inject;

import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.contact.Customer;
import icg.tpv.services.DaoBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Customer rows the POS keeps (the customers of its documents and services).
 */
public class DaoCustomer extends DaoBase {

	/** The customers saved whole on this POS, by id: a name-only write must not replace theirs. */
	public static final Map<Integer, Customer> newCustomers = new HashMap<>();

	/**
	 * Twenty-nine columns with CustomerId last; values() must list its values in exactly this
	 * order.
	 */
	private static final String COLUMNS = "Name, FiscalId, Address, PostalCode, City, State, Phone, Phone2, Email, Invoice, DiscountReasonId, BillWithoutTaxes, "
			+ "Observations, ContactTypeId, FiscalDocTypeId, GenderId, TVA, TaxExemption, BillRegimeId, ContactId, ExemptTaxId, CountryId, StateId, CityId, "
			+ "ResponsabilitiesId, ApplyLinkedTax, ElectronicInvoice, SendDocumentsByEmail, CustomerId";

	private static final RecordMapper<Customer> MAPPER = rs -> {
		Customer c = new Customer();
		c.customerId = rs.getInt("CustomerId");
		c.setName(rs.getString("Name"));
		c.setFiscalId(rs.getString("FiscalId"));
		c.setAddress(rs.getString("Address"));
		c.setPostalCode(rs.getString("PostalCode"));
		c.setCity(rs.getString("City"));
		c.setState(rs.getString("State"));
		c.setPhone(rs.getString("Phone"));
		// The Phone2 column holds the mobile phone.
		c.setMobilePhone(rs.getString("Phone2"));
		c.setEmail(rs.getString("Email"));
		c.invoice = rs.getBoolean("Invoice");
		c.discountReasonId = rs.getInt("DiscountReasonId");
		c.billWithoutTaxes = rs.getBoolean("BillWithoutTaxes");
		c.setObservations(rs.getString("Observations"));
		c.contactTypeId = rs.getInt("ContactTypeId");
		c.setFiscalIdDocumentType(rs.getInt("FiscalDocTypeId"));
		c.gender = rs.getInt("GenderId");
		c.setTVA(rs.getString("TVA"));
		c.setTaxExemption(rs.getBigDecimal("TaxExemption"));
		c.billRegimeId = rs.getInt("BillRegimeId");
		c.contactId = rs.getInt("ContactId");
		c.exemptTaxId = rs.getInt("ExemptTaxId");
		c.countryId = rs.getString("CountryId");
		c.stateId = rs.getString("StateId");
		c.cityId = rs.getString("CityId");
		c.responsabilitiesId = rs.getString("ResponsabilitiesId");
		c.applyLinkedTax = rs.getBoolean("ApplyLinkedTax");
		c.electronicInvoice = rs.getBoolean("ElectronicInvoice");
		c.sendDocumentsByEmail = rs.getBoolean("SendDocumentsByEmail");
		return c;
	};

	@Inject
	public DaoCustomer(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/**
	 * The UPDATE uses the same array: the first 28 values fill the SET list, and CustomerId, the
	 * last value, fills the WHERE.
	 */
	private static Object[] values(Customer c) {
		return new Object[] { c.getName(), c.getFiscalId(), c.getAddress(), c.getPostalCode(), c.getCity(), c.getState(), c.getPhone(), c.getMobilePhone(),
				c.getEmail(), c.invoice, c.discountReasonId, c.billWithoutTaxes, c.getObservations(), c.contactTypeId, c.getFiscalIdDocumentType(), c.gender,
				c.getTVA(), c.taxExemption, c.billRegimeId, c.contactId, c.exemptTaxId, c.countryId, c.stateId, c.cityId, c.responsabilitiesId,
				c.applyLinkedTax, c.electronicInvoice, c.sendDocumentsByEmail, c.customerId };
	}

	public boolean existsCustomer(int customerId) throws ConnectionException {
		// True when at least one row has the id.
		return getConnection().getNumber("SELECT COUNT(*) FROM Customer WHERE CustomerId = ?", 0).withParameters(customerId).go().intValue() > 0;
	}

	/** null when the customer is not kept here. */
	public Customer loadCustomer(int customerId) throws ConnectionException {
		return getConnection().getEntity("SELECT " + COLUMNS + " FROM Customer WHERE CustomerId = ?", MAPPER).withParameters(customerId).go();
	}

	/** Its callers read it inside row mappers, so a failed read gives no name. */
	public String getCustomerName(int customerId) {
		try {
			// A failed read and a customer saved with an empty name both give "".
			return getConnection().getString("SELECT Name FROM Customer WHERE CustomerId = ?", "").withParameters(customerId).go();
		} catch (ConnectionException e) {
			return "";
		}
	}

	/** Keeps the name of a customer, adding the row when it is not kept yet. */
	public void addCustomerName(int customerId, String name) throws ConnectionException {
		// MERGE with KEY (CustomerId) adds a row when the id is new and otherwise sets only Name,
		// leaving the other columns as they were.
		getConnection().execute("MERGE INTO Customer (CustomerId, Name) KEY (CustomerId) VALUES (?, ?)").withParameters(customerId, name).go();
	}

	public void updateObservations(int customerId, String observations) throws ConnectionException {
		getConnection().execute("UPDATE Customer SET Observations = ? WHERE CustomerId = ?").withParameters(observations, customerId).go();
	}

	public void saveCustomer(Customer customer) throws ConnectionException {
		// Twenty-eight "?, " plus a final "?" give the 29 placeholders that COLUMNS needs. The map
		// entry is added only after the INSERT returns, so a failed insert leaves the map
		// unchanged; saving the same id again replaces its entry.
		getConnection().execute("INSERT INTO Customer (" + COLUMNS + ") VALUES (" + "?, ".repeat(28) + "?)").withParameters(values(customer)).go();
		newCustomers.put(customer.customerId, customer);
	}

	public void updateCustomer(Customer customer) throws ConnectionException {
		// Removing ", CustomerId" leaves 28 columns. Each comma then becomes " = ?," and the last
		// column gets " = ?", so "Name, FiscalId" becomes "Name = ?, FiscalId = ?". CustomerId,
		// the 29th value, fills the WHERE. This method does not touch newCustomers.
		getConnection().execute("UPDATE Customer SET " + COLUMNS.replace(", CustomerId", "").replace(",", " = ?,") + " = ? WHERE CustomerId = ?").withParameters(values(customer)).go();
	}

	/** A page of the customers kept here, by name. */
	public List<Customer> getCustomers(int offset, int count) throws ConnectionException {
		// LIMIT takes count and OFFSET takes offset, so count is passed first. CustomerId breaks
		// ties between equal names, so consecutive pages neither overlap nor skip rows.
		return getConnection().query("SELECT " + COLUMNS + " FROM Customer ORDER BY Name, CustomerId LIMIT ? OFFSET ?", MAPPER).withParameters(count, offset).go();
	}

	public int getCustomerCount() throws ConnectionException {
		return getConnection().getNumber("SELECT COUNT(*) FROM Customer", 0).go().intValue();
	}
}
