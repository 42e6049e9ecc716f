/*
 * Builds a DocumentHeader for a sale from one result-set row, copying several dozen columns into
 * fields and setters. INSTANCE reads the common column set, and HUB_INSTANCE reads four more
 * columns at the end, so each must be paired with a query that returns its columns. DocumentKind
 * and Locator are optional for both: hasColumn scans the row's metadata, and the value is read
 * only when the label is present. No per-row state is kept, so either instance can map rows in
 * turn.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.UUID;

public final class SaleHeaderMapper implements RecordMapper<DocumentHeader> {

	/**
	 * A null variant makes this instance skip the hub-only block, so any query that has the common
	 * columns works with it.
	 */
	public static final SaleHeaderMapper INSTANCE = new SaleHeaderMapper(null);
	/**
	 * The name passed here must match the literal tested in map, or the extra hub columns are
	 * never read.
	 */
	public static final SaleHeaderMapper HUB_INSTANCE = new SaleHeaderMapper("HUB_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private SaleHeaderMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public DocumentHeader map(ResultSet resultSet) throws SQLException {
		DocumentHeader documentHeader = new DocumentHeader();
		documentHeader.setDocumentId(UuidUtils.getUUID(resultSet, "SaleId"));
		documentHeader.numericId = resultSet.getLong("NumericSaleId");
		documentHeader.isSubTotalized = resultSet.getBoolean("IsSubTotalized");
		// Both optional columns are probed first, because asking a ResultSet for an absent label
		// throws SQLException. When the label is missing, the field keeps what the new
		// DocumentHeader set. Example: a row that has Locator but no DocumentKind gets its hub
		// locator and no document kind.
		if (hasColumn(resultSet, "DocumentKind"))
			documentHeader.documentKind = resultSet.getInt("DocumentKind");
		if (hasColumn(resultSet, "Locator"))
			documentHeader.setHubSaleLocator(resultSet.getString("Locator"));
		// Every read from here on is unconditional, so the query must return each of these labels.
		// Under JDBC, lookup by label ignores case.
		documentHeader.alias = resultSet.getString("Alias");
		documentHeader.applyDiscountAfterTaxes = resultSet.getBoolean("ApplyDiscountAfterTaxes");
		documentHeader.blockToPrint = resultSet.getString("BlockToPrint");
		documentHeader.setCalculateOptions(resultSet.getString("CalculateOptions"));
		// Integer, boolean and double columns become 0 or false when SQL NULL, so a NULL card or
		// customer reads the same as id 0.
		documentHeader.cardId = resultSet.getInt("CardId");
		documentHeader.cashierId = resultSet.getInt("CashierId");
		documentHeader.controlCode = resultSet.getString("ControlCode");
		documentHeader.coverCount = resultSet.getInt("CoverCount");
		documentHeader.currencyId = resultSet.getInt("CurrencyId");
		documentHeader.customerId = resultSet.getInt("CustomerId");
		documentHeader.customerPayDiscountTaxes = resultSet.getBoolean("CustomerPayDiscountTaxes");
		// Timestamps pass straight to the setters and are null for SQL NULL. The Time column
		// further down is read separately with getTime.
		documentHeader.setDate(resultSet.getTimestamp("Date"));
		documentHeader.deliveryAddressId = resultSet.getInt("DeliveryAddressId");
		documentHeader.setDeliveryDate(resultSet.getTimestamp("DeliveryDate"));
		documentHeader.deliveryStateId = resultSet.getInt("DeliveryStateId");
		documentHeader.setDiscountByAmount(resultSet.getBigDecimal("DiscountByAmount"));
		documentHeader.setDiscountPercentage(resultSet.getBigDecimal("DiscountPercentage"));
		documentHeader.discountReasonId = resultSet.getInt("DiscountReasonId");
		documentHeader.discountType = resultSet.getInt("DiscountType");
		documentHeader.documentTypeId = resultSet.getInt("DocumentTypeId");
		documentHeader.exchangeRate = resultSet.getDouble("ExchangeRate");
		documentHeader.fixedPaymentMeanAmount = resultSet.getBigDecimal("FixedPaymentMeanAmount");
		documentHeader.fixedPaymentMeanId = resultSet.getInt("FixedPaymentMeanId");
		documentHeader.hubSaleStateId = resultSet.getInt("HubSaleStateId");
		documentHeader.isClosed = resultSet.getBoolean("IsClosed");
		documentHeader.isModifiedOffLine = resultSet.getBoolean("IsModifiedOffLine");
		documentHeader.isPriceListFixesByAPI = resultSet.getBoolean("IsPriceListFixesByAPI");
		documentHeader.isRoomCharge = resultSet.getBoolean("IsRoomCharge");
		documentHeader.isSubTotalized = resultSet.getBoolean("IsSubtotalized");
		documentHeader.isSynchronized = resultSet.getBoolean("IsSynchronized");
		documentHeader.isTaxIncluded = resultSet.getBoolean("IsTaxIncluded");
		documentHeader.isoDocumentId = resultSet.getString("IsoDocumentId");
		documentHeader.loyaltyCardNumber = resultSet.getString("LoyaltyCardNumber");
		documentHeader.maxAmount = resultSet.getBigDecimal("MaxAmount");
		documentHeader.minAmount = resultSet.getBigDecimal("MinAmount");
		documentHeader.modifyAfterImport = resultSet.getBoolean("ModifyAfterImport");
		documentHeader.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		documentHeader.number = resultSet.getInt("Number");
		documentHeader.setObservations(resultSet.getString("Observations"));
		documentHeader.offLineEditPosId = resultSet.getInt("OffLineEditPosId");
		documentHeader.offLineEditSellerId = resultSet.getInt("OffLineEditSellerId");
		documentHeader.setOffLineEditTime(resultSet.getTimestamp("OffLineEditTime"));
		documentHeader.setOffLineExitTime(resultSet.getTimestamp("OffLineExitTime"));
		documentHeader.originPosId = resultSet.getInt("OriginPosId");
		documentHeader.posId = resultSet.getInt("PosId");
		documentHeader.printCount = resultSet.getInt("PrintCount");
		documentHeader.setResolutionDate(resultSet.getTimestamp("ResolutionDate"));
		documentHeader.setResolutionNumber(resultSet.getString("ResolutionNumber"));
		documentHeader.roomId = resultSet.getInt("RoomId");
		documentHeader.setSentOrders(resultSet.getString("SentOrders"));
		documentHeader.setSerie(resultSet.getString("Serie"));
		documentHeader.serviceChargeBeforeDiscounts = resultSet.getBoolean("ServiceChargeBeforeDiscounts");
		documentHeader.setServiceChargePercentage(resultSet.getBigDecimal("ServiceChargePercentage"));
		documentHeader.serviceNumber = resultSet.getInt("ServiceNumber");
		documentHeader.serviceTypeId = resultSet.getInt("ServiceTypeId");
		documentHeader.shopId = resultSet.getInt("ShopId");
		// These UUID columns are cast from getObject, so the driver must return java.util.UUID for
		// them or the cast throws ClassCastException. A NULL column gives null, which casts
		// without error.
		documentHeader.sourceSaleId = (UUID) resultSet.getObject("SourceSaleId");
		documentHeader.splitId = (UUID) resultSet.getObject("SplitId");
		documentHeader.splitNumber = resultSet.getInt("SplitNumber");
		documentHeader.setStartDate(resultSet.getTimestamp("StartDate"));
		documentHeader.tableId = resultSet.getInt("TableId");
		documentHeader.setTakeOrderDate(resultSet.getTimestamp("TakeOrderDate"));
		documentHeader.taxExemption = resultSet.getBigDecimal("TaxExemption");
		documentHeader.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
		documentHeader.ticketToPrint = resultSet.getBytes("TicketToPrint");
		documentHeader.setTime(resultSet.getTime("Time"));
		documentHeader.totalHeaderDiscount = resultSet.getBigDecimal("TotalHeaderDiscount");
		documentHeader.totalHeaderDiscountWithTaxes = resultSet.getBigDecimal("TotalHeaderDiscountWithTaxes");
		documentHeader.totalLinesDiscount = resultSet.getBigDecimal("TotalLinesDiscount");
		documentHeader.totalLinesDiscountWithTaxes = resultSet.getBigDecimal("TotalLinesDiscountWithTaxes");
		documentHeader.z = resultSet.getInt("Z");
		// The literal sits on the left of equals, so INSTANCE, whose variant is null, skips this
		// block without a NullPointerException. For HUB_INSTANCE, AreaId, OrderNumber,
		// OrderTicketNumbers and OwnerPosId are all required.
		if ("HUB_INSTANCE".equals(variant)) {
			documentHeader.areaId = resultSet.getInt("AreaId");
			documentHeader.orderNumber = resultSet.getInt("OrderNumber");
			documentHeader.orderTicketNumbers = resultSet.getString("OrderTicketNumbers");
			documentHeader.ownerPosId = resultSet.getInt("OwnerPosId");
		}
		return documentHeader;
	}

	/**
	 * Returns whether any column label of the result set equals the given name, ignoring case.
	 * getColumnLabel yields the AS alias when the query gives one. Example: for a query selecting
	 * Code AS locator, hasColumn(rs, "Locator") is true.
	 */
	private static boolean hasColumn(ResultSet resultSet, String column) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		// JDBC column indexes start at 1, hence the bounds 1 through getColumnCount inclusive.
		// Metadata is fetched again on each call, so every mapped row rescans the labels for both
		// probes.
		for (int i = 1; i <= metaData.getColumnCount(); i++)
			if (column.equalsIgnoreCase(metaData.getColumnLabel(i)))
				return true;
		return false;
	}
}
