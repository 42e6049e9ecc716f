/*
 * Keeps the PriceList table in step with imported PriceListData items keyed by price list id.
 * insert creates a bare row holding only the id when it is absent. update fills the name, currency
 * and tax-included flag. delete removes the row physically, unlike the pos type import, which
 * never deletes.
 */
package icg.tpv.sync.dao;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.tpv.sync.dao.api.ETablesImport;
import icg.webservice.central.entities.PriceListData;

public class PriceListTableImportDAO extends TableImportDAO<PriceListData> {

    @Inject
    public PriceListTableImportDAO(ITransactionManager transactionMgr) {
        super(transactionMgr);
        tableInfo = ETablesImport.PRICE_LIST;
    }

    @Override
    protected String getSQLInsert() {

        // The NOT EXISTS guard lets the same price list be inserted repeatedly without a
        // duplicate-key failure. The id is bound twice for its two placeholders.
        String sql =
                "INSERT INTO PriceList (PriceListId) " +
                        "	   SELECT ? AS PriceListId " +
                        "        WHERE NOT EXISTS(SELECT PriceListId FROM PriceList WHERE PriceListId=?)";

        return sql;
    }

    @Override
    public void insert(Connection con, PriceListData item) throws ConnectionException{

        con.execute(getSQLInsert())
                .withParameters(item.getId(), item.getId())
                .go();
    }

    @Override
    protected String getSQLDelete() {

        String sql ="DELETE FROM PriceList WHERE PriceListId = ? ";

        return sql;
    }

    @Override
    public void delete(Connection con, PriceListData memoryRegister) throws ConnectionException {

        con.execute(getSQLDelete())
                .withParameters(memoryRegister.getId())
                .go();
    }

    @Override
    protected String getSQLUpdate() {

        // All three data columns are rewritten on every update, whatever their previous values.
        String sql =
                "UPDATE PriceList SET Name=?, CurrencyId=?, IsTaxIncluded=?   " +
                        " WHERE PriceListId=? ";

        return sql;
    }

    @Override
    public void update(Connection con, PriceListData memoryRegister) throws ConnectionException {

        // The name goes through cutStringIfNeeded with a limit of 50. Currency and the
        // tax-included flag are bound unchanged. The id goes last for the WHERE clause.
        con.execute(getSQLUpdate())
                .withParameters(
                        StringUtils.cutStringIfNeeded(memoryRegister.getName(), 50),
                        memoryRegister.getCurrencyId(),
                        memoryRegister.isTaxIncluded(),
                        memoryRegister.getId())
                .go();
    }
}
