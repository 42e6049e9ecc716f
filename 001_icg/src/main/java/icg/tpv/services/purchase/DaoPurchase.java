/*
 * Saves and reads purchase documents across the Purchase tables: the header, lines with nested
 * modifier lines, line taxes, tags, serial numbers and document taxes. savePurchase picks a full
 * insert for a new document, or a change-driven update. That update deletes rows queued in the
 * deleted lists, inserts items flagged new and rewrites the rest, then clears the entities' new
 * and modified flags. loadPurchase rebuilds a Document from the header, lines, line taxes,
 * document taxes and payment means, then resolves its currency. totalizePurchase closes a purchase
 * and bumps serie counters inside one explicit transaction on a single connection.
 */
package icg.tpv.services.purchase;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.carrier.Carrier;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTag;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.mappers.PurchaseHeaderMapper;
import icg.tpv.mappers.PurchaseLineMapper;
import icg.tpv.mappers.PurchaseLineTaxMapper;
import icg.tpv.mappers.PurchasePaymentMeanMapper;
import icg.tpv.mappers.PurchaseTaxMapper;
import icg.tpv.services.DaoBase;
import icg.tpv.services.currency.DaoCurrency;
import icg.tpv.services.document.DaoDocType;
import icg.tpv.services.document.DaoDocumentType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every query goes through getConnection() from DaoBase, built from the injected transaction
 * manager, and no method keeps state between calls.
 */
public class DaoPurchase extends DaoBase {

	/**
	 * Used only by totalizePurchase, to update serie counters on the same connection as the
	 * closing update.
	 */
	private final DaoDocumentType daoDocumentType;
	/**
	 * Used only for the transit-warehouse lookup.
	 */
	private final DaoDocType daoDocType;
	/**
	 * Used by assignCurrency to turn the header's currencyId into a Currency object.
	 */
	private final DaoCurrency daoCurrency;

	/**
	 * Guice supplies all four collaborators; the transaction manager is handed straight to
	 * DaoBase.
	 */
	@Inject
	public DaoPurchase(ITransactionManager transactionManager, DaoDocumentType daoDocumentType, DaoDocType daoDocType, DaoCurrency daoCurrency){
		super(transactionManager);
		this.daoDocumentType = daoDocumentType;
		this.daoDocType = daoDocType;
		this.daoCurrency = daoCurrency;
	}

	/**
	 * Counts Purchase rows with this id, so the result is true for one or more rows and false for
	 * none.
	 */
	public boolean existsDocument(UUID documentId) throws ConnectionException {
		return getConnection().getNumber("SELECT Count(PurchaseId) \nFROM Purchase \nWHERE PurchaseId = ?")
				.withParameters(documentId).go().intValue() > 0;	
	}
	
	/**
	 * The new flag alone picks the path: insert writes every line and modifier without looking at
	 * flags, while update trusts the new, modified and deleted markers on each entity.
	 */
	public void savePurchase(Document document) throws ConnectionException{
		if(document.isNew())
			this.insertPurchase(document);
		else
			this.updatePurchase(document);
	}
	
	/**
	 * A ConnectionException is caught and reported as false, so a failed lookup reads the same as
	 * "no transit warehouse required".
	 */
	public boolean getRequiresTransitWarehouse(int docTypeId) {
		
		try {
			return daoDocType.getRequiresTransitWarehouse(docTypeId);
		} catch (ConnectionException e) {
			return false;
		}
	}
	
