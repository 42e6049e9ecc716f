/*
 * Maps PriceData onto the Price table, where a row is identified by the triple (PriceListId,
 * ProductId, ProductSizeId). insert creates the key triple when it is absent, and delete removes
 * the row for the triple. update writes the base price and discount plus two parallel offer
 * blocks: the fields without the 2 suffix and the fields with it.
 */
package icg.tpv.services.sync;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.webservice.central.entities.PriceData;
import icg.tpv.services.sync.api.ETablesImport;

public class PriceTableImportDAO extends TableImportDAO <PriceData> {

	@Inject
	public PriceTableImportDAO(
			ITransactionManager transactionManager)
	{
		super(transactionManager);
		tableInfo = ETablesImport.PRICE;
	}

	@Override
	public void insert(Connection con, PriceData price) throws ConnectionException {

		// Six parameters: the triple for the SELECT, then the same triple for the NOT EXISTS
		// check. An existing triple is left untouched.
		con.execute(getSQLInsert())
			// insert
			.withParameters(
					price.priceListId,
					price.productId,
					price.productSizeId,

			// where not exists
					price.priceListId,
					price.productId,
					price.productSizeId)
			.go();

	}

	@Override
	protected String getSQLDelete() {
		return "DELETE FROM Price WHERE PriceListId=? AND ProductId=? AND ProductSizeId=? ";
	}

	@Override
	protected String getSQLInsert() {
		return  "INSERT INTO Price (PriceListId, ProductId, ProductSizeId) " +
				"	   SELECT ? AS PriceListId , ? AS ProductId , ? AS ProductSizeId " +
				"        WHERE NOT EXISTS(SELECT PriceListId FROM Price WHERE " +
				"PriceListId=? AND ProductId=? AND ProductSizeId=? )";
	}

	@Override
	protected String getSQLUpdate() {
		// Eighteen SET placeholders are followed by three WHERE placeholders, and update must bind
		// them in exactly this order.
		return " UPDATE Price SET" +
			" Price=?," +
			" Discount=?," +
			" OfferStartDate=?," +
			" OfferEndDate=?," +
			" OfferPrice=?," +
			" OfferDiscount=?, " +
			" OfferId=?," +
			" OfferType=?," +
			" Buying=?," +
			" Got=?," +
			" OfferStartDate2=?," +
			" OfferEndDate2=?," +
			" OfferPrice2=?," +
			" OfferDiscount2=?, " +
			" OfferId2=?," +
			" OfferType2=?," +
			" Buying2=?," +
			" Got2=?" +
			" WHERE PriceListId=? AND ProductId=? AND ProductSizeId=? ";
	}
	@Override
	public void update(Connection con, PriceData price) throws ConnectionException {
		// The order follows getSQLUpdate: base price and discount, then the first offer block,
		// then the second offer block, then the key triple. If a column moves in the SQL without
		// its field moving here, values are written into the wrong columns.
		con.execute(getSQLUpdate())
			.withParameters(
					price.price,
					price.discount,
					price.offerStartDate,
					price.offerEndDate,
					price.offerPrice,
					price.offerDiscount,
					price.offerId,
					price.offerType,
					price.buying,
					price.got,

					price.offerStartDate2,
					price.offerEndDate2,
					price.offerPrice2,
					price.offerDiscount2,
					price.offerId2,
					price.offerType2,
					price.buying2,
					price.got2,

                    price.priceListId,
                    price.productId,
                    price.productSizeId)
				.go();
	}

	@Override
    public void delete(Connection con, PriceData price) throws ConnectionException {
      // Binds the same key triple that the WHERE clause of getSQLDelete expects.
      con.execute(getSQLDelete())
        .withParameters(

            price.priceListId,
            price.productId,
            price.productSizeId)
            .go();
    }
}
