/*
 * Writes one subtotal into five tables in a fixed order: the header, then each line followed by
 * that line's taxes, then the document taxes, the data fields and the summary lines. Every row
 * carries the subtotal's UUID: in SubTotalId for the header and the summary, and in SaleId for the
 * other tables. All statements go through the caller's connection rather than getConnection().
 */
package icg.tpv.services.subtotal;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSummary;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.services.DaoBase;

import java.util.UUID;

/**
 * Stores a subtotal (a numbered provisional bill of a sale) in the SubTotal tables: the header, its
 * lines with their taxes, the taxes, the fiscal data and the tax summary, on the caller's
 * connection so that it shares its transaction.
 */
public class DaoSubTotal extends DaoBase {

	@Inject
	public DaoSubTotal(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	/**
	 * getLines(), each line's getTaxes(), getTaxes(), documentDataList and getSummaryLines() must
	 * not be null, because a for-each over null throws NullPointerException. A ConnectionException
	 * stops the inserts that remain and passes to the caller, and the rows already inserted stay
	 * on that connection.
	 */
	public void insertSubTotal(SubTotal subTotal, Connection connection) throws ConnectionException {
		UUID id = subTotal.getSubTotalId();
		// There are 30 columns, 30 placeholders and 30 values in the same order, so adding a
		// column means changing all three together.
		connection.execute("INSERT INTO SubTotal (SubTotalId, ShopId, PosId, Date, Time, Serie, Number, SellerId, RelatedSaleId, NetAmount, Signature, "
				+ "ServiceNumber, IsoDocumentId, TaxesAmount, CurrencyId, CustomerId, ExchangeRate, IsTaxIncluded, RoomId, TableId, DiscountPercentage, "
				+ "DiscountByAmount, DiscountType, DiscountReasonId, ServiceChargePercentage, ServiceChargeBeforeDiscounts, BlockToPrint, Status, StatusDate, TicketToPrint) "
				+ "VALUES (?,?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?)")
			.withParameters(id, subTotal.shopId, subTotal.posId, subTotal.getDate(), subTotal.getTime(), subTotal.serie, subTotal.number, subTotal.sellerId,
					subTotal.getRelatedSaleId(), subTotal.netAmount, subTotal.signature, subTotal.serviceNumber, subTotal.isoDocumentId, subTotal.taxesAmount,
					subTotal.currencyId, subTotal.customerId, subTotal.getExchangeRate(), subTotal.isTaxIncluded, subTotal.roomId, subTotal.tableId,
					subTotal.getDiscountPercentage(), subTotal.getDiscountByAmount(), subTotal.discountType, subTotal.discountReasonId,
					subTotal.getServiceChargePercentage(), subTotal.serviceChargeBeforeDiscounts, subTotal.blockToPrint, subTotal.status,
					subTotal.getStatusDate(), subTotal.ticketToPrint)
			.go();

		// Each line row is keyed by the subtotal id and lineNumber and uses 27 columns and 27
		// values in matching order.
		for (DocumentLine line : subTotal.getLines()) {
			connection.execute("INSERT INTO SubTotalLine (SaleId, LineNumber, LineId, LineType, ProductId, ProductSizeId, Units, PriceListId, DefaultPrice, Price, "
					+ "SellerId, WarehouseId, Discount, DiscountReasonId, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, "
					+ "ServiceTypeId, IsMenu, IsKit, ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber, Description) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?)")
				.withParameters(id, line.lineNumber, line.lineId, line.lineType, line.productId, line.productSizeId, line.getUnits(), line.priceListId,
						line.getDefaultPrice(), line.getPrice(), line.sellerId, line.warehouseId, line.discount, line.discountReasonId, line.getDiscountAmount(),
						line.getDiscountAmountWithTaxes(), line.getBaseAmount(), line.getTaxesAmount(), line.getNetAmount(), line.serviceTypeId, line.isMenu,
						line.isKit, line.modifierGroupId, line.modifierLevel, line.modifierType, line.modifierParentLineNumber, line.getDescription())
				.go();
			// A line's taxes are inserted right after the line itself and are keyed by the
			// subtotal id, lineNumber and taxLineNumber.
			for (DocumentLineTax tax : line.getTaxes())
				connection.execute("INSERT INTO SubTotalLineTax (SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, "
						+ "IncompatibleTaxId, TaxWeightPercentage) VALUES (?,?,?,?,?,?,?,?,?,?)")
					.withParameters(id, line.lineNumber, tax.taxLineNumber, tax.taxId, tax.percentage, tax.isAccumulated, tax.isCustomerTax, tax.minAmount,
							tax.incompatibleTaxId, tax.taxWeightPercentage)
					.go();
		}

		// These are the taxes of the whole document. Their lineNumber is the tax's own number, not
		// a line of SubTotalLine.
		for (DocumentTax tax : subTotal.getTaxes())
			connection.execute("INSERT INTO SubTotalTax (SaleId, LineNumber, TaxId, TaxBase, Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw) "
					+ "VALUES (?,?,?,?,?,?,?,?,?)")
				.withParameters(id, tax.lineNumber, tax.taxId, tax.getTaxBase(), tax.percentage, tax.getTaxAmount(), tax.fiscalId, tax.exemptReason, tax.exemptReasonLaw)
				.go();

		// Each fiscal data field is stored as one FieldId and Value pair under the subtotal id.
		for (DocumentData data : subTotal.documentDataList)
			connection.execute("INSERT INTO SubTotalData (SaleId, FieldId, Value) VALUES (?,?,?)").withParameters(id, data.fieldId, data.value).go();

		// This table names its key column SubTotalId, unlike the line and tax tables, which use
		// SaleId.
		for (DocumentLineSummary summary : subTotal.getSummaryLines())
			connection.execute("INSERT INTO SubTotalLineSummary (SubTotalId, LineNumber, Sales, Discount, Net, TaxId, TaxPercentage, BaseAmount, TaxAmount) "
					+ "VALUES (?,?,?,?,?,?,?,?,?)")
				.withParameters(id, summary.lineNumber, summary.sales, summary.discount, summary.net, summary.taxId, summary.taxPercentage, summary.baseAmount,
						summary.taxAmount)
				.go();
	}
}
