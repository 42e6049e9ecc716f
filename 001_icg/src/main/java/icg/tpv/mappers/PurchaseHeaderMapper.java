/*
 * Builds the header of a purchase document from one row. It takes a UUID id from PurchaseId;
 * series and number; target series and number; date, time and delivery date; shop, POS, provider
 * and warehouses; currency and exchange rate; amounts and discount; and the closed, synchronized
 * and tax-included flags. Amounts, dates and the series go through setters, and the rest are
 * direct field writes.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public final class PurchaseHeaderMapper implements RecordMapper<DocumentHeader> {

	public static final PurchaseHeaderMapper INSTANCE = new PurchaseHeaderMapper();

	private PurchaseHeaderMapper() {
	}

	@Override
	public DocumentHeader map(ResultSet resultSet) throws SQLException {
		DocumentHeader documentHeader = new DocumentHeader();
		documentHeader.alias = resultSet.getString("Alias");
		documentHeader.blockToPrint = resultSet.getString("BlockToPrint");
		documentHeader.controlCode = resultSet.getString("ControlCode");
		documentHeader.currencyId = resultSet.getInt("CurrencyId");
		documentHeader.setDate(resultSet.getTimestamp("Date"));
		documentHeader.setDeliveryDate(resultSet.getTimestamp("DeliveryDate"));
		// UuidUtils from the entities utilities package turns PurchaseId into the document id,
		// whereas the line mapper casts its ids directly.
		documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "PurchaseId"));
		documentHeader.destinationWarehouseId = resultSet.getInt("DestinationWarehouseId");
		documentHeader.setDiscountPercentage(resultSet.getBigDecimal("DiscountPercentage"));
		documentHeader.documentTypeId = resultSet.getInt("DocumentTypeId");
		// ExchangeRate is a double, so a NULL rate becomes 0.0, while the money amounts are
		// BigDecimal and can arrive null.
		documentHeader.exchangeRate = resultSet.getDouble("ExchangeRate");
		documentHeader.isClosed = resultSet.getBoolean("IsClosed");
		documentHeader.isSynchronized = resultSet.getBoolean("IsSynchronized");
		documentHeader.isTaxIncluded = resultSet.getBoolean("IsTaxIncluded");
		documentHeader.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		documentHeader.number = resultSet.getInt("Number");
		documentHeader.posId = resultSet.getInt("PosId");
		documentHeader.providerId = resultSet.getInt("ProviderId");
		documentHeader.referenceDoc = resultSet.getString("ReferenceDoc");
		documentHeader.setSerie(resultSet.getString("Serie"));
		documentHeader.shopId = resultSet.getInt("ShopId");
		documentHeader.targetNumber = resultSet.getInt("TargetNumber");
		documentHeader.targetSerie = resultSet.getString("TargetSerie");
		documentHeader.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
		documentHeader.setTime(resultSet.getTime("Time"));
		documentHeader.transferWarehouseId = resultSet.getInt("TransferWarehouseId");
		// The WarehouseId column feeds wareHouseId, which is separate from the destination and
		// transfer warehouse ids read above.
		documentHeader.wareHouseId = resultSet.getInt("WarehouseId");
		return documentHeader;
	}
}
