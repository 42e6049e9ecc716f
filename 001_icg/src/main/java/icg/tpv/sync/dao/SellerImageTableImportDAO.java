/*
 * Mirrors SellerImage rows keyed by SellerId from SellerImageData records. The insert creates a
 * row holding only the SellerId, and only when no row exists for that id, so repeating it adds
 * nothing. The image itself is written only by the update, which is keyed on the same id, and
 * delete removes the row by SellerId.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.SellerImageData;

public class SellerImageTableImportDAO extends TableImportDAO<SellerImageData> {

    @Inject
    public SellerImageTableImportDAO(ITransactionManager transactionManager) {
        super(transactionManager);
        tableInfo = ETablesImport.SELLER_IMAGE;
    }

    /**
     * The id is bound twice, once as the inserted value and once in the NOT EXISTS probe, so both
     * placeholders must receive the same value in this order.
     */
    protected String getSQLInsert() {
        String sql =
                "INSERT INTO SellerImage (SellerId) " +
                        "	   SELECT ? AS SellerId" +
                        "         WHERE NOT EXISTS(SELECT SellerId FROM SellerImage WHERE SellerId=?)";
        return sql;
    }

    @Override
    public void insert(Connection con, SellerImageData memoryRegister) throws ConnectionException {
        con.execute(getSQLInsert())
                .withParameters(memoryRegister.getId(), memoryRegister.getId())
                .go();
    }

    @Override
    protected String getSQLDelete() {
        return "DELETE FROM SellerImage " +
                "WHERE SellerId = ? ";
    }

    @Override
    public void delete(Connection con, SellerImageData memoryRegister) throws ConnectionException {
        con.execute(getSQLDelete())
                .withParameters(memoryRegister.getId())
                .go();
    }

    @Override
    protected String getSQLUpdate() {
        return "UPDATE SellerImage SET Image=? " +
                " WHERE SellerId=?";
    }

    @Override
    public void update(Connection con, SellerImageData memoryRegister) throws ConnectionException {
        // Image binds first and the id last, matching the SET placeholder before the WHERE one.
        con.execute(getSQLUpdate())
                .withParameters(memoryRegister.getImage(), memoryRegister.getId())
                .go();
    }
}