	/**
	 * Writes 28 columns from the header in the same order as the placeholders; SellerId is filled
	 * from the header's cashierId.
	 */
	private void insertPurchase(Document purchase) throws ConnectionException{

		getConnection().execute("INSERT INTO Purchase \n" +
				"( PurchaseId, DocumentTypeId, Alias, ShopId, PosId, Serie, Number, Date, Time, \n" +
				"  ProviderId, SellerId, CurrencyId, ExchangeRate, IsTaxIncluded, \n" +
				"  TaxesAmount, NetAmount, DiscountPercentage, IsClosed, IsSynchronized, \n" +
				"  WarehouseId, DestinationWarehouseId, TransferWarehouseId, TargetSerie, TargetNumber, DeliveryDate, \n" +
				"  ReferenceDoc, BlockToPrint, ControlCode)\n" +
				"VALUES  ( ?,?,?,?,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,? ,?,?,?,?,?,? ,?,?,?)")
				.withParameters(purchase.getHeader().getDocumentId(), purchase.getHeader().documentTypeId, purchase.getHeader().alias, purchase.getHeader().shopId, purchase.getHeader().posId,
						purchase.getHeader().getSerie(), purchase.getHeader().number, purchase.getHeader().getDate(), purchase.getHeader().getTime(),
						purchase.getHeader().providerId, purchase.getHeader().cashierId, purchase.getHeader().currencyId, purchase.getHeader().exchangeRate, purchase.getHeader().isTaxIncluded, 
						purchase.getHeader().getTaxesAmount(), purchase.getHeader().getNetAmount(), purchase.getHeader().getDiscountPercentage(), purchase.getHeader().isClosed, purchase.getHeader().isSynchronized, 
						purchase.getHeader().wareHouseId, purchase.getHeader().destinationWarehouseId, purchase.getHeader().transferWarehouseId, purchase.getHeader().targetSerie, purchase.getHeader().targetNumber, 
						purchase.getHeader().getDeliveryDate(), purchase.getHeader().referenceDoc, purchase.getHeader().blockToPrint, purchase.getHeader().controlCode).go();
		
		// Each line row goes in before its modifiers; forceInsert=true makes every modifier at
		// every depth insert, whatever its own flags say.
		for(DocumentLine line : purchase.getLines()){
			insertPurchaseLine(line);
			insertModifiers(line, true);
		}
		// Document-level taxes are written after all lines, each keyed by the purchase id and line
		// number stored on the tax itself.
		for(DocumentTax tax : purchase.getTaxes())
			insertPurchaseTax(tax);
		
		// The flags are cleared only after every insert has returned, so an exception part-way
		// leaves the document still marked new.
		purchase.setNew(false);
		purchase.setModified(false);
	}
	
	/**
	 * Writes one PurchaseLine row of 40 columns, then that line's taxes, tags and serial numbers.
	 * ReturnPurchaseId takes returnSaleId and Reference takes productReference. Modifier lines are
	 * not touched here; callers reach them through insertModifiers.
	 */
	private void insertPurchaseLine(DocumentLine line) throws ConnectionException {
		getConnection().execute("INSERT INTO PurchaseLine \n" +
				"(PurchaseId, LineId, LineNumber, InvoiceId, LineType, ProductId, ProductSizeId, Units, \n" +
				" Units1, Units2, Units3, Units4, ReturnedUnits, ReceivedUnits, \n" +
				" PriceListId, DefaultPrice, Price, SellerId, WarehouseId, \n" +
				" Discount, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, \n" +
				" OrderId, OrderLineNumber, ReturnPurchaseId, ReturnLineNumber, MeasuringFormatId, MeasuringUnitId, \n" +
				" Measure, ReferencePrice, IsHidden, Description, Reference, \n" +
				" ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber" + 
				")VALUES \n" +
				"( ?,?,?,?,?,?,?,? ,?,?,?,?,?,? ,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?,?, ?,?,?,?,?, ?,?,?,? )")
			.withParameters(line.getDocumentId(), line.lineId, line.lineNumber, line.getInvoiceId(), line.lineType, line.productId, line.productSizeId, line.getUnits(),
					line.getUnits1(), line.getUnits2(), line.getUnits3(), line.getUnits4(), line.returnedUnits, line.receivedUnits,
					line.priceListId, line.getDefaultPrice(), line.getPrice(), line.sellerId, line.warehouseId,
					line.discount, line.getDiscountAmount(), line.getDiscountAmountWithTaxes(), line.getBaseAmount(), line.getTaxesAmount(), line.getNetAmount(),
					line.orderId, line.orderLineNumber, line.returnSaleId, line.returnLineNumber, line.measuringFormatId, line.measuringUnitId,
					line.measure, line.referencePrice, line.isHidden, line.getDescription(), line.productReference,
					line.modifierGroupId, line.modifierLevel, line.modifierType, line.modifierParentLineNumber).go();
		
		// Each tax row is keyed by the document id and line number held on the tax, not on this
		// line, so those fields must already match the line.
		for(DocumentLineTax tax : line.getTaxes())
			insertPurchaseLineTax(tax);
				
		// Stamping the tag with the line's document id and line number gives it the non-null
		// saleId that insertPurchaseLineTag needs before it writes anything.
		for(DocumentLineTag tag : line.getTags()) {
			tag.saleId = line.getDocumentId();
			tag.saleLineNumber = line.lineNumber;
			insertPurchaseLineTag(tag);
		}

		// Serial numbers take the parent line's keys as arguments rather than from the
		// serial-number object.
		for(DocumentLineSerialNumber sn : line.getLineSerialNumbers())
			insertSerialNumber(line.getDocumentId(), line.lineNumber, sn);
				
		line.setNew(false);
		line.setModified(false);
	}

