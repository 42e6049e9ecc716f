/*
 * Maps the current row of a hub sale query into a DocumentHeader by column name, covering
 * identity, numbering, dates, amounts, discounts, service charge, table service, order and hub
 * state. It never moves the cursor, so the caller must position the ResultSet on a row first. Any
 * column missing from the row raises SQLException.
 */
package icg.tpv.services.hub;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.UuidUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

public class HubSaleHeaderMapper implements RecordMapper<DocumentHeader>  {

	/**
	 * The mapper holds no state, so this one instance can be shared by all callers.
	 */
	public final static HubSaleHeaderMapper INSTANCE =  new HubSaleHeaderMapper();
	
	@Override
	public DocumentHeader map(ResultSet rs) throws SQLException {
		
		DocumentHeader documentHeader = new DocumentHeader();

		documentHeader.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
		// JDBC getInt, getLong, getDouble and getBoolean return 0 or false for SQL NULL, so absent
		// numeric values here and below read as zero.
		documentHeader.numericId = rs.getLong("NumericSaleId");
		documentHeader.documentTypeId = rs.getInt("DocumentTypeId");
		documentHeader.alias = rs.getString("Alias");
		documentHeader.shopId = rs.getInt("ShopId");
		documentHeader.posId = rs.getInt("PosId");
		// posId and originPosId both take the PosId column; no separate origin column is read.
		documentHeader.originPosId = rs.getInt("PosId");
		documentHeader.ownerPosId = rs.getInt("OwnerPosId");
		documentHeader.setSerie(rs.getString("Serie"));
		documentHeader.number = rs.getInt("Number");
		documentHeader.z = rs.getInt("Z");
		
		documentHeader.setStartDate(rs.getTimestamp("StartDate"));
		documentHeader.setDate(rs.getDate("Date"));
		documentHeader.setTime(rs.getTime("Time"));
		
		documentHeader.customerId = rs.getInt("CustomerId");
		documentHeader.cashierId = rs.getInt("CashierId");
		documentHeader.currencyId = rs.getInt("CurrencyId");
		documentHeader.exchangeRate = rs.getDouble("ExchangeRate");
		
		documentHeader.isTaxIncluded = rs.getBoolean("IsTaxIncluded");
		documentHeader.isSubTotalized = rs.getBoolean("IsSubTotalized");
		
		documentHeader.printCount = rs.getInt("PrintCount");

		// getBigDecimal keeps SQL NULL as null, unlike the int columns.
		documentHeader.setTaxesAmount(rs.getBigDecimal("TaxesAmount"));
		documentHeader.setNetAmount(rs.getBigDecimal("NetAmount"));
		
		//discounts
		documentHeader.setDiscountPercentage(rs.getBigDecimal("DiscountPercentage"));
		documentHeader.setDiscountByAmount(rs.getBigDecimal("DiscountByAmount"));
		documentHeader.discountReasonId = rs.getInt("DiscountReasonId");
		documentHeader.discountType = rs.getInt("DiscountType");
		
		//serviceCharge
		documentHeader.setServiceChargePercentage(rs.getBigDecimal("ServiceChargePercentage"));
		documentHeader.serviceChargeBeforeDiscounts = rs.getBoolean("ServiceChargeBeforeDiscounts");
		
		//service
		documentHeader.roomId = rs.getInt("RoomId");
		documentHeader.tableId = rs.getInt("TableId");
		documentHeader.serviceTypeId = rs.getInt("ServiceTypeId");
		documentHeader.splitId = UuidUtils.getUUID(rs, "SplitId");
		documentHeader.splitNumber = rs.getInt("SplitNumber");
		documentHeader.coverCount = rs.getInt("CoverCount");
	
		// This value is not read from the row; every mapped header starts as not duplicated.
		documentHeader.isDuplicated = false;
		
		//prepared
		documentHeader.serviceNumber = rs.getInt("ServiceNumber");
		documentHeader.controlCode = rs.getString("ControlCode");
		documentHeader.blockToPrint = rs.getString("BlockToPrint");
		documentHeader.ticketToPrint = rs.getBytes("TicketToPrint");

		//card fidelizacion
		documentHeader.loyaltyCardNumber = rs.getString("LoyaltyCardNumber");
		// A NULL or zero card id reads as 0 and becomes null, while 7 stays 7; the column is read
		// a second time only when it is positive.
		documentHeader.cardId = (rs.getInt("CardId") > 0)? rs.getInt("CardId") : null;
		
		//tax exemption
		documentHeader.taxExemption = rs.getBigDecimal("TaxExemption");

		//delivery address
		documentHeader.deliveryAddressId = rs.getInt("DeliveryAddressId");
		
		//order
		documentHeader.orderNumber = rs.getInt("OrderNumber");
		documentHeader.orderPrepared = rs.getBoolean("OrderPrepared");
		
		//hub sale state
		documentHeader.hubSaleStateId = rs.getInt("HubSaleStateId");
		
		documentHeader.orderTicketNumbers = rs.getString("OrderTicketNumbers"); 
		documentHeader.setSentOrders(rs.getString("SentOrders"));
		documentHeader.setTakeOrderDate(rs.getTimestamp("TakeOrderDate"));
		
		documentHeader.minAmount = rs.getBigDecimal("MinAmount");
		documentHeader.maxAmount = rs.getBigDecimal("MaxAmount");
		
		return documentHeader;
	}

}
