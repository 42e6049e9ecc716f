/*
 * Reads one purchase line into a DocumentLine. It covers the line's ids and position in the
 * document, product, size and warehouse, price and amounts, discounts, Units and Units1 to Units4,
 * received and returned units, measuring data, and the modifier columns. Money columns are
 * BigDecimal, unit counts are doubles, and ids are ints.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.document.DocumentLine;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

public final class PurchaseLineMapper implements RecordMapper<DocumentLine> {

	public static final PurchaseLineMapper INSTANCE = new PurchaseLineMapper();

	private PurchaseLineMapper() {
	}

	@Override
	public DocumentLine map(ResultSet resultSet) throws SQLException {
		DocumentLine documentLine = new DocumentLine();
		documentLine.setBaseAmount(resultSet.getBigDecimal("BaseAmount"));
		documentLine.setDefaultPrice(resultSet.getBigDecimal("DefaultPrice"));
		documentLine.setDescription(resultSet.getString("Description"));
		// PurchaseId, InvoiceId and LineId are cast straight from getObject to UUID, so the driver
		// must return java.util.UUID for these columns or a ClassCastException follows; a NULL
		// gives null.
		documentLine.setDocumentId((UUID) resultSet.getObject("PurchaseId"));
		// Discount is a double while DiscountAmount is BigDecimal, so a NULL Discount gives 0.0
		// but a NULL DiscountAmount stays null.
		documentLine.discount = resultSet.getDouble("Discount");
		documentLine.discountAmount = resultSet.getBigDecimal("DiscountAmount");
		documentLine.discountAmountWithTaxes = resultSet.getBigDecimal("DiscountAmountWithTaxes");
		documentLine.setInvoiceId((UUID) resultSet.getObject("InvoiceId"));
		documentLine.isHidden = resultSet.getBoolean("IsHidden");
		documentLine.lineId = (UUID) resultSet.getObject("LineId");
		documentLine.lineNumber = resultSet.getInt("LineNumber");
		documentLine.lineType = resultSet.getInt("LineType");
		documentLine.measure = resultSet.getBigDecimal("Measure");
		documentLine.measuringFormatId = resultSet.getInt("MeasuringFormatId");
		documentLine.measuringUnitId = resultSet.getInt("MeasuringUnitId");
		documentLine.modifierGroupId = resultSet.getInt("ModifierGroupId");
		// The modifier columns are plain ints; a NULL in any of them reads as 0, and nothing
		// checks that the parent line number exists.
		documentLine.modifierLevel = resultSet.getInt("ModifierLevel");
		documentLine.modifierParentLineNumber = resultSet.getInt("ModifierParentLineNumber");
		documentLine.modifierType = resultSet.getInt("ModifierType");
		documentLine.setNetAmount(resultSet.getBigDecimal("NetAmount"));
		documentLine.orderLineNumber = resultSet.getInt("OrderLineNumber");
		documentLine.setPrice(resultSet.getBigDecimal("Price"));
		documentLine.priceListId = resultSet.getInt("PriceListId");
		documentLine.productId = resultSet.getInt("ProductId");
		documentLine.productSizeId = resultSet.getInt("ProductSizeId");
		// ProductSizeId2 is read alongside ProductSizeId into a separate field.
		documentLine.productSizeId2 = resultSet.getInt("ProductSizeId2");
		documentLine.receivedUnits = resultSet.getDouble("ReceivedUnits");
		documentLine.referencePrice = resultSet.getBigDecimal("ReferencePrice");
		documentLine.returnLineNumber = resultSet.getInt("ReturnLineNumber");
		documentLine.returnedUnits = resultSet.getDouble("ReturnedUnits");
		documentLine.sellerId = resultSet.getInt("SellerId");
		documentLine.setSizeName(resultSet.getString("SizeName"));
		documentLine.setTaxesAmount(resultSet.getBigDecimal("TaxesAmount"));
		// Units and Units1 to Units4 each go through their own setter; a NULL reads as 0.0.
		documentLine.setUnits(resultSet.getDouble("Units"));
		documentLine.setUnits1(resultSet.getDouble("Units1"));
		documentLine.setUnits2(resultSet.getDouble("Units2"));
		documentLine.setUnits3(resultSet.getDouble("Units3"));
		documentLine.setUnits4(resultSet.getDouble("Units4"));
		documentLine.warehouseId = resultSet.getInt("WarehouseId");
		return documentLine;
	}
}
