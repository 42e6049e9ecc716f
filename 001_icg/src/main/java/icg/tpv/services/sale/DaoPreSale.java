/*
 * Writes a point-of-sale document into the PreSale tables inside one transaction, replacing the
 * Sale stored under the same document id. totalizePreSale is the only public entry point. It opens
 * a transaction on a connection from DaoBase and has DaoSale delete the matching sale.
 * insertPreSale then writes the header, each line with its line taxes and nested modifiers, and
 * the document-level taxes. Finally the header's numbering fields are rewritten and
 * DaoDocumentType advances the serie counters before the commit. The private helpers all share the
 * caller's connection, and none of them commits.
 */
package icg.tpv.services.sale;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.services.DaoBase;
import icg.tpv.services.document.DaoDocumentType;

public class DaoPreSale extends DaoBase {

	/**
	 * Advances the serie and number counters of a document type, using the same connection so the
	 * counter change commits or rolls back together with the pre-sale.
	 */
	private DaoDocumentType daoDocumentType;
	/**
	 * Used only to remove the sale that has the same document id before the pre-sale rows are
	 * written.
	 */
	private DaoSale daoSale;
	
	@Inject
	public DaoPreSale(ITransactionManager transactionManager, DaoDocumentType daoDocumentType, 
			DaoSale daoSale) {
		super(transactionManager);
		
		this.daoDocumentType = daoDocumentType;	
		this.daoSale = daoSale;
	}
	
	/**
	 * Writes the header row first. For each line it then writes the line row with its taxes,
	 * followed by the line's modifier tree, and last the document tax rows. A failure partway
	 * leaves the rollback to totalizePreSale.
	 */
	private void insertPreSale(Connection con, Document document) throws ConnectionException {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("INSERT INTO PreSale \n");
		sb.append("( PreSaleId, DocumentTypeId, ShopId, PosId, Serie, Number, Date, Time, DeliveryDate, \n");
		sb.append("  CustomerId, SellerId, CurrencyId, IsTaxIncluded, PrintCount, \n");
		sb.append("  TaxesAmount, NetAmount, DiscountPercentage, IsSynchronized) \n");
		sb.append("VALUES  ");
		sb.append("( ?,?,?,?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,? )");
		
		// Parameter order must match the 18 listed columns. The SellerId column receives the
		// header's cashierId, and ServiceNumber is absent here because the later UPDATE writes it.
		con.execute(sb.toString()).
			withParameters(
					document.getHeader().getDocumentId(),
					document.getHeader().documentTypeId,
					document.getHeader().shopId,
					document.getHeader().posId,
					document.getHeader().getSerie(),
					document.getHeader().number,
					document.getHeader().getDate(),
					document.getHeader().getTime(),
					document.getHeader().getDeliveryDate(),
					document.getHeader().customerId,
					document.getHeader().cashierId,
					document.getHeader().currencyId,
					document.getHeader().isTaxIncluded,
					document.getHeader().printCount,
					document.getHeader().getTaxesAmount(),
					document.getHeader().getNetAmount(),
					document.getHeader().getDiscountPercentage(),
					document.getHeader().isSynchronized
				).go();
		
		
		// Rows come out in the order line, its taxes, then its modifiers depth first, before the
		// next top-level line.
		for (DocumentLine line : document.getLines()) {
			insertPreSaleLine(con, line);
			insertPreSaleModifiers(con, line);
		}
		
		for (DocumentTax tax: document.getTaxes()) {
			insertPreSaleTax(con, tax);
		}
	}
	
