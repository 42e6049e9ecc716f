/*
 * Writes imported product line data into the ProductLine table, registered as
 * ETablesImport.PRODUCT_LINE. A product line is identified by the pair ProductBrandId and
 * ProductLineId, and every statement here matches on both. insert creates the key row only when
 * that pair is absent, update sets Name, and delete removes the row matching the pair.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.ProductLineData;
import icg.tpv.services.sync.api.ETablesImport;

public class ProductLineTableImportDAO extends TableImportDAO<ProductLineData> {
    
    @Inject
    public ProductLineTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.PRODUCT_LINE;
    }

    @Override
    protected String getSQLInsert() {
        // NOT EXISTS checks the full brand and line pair. The same ProductLineId under another
        // brand still counts as a new row.
        return "INSERT INTO ProductLine (ProductBrandId, ProductLineId) " + 
                  "	   SELECT ? AS ProductBrandId, ? AS ProductLineId " + 
                  " WHERE NOT EXISTS(SELECT ProductBrandId, ProductLineId FROM ProductLine WHERE ProductBrandId=? AND ProductLineId=?)";
    }

    @Override
    public void insert(Connection con, ProductLineData item) throws ConnectionException {
        // Four parameters: the pair as inserted values, then the same pair for the existence
        // check.
        con.execute(getSQLInsert()).
            withParameters(item.productBrandId, item.productLineId, item.productBrandId, item.productLineId).go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM ProductLine WHERE ProductBrandId = ? AND ProductLineId=?";
    }

    @Override
    public void delete(Connection con, ProductLineData memoryRegister) throws ConnectionException {
        // Both key parts are required, so only the line under that brand is removed.
        con.execute(getSQLDelete()).
            withParameters(memoryRegister.productBrandId, memoryRegister.productLineId).go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE ProductLine "
                + "SET Name=? "
                + "   WHERE ProductBrandId=? AND ProductLineId=? ";
    }

    @Override
    public void update(Connection con, ProductLineData memoryRegister) throws ConnectionException {
        // The name is limited to 50 characters. The bound order, name then brand then line,
        // follows the SET and WHERE placeholders.
        con.execute(getSQLUpdate()).
                withParameters(StringUtils.cutStringIfNeeded(memoryRegister.name, 50),
                    memoryRegister.productBrandId, memoryRegister.productLineId
                ).go();
    }
}
