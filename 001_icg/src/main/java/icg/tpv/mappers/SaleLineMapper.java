/*
 * Builds a DocumentLine for one sale line from a result-set row. INSTANCE reads the common line
 * columns. LOCAL_INSTANCE reads those and then a further block with the sale id, accounting
 * amounts, before-promotion figures, offer and seller data and the product name, so each instance
 * must be given a query that returns its full column set. Neither instance keeps per-row state, so
 * either can map rows one after another.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class SaleLineMapper implements RecordMapper<DocumentLine> {

	/**
	 * With a null variant this instance reads only the common columns and never enters the extra
	 * block.
	 */
	public static final SaleLineMapper INSTANCE = new SaleLineMapper(null);
	/**
	 * The string given here must equal the literal tested in map, or the extra columns are
	 * silently left unread.
	 */
	public static final SaleLineMapper LOCAL_INSTANCE = new SaleLineMapper("LOCAL_INSTANCE");

	/** Null, or the instance's name: that instance also reads the columns its queries add. */
	private final String variant;

	private SaleLineMapper(String variant) {
		this.variant = variant;
	}

	@Override
	public DocumentLine map(ResultSet resultSet) throws SQLException {
		DocumentLine documentLine = new DocumentLine();
		// UUID columns here, such as LineId and InvoiceId, are cast from getObject, so the driver
		// must return java.util.UUID objects or the cast throws ClassCastException. A NULL column
		// casts as null.
		documentLine.advancePaymentId = (UUID) resultSet.getObject("AdvancePaymentId");
		documentLine.setAggregateAmount(resultSet.getBigDecimal("AggregateAmount"));
		documentLine.setAggregateAmountWithTaxes(resultSet.getBigDecimal("AggregateAmountWithTaxes"));
		documentLine.setAggregateDiscount(resultSet.getBigDecimal("AggregateDiscount"));
		documentLine.setAggregateDiscountWithTaxes(resultSet.getBigDecimal("AggregateDiscountWithTaxes"));
		documentLine.setBaseAmount(resultSet.getBigDecimal("BaseAmount"));
		documentLine.setDefaultPrice(resultSet.getBigDecimal("DefaultPrice"));
		// Boolean flags read as false when the column is NULL.
		documentLine.setDeliveryPending(resultSet.getBoolean("DeliveryPending"));
		documentLine.depositParentLineNumber = resultSet.getInt("DepositParentLineNumber");
		documentLine.setDescription(resultSet.getString("Description"));
		documentLine.destinationWarehouseId = resultSet.getInt("DestinationWarehouseId");
		// Discount is a double, while the discount amounts are BigDecimal. On NULL the first
		// becomes 0 and the others stay null.
		documentLine.discount = resultSet.getDouble("Discount");
		documentLine.discountAmount = resultSet.getBigDecimal("DiscountAmount");
		documentLine.discountAmountWithTaxes = resultSet.getBigDecimal("DiscountAmountWithTaxes");
		documentLine.discountReasonId = resultSet.getInt("DiscountReasonId");
		documentLine.setInvoiceId((UUID) resultSet.getObject("InvoiceId"));
		documentLine.setBonus(resultSet.getBoolean("IsBonus"));
		documentLine.isDiscountByAmount = resultSet.getBoolean("IsDiscountByAmount");
		documentLine.isGift = resultSet.getBoolean("IsGift");
		documentLine.isHidden = resultSet.getBoolean("IsHidden");
		documentLine.isKit = resultSet.getBoolean("IsKit");
		documentLine.isMenu = resultSet.getBoolean("IsMenu");
		documentLine.kitchenOrder = resultSet.getInt("KitchenOrder");
		documentLine.lineId = (UUID) resultSet.getObject("LineId");
		// Line numbers here and the parent line numbers below all read as ints, so a NULL parent
		// reference shows up as 0.
		documentLine.lineNumber = resultSet.getInt("LineNumber");
		documentLine.lineType = resultSet.getInt("LineType");
		documentLine.loyaltyCardId = resultSet.getInt("LoyaltyCardId");
		documentLine.measure = resultSet.getBigDecimal("Measure");
		documentLine.measuringFormatId = resultSet.getInt("MeasuringFormatId");
		documentLine.measuringUnitId = resultSet.getInt("MeasuringUnitId");
		documentLine.menuComponentTaxId = resultSet.getInt("MenuComponentTaxId");
		documentLine.menuComponentTaxPercentage = resultSet.getBigDecimal("MenuComponentTaxPercentage");
		documentLine.menuProRatedAmount = resultSet.getBigDecimal("MenuProRatedAmount");
		documentLine.menuProRatedBase = resultSet.getBigDecimal("MenuProRatedBase");
		documentLine.menuProRatedDiscount = resultSet.getBigDecimal("MenuProRatedDiscount");
		documentLine.menuProRatedPrice = resultSet.getBigDecimal("MenuProRatedPrice");
		documentLine.menuProRatedTaxes = resultSet.getBigDecimal("MenuProRatedTaxes");
		documentLine.modifierGroupId = resultSet.getInt("ModifierGroupId");
		documentLine.modifierLevel = resultSet.getInt("ModifierLevel");
		documentLine.modifierParentLineNumber = resultSet.getInt("ModifierParentLineNumber");
		documentLine.modifierType = resultSet.getInt("ModifierType");
		documentLine.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		documentLine.orderLineNumber = resultSet.getInt("OrderLineNumber");
		documentLine.parentSubTotalId = (UUID) resultSet.getObject("ParentSubTotalId");
		documentLine.portionId = resultSet.getInt("PortionId");
		documentLine.setPrice(resultSet.getBigDecimal("Price"));
		documentLine.priceListId = resultSet.getInt("PriceListId");
		documentLine.productId = resultSet.getInt("ProductId");
		documentLine.productSizeId = resultSet.getInt("ProductSizeId");
		documentLine.productSizeId2 = resultSet.getInt("ProductSizeId2");
		documentLine.referencePrice = resultSet.getBigDecimal("ReferencePrice");
		documentLine.returnLineNumber = resultSet.getInt("ReturnLineNumber");
		documentLine.returnReasonId = resultSet.getInt("ReturnReasonId");
		documentLine.returnSaleId = (UUID) resultSet.getObject("ReturnSaleId");
		// Unit counts, returned units included, are doubles, so fractional quantities pass through
		// and NULL gives 0.
		documentLine.returnedUnits = resultSet.getDouble("ReturnedUnits");
		documentLine.sellerId = resultSet.getInt("SellerId");
		documentLine.serviceTypeId = resultSet.getInt("ServiceTypeId");
		documentLine.setSizeName(resultSet.getString("SizeName"));
		documentLine.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
		documentLine.setUnits(resultSet.getDouble("Units"));
		documentLine.setUnits1(resultSet.getDouble("Units1"));
		documentLine.setUnits2(resultSet.getDouble("Units2"));
		documentLine.setUnits3(resultSet.getDouble("Units3"));
		documentLine.setUnits4(resultSet.getDouble("Units4"));
		documentLine.warehouseId = resultSet.getInt("WarehouseId");
		// The literal comes first in equals, so INSTANCE, whose variant is null, skips the block
		// without a NullPointerException. Only LOCAL_INSTANCE enters, and every label read inside
		// must then exist, since an absent label makes its getter throw SQLException.
		if ("LOCAL_INSTANCE".equals(variant)) {
			// The owning sale's id is read from SaleId only in this variant. Lines mapped by
			// INSTANCE keep whatever document id the new DocumentLine set.
			documentLine.setDocumentId((UUID) resultSet.getObject("SaleId"));
			documentLine.setAccountingBaseAmount(resultSet.getBigDecimal("AccountingBaseAmount"));
			documentLine.setAccountingTaxesAmount(resultSet.getBigDecimal("AccountingTaxesAmount"));
			// The before-promotion base, discount, net and taxes are kept alongside the current
			// amounts read above.
			documentLine.baseAmountBeforePromo = resultSet.getBigDecimal("BaseAmountBeforePromo");
			documentLine.colorName = resultSet.getString("ColorName");
			documentLine.deliveryNoteLineNumber = resultSet.getInt("DeliveryNoteLineNumber");
			documentLine.discountAmountBeforePromo = resultSet.getBigDecimal("DiscountAmountBeforePromo");
			documentLine.discountBeforePromo = resultSet.getDouble("DiscountBeforePromo");
			documentLine.duration = resultSet.getInt("Duration");
			documentLine.isDefaultProduct = resultSet.getBoolean("IsDefaultProduct");
			documentLine.isFixed = resultSet.getBoolean("IsFixed");
			documentLine.measureInitials = resultSet.getString("MeasureInitials");
			documentLine.netAmountBeforePromo = resultSet.getBigDecimal("NetAmountBeforePromo");
			documentLine.offerDiscountedAmount = resultSet.getBigDecimal("OfferDiscountedAmount");
			documentLine.offerId = resultSet.getInt("OfferId");
			documentLine.paymentMeanLineNumber = resultSet.getInt("PaymentMeanLineNumber");
			documentLine.sellerName = resultSet.getString("SellerName");
			// The product name comes from the Name column, so the local query must use that label.
			// The description was read earlier from Description.
			documentLine.setProductName(resultSet.getString("Name"));
			documentLine.taxesBeforePromo = resultSet.getBigDecimal("TaxesBeforePromo");
			// Units already printed is a double, and NULL reads as 0.
			documentLine.setUnitsAlreadyPrinted(resultSet.getDouble("UnitsAlreadyPrinted"));
		}
		return documentLine;
	}
}