	/**
	 * Matches on purchase and line number only, with 0 as the default count, so any existing
	 * serial row for the line makes this true.
	 */
	private boolean existsSerialNumber(UUID purchaseId, int lineNumber) throws ConnectionException {
		return ((Number) getConnection().getNumber(" SELECT COUNT(*) FROM PurchaseSerialNumber WHERE PurchaseId=? AND LineNumber=?", Integer.valueOf(0))
				.withParameters(purchaseId.toString(), lineNumber).go()).intValue() > 0;
	}

	/**
	 * Removes every serial row of one line; updatePurchaseLine calls this before re-inserting the
	 * current list.
	 */
	private void deleteSerialNumbers(UUID purchaseId, int lineNumber) throws ConnectionException {
		getConnection().execute("DELETE FROM PurchaseSerialNumber WHERE PurchaseId=? AND LineNumber=?")
				.withParameters(purchaseId.toString(), lineNumber).go();
	}

	/**
	 * Writes the row only when the line has no serial rows yet. Example: a line with serials A and
	 * B inserts A, then the check finds A's row and B is not written and keeps its new flag.
	 */
	private void insertSerialNumber(UUID purchaseId, int lineNumber, DocumentLineSerialNumber documentLineSerialNumber) throws ConnectionException {
		if(!existsSerialNumber(purchaseId, lineNumber)) {
			getConnection().execute(
				" INSERT INTO PurchaseSerialNumber " +
				" (PurchaseId, LineNumber, SerialLineNumber, SerialNumber, Batch,  Position, Units) " +
				" VALUES " +
				" (?,?,?,?,?,?,?) "
			).withParameters(
				purchaseId.toString(),
				lineNumber,
				documentLineSerialNumber.serialNumberId,
				documentLineSerialNumber.getSerialNumber(),
				documentLineSerialNumber.getBatchNumber(),
				documentLineSerialNumber.position,
				documentLineSerialNumber.units
			).go();
			// Only entries that were actually written lose their new flag; the modified flag is
			// left as it was.
			documentLineSerialNumber.setNew(false);
		}
	}
	
	/**
	 * Nine columns. The purchase id and line number come from the tax object, and both flags are
	 * cleared once the row is written.
	 */
	private void insertPurchaseLineTax(DocumentLineTax tax) throws ConnectionException  {
		
		getConnection().execute("INSERT INTO PurchaseLineTax \n" +
				"(purchaseId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, IncompatibleTaxId ) \n" +
				"VALUES( ?,?,?, ?,?,?, ?,?,? )")
			.withParameters(tax.getDocumentId(), tax.lineNumber, tax.taxLineNumber, tax.taxId, tax.percentage,tax.isAccumulated, tax.isCustomerTax, tax.minAmount, tax.incompatibleTaxId).go();

		tax.setNew(false);
		tax.setModified(false);
	}
	
