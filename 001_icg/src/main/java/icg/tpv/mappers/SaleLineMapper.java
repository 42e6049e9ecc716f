package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class SaleLineMapper implements RecordMapper<DocumentLine> {

	public static final SaleLineMapper INSTANCE = new SaleLineMapper();

	private SaleLineMapper() {
	}

	@Override
	public DocumentLine map(ResultSet resultSet) throws SQLException {
		DocumentLine documentLine = new DocumentLine();
		documentLine.setAccountingBaseAmount(resultSet.getBigDecimal("AccountingBaseAmount"));
		documentLine.setAccountingTaxesAmount(resultSet.getBigDecimal("AccountingTaxesAmount"));
		documentLine.advancePaymentId = (UUID) resultSet.getObject("AdvancePaymentId");
		documentLine.setAggregateAmount(resultSet.getBigDecimal("AggregateAmount"));
		documentLine.setAggregateAmountWithTaxes(resultSet.getBigDecimal("AggregateAmountWithTaxes"));
		documentLine.setAggregateDiscount(resultSet.getBigDecimal("AggregateDiscount"));
		documentLine.setAggregateDiscountWithTaxes(resultSet.getBigDecimal("AggregateDiscountWithTaxes"));
		documentLine.setBaseAmount(resultSet.getBigDecimal("BaseAmount"));
		documentLine.baseAmountBeforePromo = resultSet.getBigDecimal("BaseAmountBeforePromo");
		documentLine.setDefaultPrice(resultSet.getBigDecimal("DefaultPrice"));
		documentLine.setDeliveryPending(resultSet.getBoolean("DeliveryPending"));
		documentLine.depositParentLineNumber = resultSet.getInt("DepositParentLineNumber");
		documentLine.setDescription(resultSet.getString("Description"));
		documentLine.destinationWarehouseId = resultSet.getInt("DestinationWarehouseId");
		documentLine.discount = resultSet.getInt("Discount");
		documentLine.discountAmount = resultSet.getBigDecimal("DiscountAmount");
		documentLine.discountAmountBeforePromo = resultSet.getBigDecimal("DiscountAmountBeforePromo");
		documentLine.discountAmountWithTaxes = resultSet.getBigDecimal("DiscountAmountWithTaxes");
		documentLine.discountBeforePromo = resultSet.getInt("DiscountBeforePromo");
		documentLine.discountReasonId = resultSet.getInt("DiscountReasonId");
		documentLine.setInvoiceId((UUID) resultSet.getObject("InvoiceId"));
		documentLine.setBonus(resultSet.getBoolean("IsBonus"));
		documentLine.isDefaultProduct = resultSet.getBoolean("IsDefaultProduct");
		documentLine.isDiscountByAmount = resultSet.getBoolean("IsDiscountByAmount");
		documentLine.isGift = resultSet.getBoolean("IsGift");
		documentLine.isHidden = resultSet.getBoolean("IsHidden");
		documentLine.isKit = resultSet.getBoolean("IsKit");
		documentLine.isMenu = resultSet.getBoolean("IsMenu");
		documentLine.kitchenOrder = resultSet.getInt("KitchenOrder");
		documentLine.lineId = (UUID) resultSet.getObject("LineId");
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
		documentLine.menuProRatedDiscount = resultSet.getInt("MenuProRatedDiscount");
		documentLine.menuProRatedPrice = resultSet.getBigDecimal("MenuProRatedPrice");
		documentLine.menuProRatedTaxes = resultSet.getBigDecimal("MenuProRatedTaxes");
		documentLine.modifierGroupId = resultSet.getInt("ModifierGroupId");
		documentLine.modifierLevel = resultSet.getInt("ModifierLevel");
		documentLine.modifierParentLineNumber = resultSet.getInt("ModifierParentLineNumber");
		documentLine.modifierType = resultSet.getInt("ModifierType");
		documentLine.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		documentLine.netAmountBeforePromo = resultSet.getBigDecimal("NetAmountBeforePromo");
		documentLine.offerDiscountedAmount = resultSet.getBigDecimal("OfferDiscountedAmount");
		documentLine.offerId = resultSet.getInt("OfferId");
		documentLine.orderLineNumber = resultSet.getInt("OrderLineNumber");
		documentLine.parentSubTotalId = (UUID) resultSet.getObject("ParentSubTotalId");
		documentLine.paymentMeanLineNumber = resultSet.getInt("PaymentMeanLineNumber");
		documentLine.portionId = resultSet.getInt("PortionId");
		documentLine.setPrice(resultSet.getBigDecimal("Price"));
		documentLine.priceListId = resultSet.getInt("PriceListId");
		documentLine.productId = resultSet.getInt("ProductId");
		documentLine.productSizeId = resultSet.getInt("ProductSizeId");
		documentLine.productSizeId2 = resultSet.getInt("ProductSizeId2");
		documentLine.referencePrice = resultSet.getBigDecimal("ReferencePrice");
		documentLine.returnLineNumber = resultSet.getInt("ReturnLineNumber");
		documentLine.returnReasonId = resultSet.getInt("ReturnReasonId");
		documentLine.returnSaleId = resultSet.getString("ReturnSaleId");
		documentLine.returnedUnits = resultSet.getInt("ReturnedUnits");
		documentLine.sellerId = resultSet.getInt("SellerId");
		documentLine.serviceTypeId = resultSet.getInt("ServiceTypeId");
		documentLine.setSizeName(resultSet.getString("SizeName"));
		documentLine.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
		documentLine.taxesBeforePromo = resultSet.getBigDecimal("TaxesBeforePromo");
		documentLine.setUnits(resultSet.getDouble("Units"));
		documentLine.setUnits1(resultSet.getInt("Units1"));
		documentLine.setUnits2(resultSet.getInt("Units2"));
		documentLine.setUnits3(resultSet.getDouble("Units3"));
		documentLine.setUnits4(resultSet.getDouble("Units4"));
		documentLine.warehouseId = resultSet.getInt("WarehouseId");
		return documentLine;
	}
}
