/*
 * Maps CustomerTypeData onto the CustomerType table. insert adds a row holding only CustomerTypeId
 * unless one already exists, update sets its Color, and delete removes it by id, each on the
 * caller's Connection.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.webservice.central.CustomerTypeData;
import icg.tpv.services.sync.api.ETablesImport;

public class CustomerTypeTableImportDAO extends TableImportDAO<CustomerTypeData> {

	@Inject
	public CustomerTypeTableImportDAO(ITransactionManager transactionManager){
		// The transaction manager goes to the base class, and tableInfo is set to CUSTOMER_TYPE.
		super (transactionManager);
		this.tableInfo=ETablesImport.CUSTOMER_TYPE;
	}

    @Override
    protected String getSQLInsert() {
        // The id is bound to both placeholders, so repeating the insert for an existing id adds
        // nothing.
        return " INSERT INTO CustomerType (CustomerTypeId) " +
        		" SELECT ? AS CustomerTypeId" +
        		" WHERE NOT EXISTS " +
        		"  ( SELECT CustomerTypeId FROM CustomerType" +
        		" WHERE CustomerTypeId=?" +
        		" )";
    }


    @Override
    protected String getSQLDelete() {
        return  "DELETE FROM CustomerType WHERE CustomerTypeId = ?";
    }


    @Override
    protected String getSQLUpdate() {
        return " UPDATE CustomerType SET    Color=? WHERE CustomerTypeId=?";
    }
    
    @Override
    public void insert(Connection connection, CustomerTypeData customerTypeData) throws ConnectionException {
		connection.execute(getSQLInsert())
			.withParameters(customerTypeData.id, customerTypeData.id)
			.go();
    }

    @Override
    public void update(Connection connection, CustomerTypeData customerTypeData) throws ConnectionException {
		// Color fills the SET placeholder and id fills the WHERE one. If no row has this id, no
		// row changes.
		connection.execute(getSQLUpdate())
			.withParameters(customerTypeData.color, customerTypeData.id)
			.go();
    }

    @Override
    public void delete(Connection connection, CustomerTypeData tableData) throws ConnectionException {		
		connection.execute(getSQLDelete())
			.withParameters(tableData.id)
			.go();
    }

}