	/**
	 * A tag with a null saleId is skipped without error, and its flags stay set.
	 * PurchaseLineNumber comes from saleLineNumber, and LineNumber is the tag's own position
	 * within the line.
	 */
	public void insertPurchaseLineTag(DocumentLineTag newTag) throws ConnectionException {
		
		if(newTag.saleId != null) {
			getConnection().execute("INSERT INTO PurchaseLineTag (PurchaseId, PurchaseLineNumber,LineNumber,Tag) VALUES (?,?,?,?)")
				.withParameters(newTag.saleId, newTag.saleLineNumber,newTag.lineNumber,newTag.tag).go();	
			newTag.setNew(false);
			newTag.setModified(false);
		}
	}
	
	/**
	 * The row is identified by purchase id and the tax's lineNumber, the same key that
	 * updatePurchaseTax and deletePurchaseTax use.
	 */
	private void insertPurchaseTax(DocumentTax tax) throws ConnectionException {
		
		getConnection().execute("INSERT INTO PurchaseTax \n" +
				"(purchaseId, LineNumber, TaxId, TaxBase , Percentage, TaxAmount, FiscalId, ExemptReason, ExemptReasonLaw ) \n" +
				"VALUES( ?,?,?, ?,?,?,?,?,? )")
			.withParameters(tax.getDocumentId(), tax.lineNumber, tax.taxId, tax.getTaxBase(), tax.percentage, tax.getTaxAmount(), tax.fiscalId, tax.exemptReason, tax.exemptReasonLaw).go();

		tax.setNew(false);
		tax.setModified(false);
	}

	/**
	 * updatePurchase calls this for every tax that is not new, even one that was never modified.
	 * TaxId is in the SET list, so a tax row can change its tax while keeping its LineNumber key.
	 */
	private void updatePurchaseTax(DocumentTax tax) throws ConnectionException {
	
		getConnection().execute(
				"UPDATE PurchaseTax \n" +
				"SET TaxId = ?, TaxBase = ?, Percentage = ?, TaxAmount=? , FiscalId=?, ExemptReason =?, ExemptReasonLaw=?\n" +
				"WHERE PurchaseId=? AND LineNumber =?")
			.withParameters(tax.taxId,tax.getTaxBase(),tax.percentage,tax.getTaxAmount(),tax.fiscalId,tax.getExemptReason(), tax.getExemptReasonLaw(), 
					tax.getDocumentId(),tax.lineNumber).go();
		
		tax.setNew(false);
		tax.setModified(false);
	}
	
	/**
	 * Deletes by purchase id and the tax's line number; unlike the other writers, it leaves the
	 * tax's flags alone.
	 */
	private void deletePurchaseTax(DocumentTax tax) throws ConnectionException {
		
		getConnection().execute(
				"DELETE FROM PurchaseTax \n" +
				"WHERE PurchaseId =? AND LineNumber=?")
			.withParameters(tax.getDocumentId(), tax.lineNumber).go();
	}
	
	/**
	 * Walks the modifier tree depth first, writing each modifier before its children. With
	 * forceInsert false, a modifier that is neither new nor modified is skipped along with its
	 * whole subtree. Example: unchanged modifier M with a new child C leaves C unwritten.
	 */
	private void insertModifiers(DocumentLine parent, boolean forceInsert) throws ConnectionException {

		for(DocumentLine line : parent.getModifiers()) {
			if (forceInsert || line.isNew() || line.isModified()) {

				// A modifier reaching this branch without being new is modified, and
				// updatePurchaseLine writes it only because its modified flag is set.
				if (forceInsert || line.isNew())
					insertPurchaseLine(line);
				else
					updatePurchaseLine(line);

				// forceInsert is passed down, so a forced insert covers every depth below this
				// modifier.
				insertModifiers(line, forceInsert);
			}
		}
	}
	
