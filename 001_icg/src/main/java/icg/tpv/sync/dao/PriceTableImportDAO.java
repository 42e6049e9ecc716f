/*
 * Keeps the Price table in step with imported PriceData items. Each row is identified by three
 * columns together: PriceListId, ProductId and ProductSizeId. insert adds a row holding only those
 * three keys when the combination is missing. update writes the price and offer fields, and delete
 * removes the row for the combination.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PriceData;

public class PriceTableImportDAO extends TableImportDAO<PriceData> {

    @Inject
    public PriceTableImportDAO(ITransactionManager transactionMgr) {
        super(transactionMgr);
        tableInfo = ETablesImport.PRICE;
    }

    @Override
    protected String getSQLInsert() {

        // The guard checks all three key columns, so a product with two sizes in the same list
        // gives two distinct rows. Inserting the same triple again adds nothing.
        String sql =
                "INSERT INTO Price (PriceListId, ProductId, ProductSizeId) " +
                        "	   SELECT ? AS PriceListId , ? AS ProductId , ? AS ProductSizeId " +
                        "        WHERE NOT EXISTS(SELECT PriceListId FROM Price WHERE PriceListId=? AND ProductId=? AND ProductSizeId=? )";

        return sql;
    }

    @Override
    public void insert(Connection con, PriceData item) throws ConnectionException{

        // Six parameters fill six placeholders: the key triple for the selected values, then the
        // same triple again for the NOT EXISTS check. Both triples must use the order PriceListId,
        // ProductId, ProductSizeId.
        con.execute(getSQLInsert())
                .withParameters(
                        item.getPriceListId(),
                        item.getProductId(),
                        item.getProductSizeId(),
                        item.getPriceListId(),
                        item.getProductId(),
                        item.getProductSizeId())
                .go();
    }

    @Override
    protected String getSQLDelete() {

        String sql ="DELETE FROM Price WHERE PriceListId=? AND ProductId=? AND ProductSizeId=? ";

        return sql;
    }

    @Override
    public void delete(Connection con, PriceData memoryRegister) throws ConnectionException {

        // Matching on all three keys removes exactly one price list, product and size combination
        // and leaves the product's other sizes alone.
        con.execute(getSQLDelete())
                .withParameters(
                        memoryRegister.getPriceListId(),
                        memoryRegister.getProductId(),
                        memoryRegister.getProductSizeId())
                .go();
    }

    @Override
    protected String getSQLUpdate() {

        // Price, both offer dates and the offer price are overwritten together on each update.
        String sql =
                "UPDATE Price SET Price=?, OfferStartDate=?, OfferEndDate=?, OfferPrice=?   " +
                        " WHERE PriceListId=? AND ProductId=? AND ProductSizeId=? ";

        return sql;
    }

    @Override
    public void update(Connection con, PriceData memoryRegister) throws ConnectionException {

        // The four SET values come first, then the key triple in WHERE order. None of the values
        // are truncated or converted here.
        con.execute(getSQLUpdate())
                .withParameters(
                        memoryRegister.getPrice(),
                        memoryRegister.getOfferStartDate(),
                        memoryRegister.getOfferEndDate(),
                        memoryRegister.getOfferPrice(),
                        memoryRegister.getPriceListId(),
                        memoryRegister.getProductId(),
                        memoryRegister.getProductSizeId())
                .go();
    }
}
