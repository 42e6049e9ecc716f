/*
 * Maps incoming CustomerData records onto the Customer table through three parameterised
 * statements. insert creates a row that holds only CustomerId, and skips it when that id already
 * exists. update then writes every other column, keyed by the same id, and delete removes the row
 * by id. update matches on CustomerId, so it changes nothing for an id that has no row: a record's
 * columns only land once a row for that id exists. All three run on the Connection passed in by
 * the caller, so they share the caller's transaction scope.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.entities.webservice.central.CustomerData;
import icg.tpv.services.sync.api.ETablesImport;

public class CustomerTableImportDAO extends TableImportDAO<CustomerData> {

	@Inject
	public CustomerTableImportDAO(ITransactionManager transactionManager){
		super (transactionManager);
		this.tableInfo=ETablesImport.CUSTOMER;
	}

    @Override
    protected String getSQLInsert() {
        // The id parameter is bound twice, once as the value to insert and once in the NOT EXISTS
        // check, so inserting id 42 twice still leaves a single row.
        return " INSERT INTO Customer (CustomerId) " +
                " SELECT ? AS CustomerId " +
                "         WHERE NOT EXISTS(SELECT CustomerId FROM Customer WHERE CustomerId=?)";
    }


    @Override
    protected String getSQLDelete() {
        return  "DELETE FROM Customer WHERE CustomerId = ? ";
    }


    @Override
    protected String getSQLUpdate() {
        // Holds 45 SET placeholders plus CustomerId in the WHERE clause. update binds its
        // arguments strictly in this order, so a column added here needs a value at the same
        // position there.
        return   "UPDATE Customer SET ContactId=?, Name=?, FiscalId=?, Phone=?, Phone2=?, Email=?,        " +
                " Invoice=?, PriceListId=?, DiscountReasonId=?, BillWithoutTaxes=?,        " +
                " Address=?, PostalCode=?, City=?, State=?, SendServiceConfirmation=?, Observations=?,        " +
                " GenderId=?, ContactTypeId=?, FiscalDocTypeId=?,        IsDiscontinued=?, " +
                "TVA=?, NAFCode=?, TaxExemption=?,  "
                + "       HNDNumOCExenta=?, HNDNumRegExonerado=?, HNDNumRegSAG=?, BillRegimeId = ?, "
                + "ExemptTaxId=?,        " +
                "Latitude=?, Longitude=?, CountryId=?, StateId=?, CityId=?, ResponsabilitiesId =?, ApplyLinkedTax=?,        " 
                + "ElectronicInvoice=?, RoadNumber=?, Block=?, StairCase=?, Floor=?, Door=?, IsVIP=?, PaymentMeanId=?, CustomerTypeId=?," +
                " SendDocumentsByEmail=? "
                + "    WHERE CustomerId=?";
    }
    
    @Override
    public void insert(Connection connection, CustomerData customerData) throws ConnectionException {
		// Both placeholders receive customerData.id, one for each ? in getSQLInsert.
		connection.execute(getSQLInsert())
			.withParameters(customerData.id, customerData.id)
			.go();
    }


    @Override
    public void delete(Connection connection, CustomerData tableData) throws ConnectionException {		
		connection.execute(getSQLDelete())
			.withParameters(tableData.id)
			.go();
    }


    @Override
    public void update(Connection connection, CustomerData customerData) throws ConnectionException {		
		connection.execute(getSQLUpdate())
			.withParameters(customerData.contactId, 
							StringUtils.cutStringIfNeeded(customerData.name, 200), //truncate fields
							StringUtils.cutStringIfNeeded(customerData.fiscalId, 50), 
							StringUtils.cutStringIfNeeded(customerData.phone, 20),
							StringUtils.cutStringIfNeeded(customerData.phone2, 20),
							StringUtils.cutStringIfNeeded(customerData.email, 500),
							customerData.invoice,
							customerData.priceListId > 0 ? customerData.priceListId : null,
							customerData.discountReasonId > 0 ? customerData.discountReasonId : null, 
							customerData.billWithoutTaxes, 
							StringUtils.cutStringIfNeeded(customerData.address, 300),
							StringUtils.cutStringIfNeeded(customerData.postalCode, 20),
							StringUtils.cutStringIfNeeded(customerData.city, 100),
							StringUtils.cutStringIfNeeded(customerData.state, 100),
							customerData.sendServiceConfirmation,
							StringUtils.cutStringIfNeeded(customerData.observations, 500),
							customerData.genderId,
							customerData.contactTypeId,
							customerData.fiscalDocTypeId > 0 ? customerData.fiscalDocTypeId : null,
							customerData.isDiscontinued,
							customerData.TVA,
							customerData.NAFCode,
							customerData.taxExemption,
							StringUtils.cutStringIfNeeded(customerData.hndNumOCExenta, 20),
							StringUtils.cutStringIfNeeded(customerData.hndNumRegExonerado, 20),
							StringUtils.cutStringIfNeeded(customerData.hndNumRegSAG, 20),
							customerData.billRegimeId,
							customerData.exemptTaxId,
							customerData.latitude,
							customerData.longitude,
							customerData.countryId,
							customerData.stateId,
							customerData.cityId,
							customerData.responsabilitiesId,
							customerData.applyLinkedTax,
							customerData.electronicInvoice,
							StringUtils.cutStringIfNeeded(customerData.roadNumber, 20),
							StringUtils.cutStringIfNeeded(customerData.block, 20),
							StringUtils.cutStringIfNeeded(customerData.stairCase, 20),
							StringUtils.cutStringIfNeeded(customerData.floor, 20),
							StringUtils.cutStringIfNeeded(customerData.door, 20),
							customerData.isVIP,
							customerData.paymentMeanId,
							customerData.customerTypeId,
							customerData.sendDocumentsByEmail,
							customerData.id)
			.go();
    }	
}