	/**
	 * Applies changes in a fixed order: header, deleted lines, new or changed lines with their
	 * modifiers, deleted taxes, then the remaining taxes.
	 */
	private void updatePurchase(Document purchase) throws ConnectionException {

		// The header row is rewritten only when the document is flagged modified. Number and Date
		// are rewritten, but TargetSerie, TargetNumber and DeliveryDate are left as inserted.
		if (purchase.isModified()) {

			getConnection().execute("UPDATE Purchase \n" +
					"  SET DocumentTypeId=?, Alias=?, ShopId=?, PosId=?, Serie=?, Number=?,  Date=?, Time=?, \n" +
					"  ProviderId =?, SellerId=?, CurrencyId=?, ExchangeRate=?, IsTaxIncluded=?, \n" +
					"  TaxesAmount=?, NetAmount=?, DiscountPercentage=?, \n" +
					"  IsClosed=?, IsSynchronized=?, WarehouseId=?, DestinationWarehouseId=?, TransferWarehouseId=?, \n" +
					"  ReferenceDoc=?, BlockToPrint=?, ControlCode=? \n" +
					" WHERE PurchaseId=? ")
					.withParameters(purchase.getHeader().documentTypeId, purchase.getHeader().alias, purchase.getHeader().shopId, purchase.getHeader().posId,
							purchase.getHeader().getSerie(), purchase.getHeader().number, purchase.getHeader().getDate(), purchase.getHeader().getTime(), 
							purchase.getHeader().providerId, purchase.getHeader().cashierId, purchase.getHeader().currencyId, purchase.getHeader().exchangeRate, purchase.getHeader().isTaxIncluded,
							purchase.getHeader().getTaxesAmount(), purchase.getHeader().getNetAmount(), purchase.getHeader().getDiscountPercentage(), 
							purchase.getHeader().isClosed, purchase.getHeader().isSynchronized, purchase.getHeader().wareHouseId, purchase.getHeader().destinationWarehouseId, purchase.getHeader().transferWarehouseId, 
							purchase.getHeader().referenceDoc, purchase.getHeader().blockToPrint, purchase.getHeader().controlCode,
							purchase.getHeader().getDocumentId()).go();
		}
		
		// The document's modified flag is cleared before lines and taxes are processed, so an
		// exception below leaves the header treated as saved.
		purchase.setModified(false);
		
		//deleted lines
		for(DocumentLine line : purchase.getLines().getDeletedLines())
			deletePurchaseLine(line);
				
		// Emptying the deleted list stops a later save from issuing the same deletes again.
		purchase.getLines().getDeletedLines().clear();
		
		//new lines added or existing lines to update
		for(DocumentLine line : purchase.getLines()){
			
			//new line
			if(line.isNew()) {
				// A new line is inserted with its own taxes, tags and serial numbers, but not its
				// modifiers.
				insertPurchaseLine(line);
				// forceInsert=false here, so only modifiers of the new line that are flagged new
				// or modified get written.
				insertModifiers(line, false);
				
			} else {
				//delete modifiers
				for(DocumentLine modifier : line.getModifiers().getDeletedLines())
					deletePurchaseLine(modifier);
				
				// Cleared once deleted, so the next save does not revisit these modifiers.
				line.getModifiers().getDeletedLines().clear();
				
				// Modifiers are handled before the parent line; the parent itself is rewritten
				// only if its own modified flag is set.
				insertModifiers(line, false); //update the modifiers that exist and insert the new ones
				// This call writes nothing when the line is not flagged modified.
				updatePurchaseLine(line);
			}
		}
		
		//purchase taxes
		for(DocumentTax tax : purchase.getTaxes().getDeletedLines())
			deletePurchaseTax(tax);
		
		// Same reason as for lines: the deleted list is emptied after deletion so it is not
		// replayed.
		purchase.getTaxes().getDeletedLines().clear();
		
		// New taxes are inserted; every other tax is rewritten without checking its modified flag.
		for(DocumentTax tax : purchase.getTaxes()) {
			if (tax.isNew())
				insertPurchaseTax(tax);			
			else
				updatePurchaseTax(tax);			
		}
		
		// Both flags end false, so the next savePurchase call goes down the update path again.
		purchase.setNew(false);
		purchase.setModified(false);
	}

