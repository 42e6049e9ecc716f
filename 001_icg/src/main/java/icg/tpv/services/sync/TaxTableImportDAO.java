/*
 * Imports the Tax table. Each tax is applied in two steps: the insert adds a row holding only
 * TaxId when none exists, and the update then writes every other column, keyed by TaxId.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.TaxData;
import icg.tpv.services.sync.api.ETablesImport;

public class TaxTableImportDAO extends TableImportDAO<TaxData> {

    @Inject
    public TaxTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        // Tells the base class which table to read from the stream and to clear.
        tableInfo = ETablesImport.TAX;
    }

    @Override
    public void insert(Connection connection, TaxData taxData) throws ConnectionException {
       // The id is passed twice because the insert SQL has two placeholders: the selected TaxId
       // and the NOT EXISTS check.
       connection.execute(getSQLInsert())
			.withParameters(taxData.id, taxData.id)
			.go();
    }
    
    @Override
    public void delete(Connection connection, TaxData taxData) throws ConnectionException {
        connection.execute(getSQLDelete())
			.withParameters(taxData.id)
			.go();
    }

    @Override
    public void update(Connection connection, TaxData taxData) throws ConnectionException {
        // Name is cut to 50 characters and Initial to 1 before binding. A linkedTaxId of 0 or less
        // is stored as NULL. The id goes last to match the WHERE placeholder.
        connection.execute(getSQLUpdate())
            .withParameters(StringUtils.cutStringIfNeeded(taxData.name, 50)
                    , StringUtils.cutStringIfNeeded(taxData.initial, 1), taxData.percentage, taxData.customerTax, taxData.minAmount, taxData.incompatibleTaxId, taxData.fiscalId, taxData.isoCode
                    , taxData.exemptReason, taxData.exemptReasonLaw, taxData.linkedTaxId > 0? taxData.linkedTaxId : null, taxData.taxTypeId, taxData.id)
			.go();
    }
 
    @Override
    protected String getSQLDelete() {
        return "DELETE FROM Tax WHERE TaxId = ? ";
    }

    @Override
    protected String getSQLInsert() {
        // Adds only the key, and only when it is absent, so running it on an existing tax does
        // nothing and the following update fills the row.
        return "INSERT INTO Tax (TaxId) "
                + "	  SELECT ? AS TaxId "
                + "         WHERE NOT EXISTS(SELECT TaxId FROM Tax WHERE TaxId=?)";
    }

    @Override
    protected String getSQLUpdate() {
        return    "UPDATE Tax SET Name=?, Initial=?, Percentage=?, IsCustomerTax=?, MinAmount=?, IncompatibleTaxId=?, FiscalId=?"
                + "              , IsoCode=?, ExemptReason=?, ExemptReasonLaw=?, LinkedTaxId=?, TaxTypeId=? "
                + " WHERE TaxId=?";
    }

}
