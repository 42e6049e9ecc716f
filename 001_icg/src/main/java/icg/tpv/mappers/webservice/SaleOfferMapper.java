/*
 * Rows are read by column name through the one shared INSTANCE, which the private constructor
 * keeps unique.
 */
package icg.tpv.mappers.webservice;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentOffer;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

/** One SaleOffer row (SaleId, OfferId, OfferName, Units, DiscountedAmount) into a DocumentOffer. */
public final class SaleOfferMapper implements RecordMapper<DocumentOffer> {

	public static final SaleOfferMapper INSTANCE = new SaleOfferMapper();

	private SaleOfferMapper() {
	}

	@Override
	public DocumentOffer map(ResultSet resultSet) throws SQLException {
		DocumentOffer offer = new DocumentOffer();
		// SaleId is read as text and parsed, so a NULL keeps the document id null; text that is
		// not a UUID makes UUID.fromString throw IllegalArgumentException.
		String saleId = resultSet.getString("SaleId");
		offer.setDocumentId(saleId == null ? null : UUID.fromString(saleId));
		offer.offerId = resultSet.getInt("OfferId");
		offer.offerName = resultSet.getString("OfferName");
		// A NULL Units reads as 0, while a NULL DiscountedAmount stays null.
		offer.units = resultSet.getInt("Units");
		offer.discountedAmount = resultSet.getBigDecimal("DiscountedAmount");
		return offer;
	}
}