	/**
	 * Writes only a line flagged modified, keyed by PurchaseId and LineNumber, which are not
	 * changed. Reference is written only on insert. Of the line's children, only serial numbers
	 * are rewritten; taxes and tags are left as they were.
	 */
	private void updatePurchaseLine(DocumentLine line) throws ConnectionException {
		
		if (line.isModified()) {
			
			getConnection().execute("UPDATE PurchaseLine \n" +
					" SET InvoiceId=?, LineId=?, LineType=?, ProductId=?, ProductSizeId=?, Units=?, \n" +
					" Units1=?, Units2=?, Units3=?, Units4=?, ReturnedUnits=?, ReceivedUnits=?, \n" +
					" PriceListId=?, DefaultPrice=?, Price=?, SellerId=?, WarehouseId=?, \n" +
					" Discount=?, DiscountAmount=?, DiscountAmountWithTaxes=?, BaseAmount=?, TaxesAmount=?, NetAmount=?, \n" +
					" OrderId=?, OrderLineNumber=?, ReturnPurchaseId=?, ReturnLineNumber=?, \n" +
					" MeasuringFormatId=?, MeasuringUnitId=?, Measure=?, ReferencePrice=?, IsHidden=?, Description=?, \n" +
					" ModifierGroupId=?, ModifierLevel=?, ModifierType=?, ModifierParentLineNumber=? \n" +
					" WHERE  PurchaseId =? AND LineNumber=?")
					.withParameters(line.getInvoiceId(), line.lineId, line.lineType, line.productId, line.productSizeId, line.getUnits(),
							line.getUnits1(), line.getUnits2(), line.getUnits3(), line.getUnits4(), line.returnedUnits, line.receivedUnits,
							line.priceListId, line.getDefaultPrice(), line.getPrice(), line.sellerId, line.warehouseId,
							line.discount, line.getDiscountAmount(), line.getDiscountAmountWithTaxes(), line.getBaseAmount(), line.getTaxesAmount(), line.getNetAmount(),
							line.orderId, line.orderLineNumber, line.returnSaleId, line.returnLineNumber,
							line.measuringFormatId, line.measuringUnitId, line.measure, line.referencePrice, line.isHidden, line.getDescription(),
							line.modifierGroupId, line.modifierLevel, line.modifierType, line.modifierParentLineNumber,
							line.getDocumentId(), line.lineNumber).go();

			// Deleting first lets the insert loop rebuild the line's serial rows from the
			// in-memory list.
			deleteSerialNumbers(line.getDocumentId(), line.lineNumber);
			for(DocumentLineSerialNumber sn : line.getLineSerialNumbers())
				insertSerialNumber(line.getDocumentId(), line.lineNumber, sn);
					
			line.setModified(false);
		}
	}
	
	/**
	 * Tag, line, tax and payment mean rows are removed before the header row.
	 */
	public void deletePurchase(UUID id) throws ConnectionException {
		// Tag rows are deleted first, and the other detail tables follow in the order of the
		// array.
		getConnection().execute("DELETE FROM PurchaseLineTag WHERE PurchaseId =?").withParameters(id).go();
		for (String table : new String[] {"PurchaseLine", "PurchaseLineTax", "PurchaseTax", "PurchasePaymentMean"})
			getConnection().execute("DELETE FROM " + table + " WHERE PurchaseId =?").withParameters(id).go();
		// The header row goes last, once the detail rows above have been removed.
		getConnection().execute("DELETE FROM Purchase WHERE PurchaseId =?").withParameters(id).go();
	}

	
	/**
	 * Recurses only into modifiers queued in this line's deleted list, removing their rows before
	 * the line's own row. Modifiers still present on the line are not visited.
	 */
	private void deletePurchaseLine(DocumentLine line) throws ConnectionException{
		
		//delete recursively the modifiers
		for(DocumentLine modifier : line.getModifiers().getDeletedLines())
			deletePurchaseLine(modifier); //recursion performed here
		
		getConnection().execute("DELETE FROM PurchaseLine \n" +
				"WHERE PurchaseId =? AND LineNumber=?")
			.withParameters(line.getDocumentId(), line.lineNumber).go();
	}
	
