/*
 * Maps PriceListData onto the PriceList table, keyed by PriceListId. insert creates a bare row
 * holding only the id if none exists. update writes the name, currency, tax flag, alternative
 * list, and start and end dates. delete removes the row by id.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.common.utilities.StringUtils;
import icg.webservice.central.entities.PriceListData;
import icg.tpv.services.sync.api.ETablesImport;

public class PriceListTableImportDAO extends TableImportDAO <PriceListData> {

	@Inject
	public PriceListTableImportDAO(
			ITransactionManager transactionManager)
	{
		super(transactionManager);
		tableInfo = ETablesImport.PRICE_LIST;
	}

	@Override
	public void insert(Connection con, PriceListData priceList) throws ConnectionException {

		// The same id fills both placeholders: the value to insert and the NOT EXISTS guard.
		// Inserting an existing list therefore changes nothing.
		con.execute(getSQLInsert())
			// insert
			.withParameters(
					priceList.id,

			// where not exists
					priceList.id)
			.go();

	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM PriceList WHERE PriceListId = ? ";
	}

	@Override
	protected String getSQLInsert() {
		return  "INSERT INTO PriceList (PriceListId) " +
				"	   SELECT ? AS PriceListId " +
				"        WHERE NOT EXISTS(SELECT PriceListId FROM PriceList WHERE " +
				"PriceListId=?)";
	}

	@Override
	protected String getSQLUpdate() {
		return "UPDATE PriceList SET " +
			"Name=?, " +
			"CurrencyId=?, " +
			"IsTaxIncluded=?, " +
			"AlternativePriceListId=?, " +
			"StartDate=?, " +
			"EndDate=? " +
			" WHERE PriceListId=? ";
	}

    @Override
    public void update(Connection con, PriceListData priceList) throws ConnectionException {
        // Seven parameters match the six SET columns and the WHERE id, and taxIncluded binds to
        // IsTaxIncluded. name is passed through cutStringIfNeeded with a limit of 50.
        con.execute(getSQLUpdate())
            .withParameters(
                StringUtils.cutStringIfNeeded(priceList.name, 50),
                priceList.currencyId,
                priceList.taxIncluded,
                priceList.alternativePriceListId,
                priceList.startDate,
                priceList.endDate,

                    //where
                priceList.id)
                .go();
    }

    @Override
    public void delete(Connection con, PriceListData priceList) throws ConnectionException {
      // Only the PriceList row is deleted; nothing here touches Price rows that carry the same
      // PriceListId.
      con.execute(getSQLDelete())
        .withParameters(
            //where
            priceList.id)
            .go();

    }
}
