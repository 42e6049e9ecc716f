/*
 * Keeps local Tax rows in step with imported TaxData, keyed by TaxId. For each item, the base
 * import loop inserts a key-only row when one is missing and then overwrites every descriptive
 * column. The delete pass removes rows by id.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.TaxData;

public class TaxTableImportDAO extends TableImportDAO<TaxData>  {


    @Inject
    public TaxTableImportDAO(ITransactionManager transactionManager) {
		super(transactionManager);
        tableInfo = ETablesImport.TAX;
    }

    @Override
    protected String getSQLInsert() {
        // Only TaxId is inserted, and the NOT EXISTS check makes this a no-op for a tax that is
        // already stored.
        String ret = "INSERT INTO Tax (TaxId) " +
                "\t   SELECT ? AS TaxId " +
                "        WHERE NOT EXISTS(SELECT TaxId FROM Tax WHERE TaxId=?)";
        return ret;
    }

    @Override
    public void insert(Connection con, TaxData item) throws ConnectionException {
        // The id is bound twice: once as the new value and once for the existence check.
        con.execute(getSQLInsert()).withParameters(item.getId(), item.getId()).go();
    }

    @Override
    protected String getSQLDelete() {
        String ret = "DELETE FROM Tax WHERE TaxId = ? ";
        return ret;
    }

    @Override
    public void delete(Connection con, TaxData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).withParameters(memoryRegister.getId()).go();
    }

    @Override
    protected String getSQLUpdate() {
        // The statement has seven placeholders: six column values, then TaxId in the WHERE clause.
        String ret = "UPDATE Tax SET Name=?, Initial=?, Percentage=?, IsCustomerTax=?, MinAmount=?, IncompatibleTaxId=? "+
                "  WHERE TaxId=?";
        return ret;
    }

    @Override
    public void update(Connection con, TaxData memoryRegister) throws ConnectionException {
        // Binding follows the column order of getSQLUpdate and ends with the id. Name is passed
        // through cutStringIfNeeded with limit 50 and Initial with limit 1. Percentage, the
        // customer-tax flag, MinAmount and IncompatibleTaxId are passed as they are.
        con.execute(getSQLUpdate()).withParameters(StringUtils.cutStringIfNeeded(memoryRegister.getName(),50), 
                StringUtils.cutStringIfNeeded(memoryRegister.getInitial(),1), 
                memoryRegister.getPercentage(), memoryRegister.isCustomerTax(), memoryRegister.getMinAmount(), 
                memoryRegister.getIncompatibleTaxId(), memoryRegister.getId()).go();
    }
}
