/*
 * Maps one price row to a Price for a product, size and price list: the base price, a discount,
 * and two parallel offer slots, each with its own id, type, price, discount, start and end
 * timestamps, and buying and got counts.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.product.Price;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class PriceMapper implements RecordMapper<Price> {

	public static final PriceMapper INSTANCE = new PriceMapper();

	private PriceMapper() {
	}

	@Override
	public Price map(ResultSet resultSet) throws SQLException {
		Price price = new Price();
		price.buying = resultSet.getInt("Buying");
		price.buying2 = resultSet.getInt("Buying2");
		price.setDiscount(resultSet.getBigDecimal("Discount"));
		// Buying, Got and their second-slot versions are ints, so NULL reads as 0; the money
		// values and dates go through setters and can be null.
		price.got = resultSet.getInt("Got");
		price.got2 = resultSet.getInt("Got2");
		price.setOfferDiscount(resultSet.getBigDecimal("OfferDiscount"));
		price.setOfferDiscount2(resultSet.getBigDecimal("OfferDiscount2"));
		price.setOfferEndDate(resultSet.getTimestamp("OfferEndDate"));
		price.setOfferEndDate2(resultSet.getTimestamp("OfferEndDate2"));
		price.offerId = resultSet.getInt("OfferId");
		price.offerId2 = resultSet.getInt("OfferId2");
		price.setOfferPrice(resultSet.getBigDecimal("OfferPrice"));
		price.setOfferPrice2(resultSet.getBigDecimal("OfferPrice2"));
		price.setOfferStartDate(resultSet.getTimestamp("OfferStartDate"));
		price.setOfferStartDate2(resultSet.getTimestamp("OfferStartDate2"));
		price.offerType = resultSet.getInt("OfferType");
		price.offerType2 = resultSet.getInt("OfferType2");
		// The base Price is set apart from both offer prices.
		price.setPrice(resultSet.getBigDecimal("Price"));
		price.priceListId = resultSet.getInt("PriceListId");
		price.productId = resultSet.getInt("ProductId");
		price.productSizeId = resultSet.getInt("ProductSizeId");
		return price;
	}
}