	/**
	 * Writes one line row and then one PreSaleLineTax row per entry in its tax list; modifier
	 * lines pass through here too, so they get their own tax rows.
	 */
	private void insertPreSaleLine(Connection con, DocumentLine documentLine) throws ConnectionException {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("INSERT INTO PreSaleLine \n");
		sb.append("(PreSaleId, LineNumber, LineType, ProductId, ProductSizeId, Units,Units1, Units2, Units3, Units4, \n");
		sb.append(" PriceListId, DefaultPrice, Price, SellerId, WarehouseId, Discount, DiscountReasonId, DiscountAmount,  \n");
		sb.append(" DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, ServiceTypeId, IsMenu, IsKit, ModifierGroupId, \n");
		sb.append(" ModifierLevel, ModifierType, ModifierParentLineNumber, \n");
		sb.append(" PortionId, AggregateDiscount, AggregateDiscountWithTaxes, AggregateAmount, AggregateAmountWithTaxes, IsReceived, Description) \n");
		sb.append(" VALUES \n");
		// 35 placeholders plus the literal false for IsReceived, so every stored line starts as
		// not received; the 35 parameters below must follow the 36-column list with IsReceived
		// skipped.
		sb.append("( ?,?,?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?,?,?,?,?,?, ?,?,?, ?,?,?,?,?,false,? )");

		con.execute(sb.toString()).
			withParameters(
					documentLine.getDocumentId(),
					documentLine.lineNumber,
					documentLine.lineType,
					documentLine.productId,
					documentLine.productSizeId,
					documentLine.getUnits(),
					documentLine.getUnits1(),
					documentLine.getUnits2(),
					documentLine.getUnits3(),
					documentLine.getUnits4(),
					documentLine.priceListId,
					documentLine.getDefaultPrice(),
					documentLine.getPrice(),
					documentLine.sellerId,
					
					documentLine.warehouseId,
					documentLine.discount,
					documentLine.discountReasonId,
					documentLine.discountAmount,
					
					documentLine.discountAmountWithTaxes,					
					documentLine.getBaseAmount(),
					documentLine.getTaxesAmount(), 
					documentLine.getNetAmount(),
					
					documentLine.serviceTypeId,
					documentLine.isMenu,
					documentLine.isKit,
					documentLine.modifierGroupId,
					
					documentLine.modifierLevel,
					documentLine.modifierType,
					documentLine.modifierParentLineNumber,
					documentLine.portionId,
					
					documentLine.getAggregateDiscount(),
					documentLine.getAggregateDiscountWithTaxes(),
					documentLine.getAggregateAmount(),
					documentLine.getAggregateAmountWithTaxes(),
					documentLine.getDescription()
				).go();
		
		for (DocumentLineTax tax: documentLine.getTaxes()) {
			insertPreSaleLineTax(con, tax);
		}
	}

	
	/**
	 * Recurses through the modifier tree, inserting each modifier as an ordinary line and then its
	 * own modifiers, so nesting of any depth is stored; an empty modifier list inserts nothing.
	 */
	private void insertPreSaleModifiers(Connection con, DocumentLine line) throws ConnectionException {
		
		for (DocumentLine modifier: line.getModifiers()) {
			insertPreSaleLine(con, modifier);
			insertPreSaleModifiers(con, modifier); //modifiers of modifiers
		}
	}
	
	/**
	 * One row per tax applied to a line, carrying the document id, the line number and the tax's
	 * own TaxLineNumber.
	 */
	private void insertPreSaleLineTax(Connection con, DocumentLineTax tax) throws ConnectionException {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("INSERT INTO PreSaleLineTax \n");
		sb.append("(PreSaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, IncompatibleTaxId ) \n");
		sb.append("VALUES");
		sb.append("( ?,?,?, ?,?,?, ?,?,? )");
		
		con.execute(sb.toString()).
			withParameters(
					tax.getDocumentId(),
					tax.lineNumber,
					tax.taxLineNumber,
					tax.taxId,
					tax.percentage,
					
					tax.isAccumulated,
					tax.isCustomerTax,
					tax.minAmount,
					tax.incompatibleTaxId
				).go();
	}

	/**
	 * Document-level tax summary row holding base, percentage and amount for each tax.
	 */
	private void insertPreSaleTax(Connection con, DocumentTax tax) throws ConnectionException {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("INSERT INTO PreSaleTax \n");
		sb.append("(PreSaleId, LineNumber, TaxId, TaxBase , Percentage, TaxAmount ) \n");
		sb.append("VALUES");
		sb.append("( ?,?,?, ?,?,? )");
		
		con.execute(sb.toString()).
			withParameters(
					tax.getDocumentId(),
					tax.lineNumber,
					tax.taxId,
					tax.getTaxBase(),
					tax.percentage,
					tax.getTaxAmount()
				).go();
	}	

	/**
	 * The delete, insert, update and counter bump share one transaction. On a RuntimeException or
	 * ConnectionException none of them take effect, and the exception is rethrown unchanged.
	 */
	public void totalizePreSale(Document document) throws ConnectionException {
		
		Connection con = getConnection();

		con.transactionOpen();

		try {

			DocumentHeader header = document.getHeader();
			
			//delete the sale stored with the same document id
			daoSale.deleteSale(con, header.getDocumentId());
			
			// Runs after the sale delete, so the document id ends up stored as a pre-sale in place
			// of the removed sale.
			insertPreSale(con, document);
		
			//now, update the serie and number
			StringBuilder sb = new StringBuilder();

			// Re-applies the numbering fields to the row just inserted. It is the only place
			// ServiceNumber is written; PosId, DocumentTypeId, Serie, Number, SellerId, Date and
			// Time are set again from the same header.
			sb.append("UPDATE PreSale\n");
			sb.append("SET PosId =?, DocumentTypeId=?,  Serie=?, Number=?, ServiceNumber=?, SellerId=?, Date= ?, Time= ? \n");
			sb.append("WHERE (PreSaleId = ?)");

			con.execute(sb.toString()).
				withParameters(
						header.posId,						
						header.documentTypeId,
						header.getSerie(),
						header.number,
						header.serviceNumber,
						header.cashierId,
						header.getDate(),
						header.getTime(),
						header.getDocumentId()
					).go();
			//now we update the document type serie and number counters
			daoDocumentType.updateInsertSerieCounters(con, header.documentTypeId, header.getSerie(), header.number);

			// Committing last makes the pre-sale rows and the counter change visible together.
			con.transactionCommit();

		} catch (RuntimeException e) {
			// Rolling back also undoes the sale delete made on this connection, so a failed save
			// leaves the previous sale in place.
			con.transactionRollback();
			throw e;
		} catch (ConnectionException e) {
			con.transactionRollback();
			throw e;
		}
	}	
	   
}