	/**
	 * Sets serie, number, seller, date and time and marks the purchase closed (IsClosed = 1), then
	 * updates the document type's serie counters.
	 */
	public void totalizePurchase(DocumentHeader header) throws ConnectionException {
		
		Connection con = getConnection();
		// The transaction is opened on this one connection, and both statements below must run on
		// it to commit or roll back together.
		con.transactionOpen();
		
		try {
			con.execute("UPDATE Purchase\n" +
					"SET Serie=?, Number=?, SellerId=?, Date= ?, Time= ?, IsClosed = 1 \n" +
					"WHERE (PurchaseId = ?)")
				.withParameters(header.getSerie(), header.number, header.cashierId, header.getDate(), header.getTime(), header.getDocumentId()).go();
			
			// Passing con rather than letting the other DAO fetch a connection puts the counter
			// update inside the open transaction.
			daoDocumentType.updateInsertSerieCounters(con, header.documentTypeId, header.getSerie(), header.number, 0, 0);
			con.transactionCommit();
		}
		catch(RuntimeException | ConnectionException ex) {
			// A failure in either statement rolls both back, and the original exception is then
			// rethrown to the caller.
			con.transactionRollback();
			throw ex;
		}
	}
	
	/**
	 * Page is zero-based and rows come newest Number first. Example: page 2 with pageSize 20 gives
	 * LIMIT 20 OFFSET 40.
	 */
	public List<DocumentHeader> loadHeaders(int page, int pageSize, DocumentGuidList guidList) throws ConnectionException {
		
		List<String> params = new ArrayList<>();
		
		StringBuilder query = new StringBuilder();

		query.append("SELECT P.* FROM Purchase P ");

		query.append(" WHERE ");

		// sep is empty before the first id and " OR " after it. Example: two ids give
		// "(P.PurchaseId = ?) OR (P.PurchaseId = ?)".
		String sep = "";
		for(DocumentGuid docGuid : guidList.getList()) {
  			query.append(sep);
  			query.append(" (P.PurchaseId = ?) ");
  			params.add(docGuid.getDocumentId().toString());
  			sep = " OR ";
		}

		query.append(" ORDER BY P.Number DESC ");
		// pageSize and the offset are concatenated into the SQL as integers, while the ids are
		// bound as string parameters.
		query.append(" LIMIT ").append(pageSize);
		query.append(" OFFSET ").append(page * pageSize);

		return getConnection().query(query.toString(), PurchaseHeaderMapper.INSTANCE).withParameters(params.toArray()).go();
	}


	/**
	 * The header must load first because assignCurrency reads its currencyId. Lines, taxes and
	 * payment means come back null when the purchase has none.
	 */
	public Document loadPurchase(UUID purchaseId) throws ConnectionException {
		
		Document purchase = new Document();
		
		purchase.setHeader(loadPurchaseHeader(purchaseId));
		purchase.setLines(loadPurchaseLines(purchaseId));
		purchase.setTaxes(loadPurchaseTaxes(purchaseId));
		purchase.setPaymentMeans(loadPurchasePaymentMeans(purchaseId));
		assignCurrency(purchase);
		
		return purchase;
	}

	/**
	 * Needs the header to be set on the document already; the Currency is looked up by the
	 * header's currencyId and stored on that header.
	 */
	public void assignCurrency(Document purchase) throws ConnectionException {
		int currencyId = purchase.getHeader().currencyId;
		Currency currency = daoCurrency.getCurrency(currencyId);
		purchase.getHeader().setCurrency(currency);
	}
	
	/**
	 * The id is bound as a string, and the header mapper turns the single row into a
	 * DocumentHeader.
	 */
	private DocumentHeader loadPurchaseHeader(UUID purchaseId) throws ConnectionException{
		
		return getConnection().getEntity("SELECT P.* FROM Purchase P WHERE P.PurchaseId = ?", PurchaseHeaderMapper.INSTANCE)
				.withParameters(purchaseId.toString()).go();
	}
	
