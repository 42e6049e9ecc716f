/*
 * Writes imported serial numbers into the SerialNumber table, registered as
 * ETablesImport.SERIAL_NUMBER. Rows are keyed by SerialNumberId, which comes from the item's id
 * field. insert creates a row with the id and ProductSizeId when the id is new. update rewrites
 * ProductSizeId and the SerialNumber text, and delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.SerialNumberData;
import icg.tpv.services.sync.api.ETablesImport;

public class SerialNumberTableImportDAO extends TableImportDAO<SerialNumberData> {
    
    @Inject
    public SerialNumberTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        this.tableInfo = ETablesImport.SERIAL_NUMBER;
    }

    @Override
    protected String getSQLInsert() {
        // Only SerialNumberId decides existence. An existing row keeps its ProductSizeId at insert
        // time even if the incoming value differs.
        return "INSERT INTO SerialNumber (SerialNumberId, ProductSizeId) " + 
                  "	   SELECT ? AS SerialNumberId, ? AS ProductSizeId " + 
                  "         WHERE NOT EXISTS(SELECT SerialNumberId FROM SerialNumber WHERE SerialNumberId=?)";
    }

    @Override
    public void insert(Connection con, SerialNumberData item) throws ConnectionException {
        // item.id fills both the inserted SerialNumberId and the NOT EXISTS check, with
        // productSizeId between them.
        con.execute(getSQLInsert()).
            withParameters(item.id, item.productSizeId, item.id).go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM SerialNumber WHERE SerialNumberId = ? ";
    }

    @Override
    public void delete(Connection con, SerialNumberData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete()).
            withParameters(memoryRegister.id).go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE SerialNumber "
                + "SET ProductSizeId=?, "
                + "SerialNumber=? "
                + " WHERE SerialNumberId=? ";
    }

    @Override
    public void update(Connection con, SerialNumberData memoryRegister) throws ConnectionException {
        // Bound in SQL order: ProductSizeId, the serial number text limited to 50 characters, then
        // the id for WHERE.
        con.execute(getSQLUpdate()).
                withParameters(memoryRegister.productSizeId,
                                StringUtils.cutStringIfNeeded(memoryRegister.serialNumber, 50),
                                memoryRegister.id
                ).go();
    }
}