	/**
	 * Returns null, not an empty DocumentLines, when the purchase has no lines. Product and size
	 * names come from left joins, so a line with no matching product still loads.
	 */
	private DocumentLines loadPurchaseLines(UUID purchaseId) throws ConnectionException {
		
		DocumentLines lines = null;
		
		List<DocumentLine> linesList = getConnection().query("SELECT L.* , P.Name, PS.Name AS SizeName, '' AS Name2" +
				" FROM PurchaseLine L \n" +
				" LEFT JOIN Product P ON (L.ProductId = P.ProductId) \n" +
				" LEFT JOIN ProductSize PS ON (L.ProductSizeId = PS.ProductSizeId) \n" +
				" WHERE L.PurchaseId = ? \n ORDER BY L.PurchaseId ASC, L.LineNumber ASC ",
				PurchaseLineMapper.INSTANCE)
				.withParameters(purchaseId.toString()).go();
		
		if(!linesList.isEmpty()){
			
			// All line taxes for the purchase are read in one query and then attached to lines in
			// memory.
			List<DocumentLineTax> allTaxes = loadPurchaseLineTaxes(purchaseId);
			
			for(DocumentLineTax tax : allTaxes){
				for (DocumentLine line : linesList){
					// A tax goes to the first line with the same document id and line number. A
					// tax whose line is absent is dropped.
					if (line.getDocumentId().equals(tax.getDocumentId()) && line.lineNumber == tax.lineNumber){
						line.getTaxes().add(tax);
						break;
					}
				}
			}
			
			lines = new DocumentLines(linesList);
		}
		
		return lines;
	}
	
	/**
	 * Sorted by LineNumber; the matching in loadPurchaseLines does not rely on this order.
	 */
	private List<DocumentLineTax> loadPurchaseLineTaxes(UUID purchaseId) throws ConnectionException {
		return getConnection().query(
				"SELECT * FROM PurchaseLineTax WHERE PurchaseId = ? ORDER BY LineNumber ASC ",
				PurchaseLineTaxMapper.INSTANCE)
				.withParameters(purchaseId.toString()).go();
	}
	
	/**
	 * Returns null when the query gives no rows, which loadPurchase stores on the document
	 * unchanged.
	 */
	private DocumentTaxes loadPurchaseTaxes(UUID purchaseId) throws ConnectionException{
		
		DocumentTaxes saleTaxes = null;
		
		List<DocumentTax> listTaxes = getConnection().query("SELECT * FROM PurchaseTax WHERE PurchaseId = ? ",
				PurchaseTaxMapper.INSTANCE)
				.withParameters(purchaseId.toString()).go();
		
		if(listTaxes != null){
			if(!listTaxes.isEmpty()){
				saleTaxes = new DocumentTaxes(listTaxes);
			}
		}
		
		return saleTaxes;				
	}
	
	/**
	 * Follows the same rule as the tax loader: null when the purchase has no payment means.
	 */
	private DocumentPaymentMeans loadPurchasePaymentMeans(UUID purchaseId) throws ConnectionException{
		
		DocumentPaymentMeans payments = null;
		
		List listPayments = getConnection().query("SELECT * FROM PurchasePaymentMean WHERE PurchaseId = ? ",
				PurchasePaymentMeanMapper.INSTANCE)
				.withParameters(purchaseId.toString()).go();
		
		if(listPayments != null){
			if(!listPayments.isEmpty()){
				payments = new DocumentPaymentMeans(listPayments);
			}
		}
		
		return payments;				
	}

	/** The carriers of a transfer, in their order. */
	public List<Carrier> loadCarriers(String purchaseId) throws ConnectionException {
		// Rows are read in LineNumber order, and each is mapped column by column into a Carrier.
		// Date and SendTime are both read as timestamps.
		return getConnection().query("SELECT * FROM PurchaseCarrier WHERE PurchaseId = ? ORDER BY LineNumber", resultSet -> {
			Carrier carrier = new Carrier();
			carrier.setName(resultSet.getString("Name"));
			carrier.setAlias(resultSet.getString("Alias"));
			carrier.setShippingName(resultSet.getString("ShippingName"));
			carrier.setExpeditionNumber(resultSet.getString("ExpeditionNumber"));
			carrier.setNumberOfPackages(resultSet.getInt("NumberOfPackages"));
			carrier.setAddressId(resultSet.getInt("AddressId"));
			carrier.setDate(resultSet.getTimestamp("Date"));
			carrier.setSendTime(resultSet.getTimestamp("SendTime"));
			return carrier;
		}).withParameters(purchaseId).go();
	}
}
