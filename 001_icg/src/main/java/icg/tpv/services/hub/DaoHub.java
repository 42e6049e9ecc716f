/*
 * Stores and reads this POS's sales on hold in the HubSale tables, along with their locks, the
 * deleted-sale lists, the synchronization versions and the Z cash counters kept by the hub.
 * insertSale writes a header and then its lines, line taxes, taxes and payment means. loadSales
 * rebuilds Documents by querying each child table once per header and attaching line taxes to
 * lines by line number. Locks live in HubSaleLock, where NO_SALE marks a table lock. Lock inserts,
 * table-lock deletes, POS lock deletes, table moves and subtotal changes raise synchronization
 * version 200 through incrementVersion, so anything polling getSynchVersion(200) sees the change.
 * Methods that take a Connection do their work on the caller's connection; the others use
 * getConnection from DaoBase.
 */
package icg.tpv.services.hub;

import com.google.inject.Inject;

import icg.common.datasource.connection.Connection;
import icg.common.datasource.connection.RecordMapper;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.KeyValuePair;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentCount;
import icg.tpv.entities.document.DocumentGuid;
import icg.tpv.entities.document.DocumentGuidList;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.document.DocumentTax;
import icg.tpv.entities.document.DocumentTaxes;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.entities.kitchenScreen.KitchenScreenDocument;
import icg.tpv.entities.kitchenScreen.KitchenScreenLine;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.RoomElementHioPayInfo;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.salesOnHold.SaleOrderNumber;
import icg.tpv.entities.utilities.UuidUtils;
import icg.tpv.mappers.SaleHeaderMapper;
import icg.tpv.mappers.SaleLineMapper;
import icg.tpv.mappers.SaleLineTaxMapper;
import icg.tpv.mappers.SalePaymentMeanMapper;
import icg.tpv.mappers.SaleTaxMapper;
import icg.tpv.services.DaoBase;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The hub kept in this POS's own database (HubSale* tables): the sales on hold of the shop, their
 * locks (HubSaleLock: a table lock has the nil sale id, a sale lock room and table 0), the sales
 * deleted or to delete, and the synchronization versions (Synchronization: 100 the last version
 * taken from the cloud hub, 200 the room state changes).
 */
public class DaoHub extends DaoBase {

	/**
	 * The nil UUID, written as the SaleId of a table lock; LOCK turns it back into a null saleId
	 * when reading.
	 */
	private static final UUID NO_SALE = new UUID(0, 0);
	/**
	 * The %s receives a list of constant columns from getHeaders, so every header row carries
	 * those columns next to H.*.
	 */
	private static final String SELECT_SALE = "SELECT H.*, %s FROM HubSale H ";
	/**
	 * The %s receives constant NULL columns from loadSales; the single ? is bound to the sale id,
	 * and lines come back in LineNumber order.
	 */
	private static final String SELECT_LINE = "SELECT L.*, %s FROM HubSaleLine L WHERE L.SaleId = ? ORDER BY L.LineNumber";
	/**
	 * Each ? is bound by position from the parameter list in the private insertSale, so adding or
	 * moving a column means changing both lists in the same order.
	 */
	private static final String INSERT_SALE = "INSERT INTO HubSale (SaleId, NumericSaleId, OwnerPosId, DocumentTypeId, Alias, ShopId, PosId, StartDate, Serie, Number, Z, Date, Time, CustomerId, CashierId, CurrencyId, ExchangeRate, IsTaxIncluded, IsSubtotalized, PrintCount, TaxesAmount, NetAmount, DiscountPercentage, DiscountByAmount, DiscountType, DiscountReasonId, ServiceChargePercentage, ServiceChargeBeforeDiscounts, IsClosed, RoomId, TableId, SplitId, SplitNumber, CoverCount, ServiceTypeId, ServiceNumber, ControlCode, BlockToPrint, LoyaltyCardNumber, OrderNumber, TaxExemption, IsModifiedOffLine, OffLineEditTime, OffLineEditSellerId, OffLineEditPosId, OffLineExitTime, TicketToPrint, FixedPaymentMeanId, FixedPaymentMeanAmount, CardId, SentOrders, HubSaleStateId, Locator, IsSynchronized, DeliveryAddressId, TakeOrderDate, MinAmount, MaxAmount, AreaId, OrderTicketNumbers, OrderPrepared) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Bound positionally in insertSale's line loop; the last three columns store the product names
	 * and reference, which LINE reads back.
	 */
	private static final String INSERT_LINE = "INSERT INTO HubSaleLine (SaleId, LineNumber, InvoiceId, LineId, LineType, ProductId, ProductSizeId, ProductSizeId2, Units, Units1, Units2, Units3, Units4, ReturnedUnits, IsGift, PriceListId, DefaultPrice, Price, SellerId, WarehouseId, Discount, DiscountReasonId, DiscountAmount, DiscountAmountWithTaxes, BaseAmount, TaxesAmount, NetAmount, ServiceTypeId, IsMenu, IsKit, ModifierGroupId, ModifierLevel, ModifierType, ModifierParentLineNumber, PortionId, AggregateDiscount, AggregateDiscountWithTaxes, AggregateAmount, AggregateAmountWithTaxes, MenuProRatedPrice, MenuProRatedAmount, MenuProRatedBase, MenuProRatedTaxes, MenuProRatedDiscount, MenuComponentTaxPercentage, MenuComponentTaxId, OrderLineNumber, ReturnSaleId, ReturnLineNumber, LoyaltyCardId, KitchenOrder, SizeName, Description, MeasuringFormatId, MeasuringUnitId, Measure, ReferencePrice, IsHidden, ParentSubTotalId, DeliveryPending, IsDiscountByAmount, IsBonus, DepositParentLineNumber, DestinationWarehouseId, AdvancePaymentId, ReturnReasonId, Name, Name2, Reference) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String INSERT_LINE_TAX = "INSERT INTO HubSaleLineTax (SaleId, LineNumber, TaxLineNumber, TaxId, Percentage, IsAccumulated, IsCustomerTax, MinAmount, IncompatibleTaxId, TaxWeightPercentage) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String INSERT_TAX = "INSERT INTO HubSaleTax (SaleId, LineNumber, TaxId, TaxBase, Percentage, TaxAmount) VALUES (?, ?, ?, ?, ?, ?)";
	private static final String INSERT_PAYMENT_MEAN = "INSERT INTO HubSalePaymentMean (SaleId, LineNumber, PaymentMeanId, CashdroId, Amount, NetAmount, CurrencyId, ExchangeRate, TenderType, Type, RelatedLineNumber, EPaymentNumber, TransactionId, AuthorizationId, Token, TransactionData, IsLocked, CardHolder, CardType, CardNum, CardId) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Maps a HubSale row through the hub header mapper and then also fills orderPrepared from the
	 * OrderPrepared column.
	 */
	private static final RecordMapper<DocumentHeader> HEADER = rs -> {
		DocumentHeader header = SaleHeaderMapper.HUB_INSTANCE.map(rs);
		header.orderPrepared = rs.getBoolean("OrderPrepared");
		return header;
	};

	/**
	 * Maps a HubSaleLine row through the shared line mapper, then sets the owning sale id and the
	 * product names and reference stored with the line.
	 */
	private static final RecordMapper<DocumentLine> LINE = rs -> {
		DocumentLine line = SaleLineMapper.INSTANCE.map(rs);
		line.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
		line.setProductName(rs.getString("Name"));
		line.setProductName2(rs.getString("Name2"));
		line.productReference = rs.getString("Reference");
		return line;
	};

	/**
	 * A row exists only while a lock is held, so isLocked is always true; a NO_SALE id becomes a
	 * null saleId, which marks a table lock.
	 */
	private static final RecordMapper<LockInfo> LOCK = rs -> {
		LockInfo lock = new LockInfo();
		UUID saleId = UuidUtils.getUUID(rs, "SaleId");
		lock.saleId = NO_SALE.equals(saleId) ? null : saleId;
		lock.roomId = rs.getInt("RoomId");
		lock.tableId = rs.getInt("TableId");
		lock.shopId = rs.getInt("ShopId");
		lock.posId = rs.getInt("LockPosId");
		lock.sellerId = rs.getInt("LockSellerId");
		lock.isLocked = true;
		return lock;
	};

	@Inject
	public DaoHub(ITransactionManager transactionManager) {
		super(transactionManager);
	}

	// *** sales ***

	public void insertSale(Connection con, Document sale) throws ConnectionException {
		// Keeps the owner POS, order number and ticket numbers that the header already carries.
		insertSale(con, sale, sale.getHeader().ownerPosId, sale.getHeader().orderNumber, sale.getHeader().orderTicketNumbers);
	}

	/** The sale as sent by posId; a sale sent again keeps the kitchen order it had (orderNumber). */
	public void insertSale(Connection con, Document sale, int posId, SaleOrderNumber orderNumber) throws ConnectionException {
		// Example: a stored order number of 7 gives hadOrder true, so 7 and its ticket numbers
		// replace the header's values; a null or 0 order keeps the header's.
		boolean hadOrder = orderNumber != null && orderNumber.orderNumber > 0;
		insertSale(con, sale, posId, hadOrder ? orderNumber.orderNumber : sale.getHeader().orderNumber,
				hadOrder ? orderNumber.orderTicketNumbers : sale.getHeader().orderTicketNumbers);
	}

	/**
	 * Everything runs on con, so the header and all its child rows belong to the caller's
	 * transaction; a failure partway leaves only what that transaction keeps.
	 */
	private void insertSale(Connection con, Document sale, int ownerPosId, int orderNumber, String orderTicketNumbers) throws ConnectionException {
		DocumentHeader h = sale.getHeader();
		UUID saleId = h.getDocumentId();
		con.execute(INSERT_SALE).withParameters(h.getDocumentId(), h.numericId, ownerPosId, h.documentTypeId, h.alias, h.shopId, h.posId, h.getStartDate(), h.getSerie(), h.number, h.z, h.getDate(), h.getTime(), h.customerId, h.cashierId, h.currencyId, h.exchangeRate, h.isTaxIncluded, h.isSubTotalized, h.printCount, h.getTaxesAmount(), h.getNetAmount(), h.getDiscountPercentage(), h.getDiscountByAmount(), h.discountType, h.discountReasonId, h.getServiceChargePercentage(), h.serviceChargeBeforeDiscounts, h.isClosed, h.roomId, h.tableId, h.splitId, h.splitNumber, h.coverCount, h.serviceTypeId, h.serviceNumber, h.controlCode, h.blockToPrint, h.loyaltyCardNumber, orderNumber, h.taxExemption, h.isModifiedOffLine, h.getOffLineEditTime(), h.offLineEditSellerId, h.offLineEditPosId, h.getOffLineExitTime(), h.ticketToPrint, h.fixedPaymentMeanId, h.fixedPaymentMeanAmount, h.cardId, h.getSentOrders(), h.hubSaleStateId, h.getHubSaleLocator(), h.isSynchronized, h.deliveryAddressId, h.getTakeOrderDate(), h.minAmount, h.maxAmount, h.areaId, orderTicketNumbers, h.orderPrepared).go();
		// The SaleId bound to each line and tax row comes from the header, not from the line, so
		// every child row points at this sale.
		for (DocumentLine l : sale.getLines()) {
			con.execute(INSERT_LINE).withParameters(saleId, l.lineNumber, l.getInvoiceId(), l.lineId, l.lineType, l.productId, l.productSizeId, l.productSizeId2, l.getUnits(), l.getUnits1(), l.getUnits2(), l.getUnits3(), l.getUnits4(), l.returnedUnits, l.isGift, l.priceListId, l.getDefaultPrice(), l.getPrice(), l.sellerId, l.warehouseId, l.discount, l.discountReasonId, l.discountAmount, l.discountAmountWithTaxes, l.getBaseAmount(), l.getTaxesAmount(), l.getNetAmount(), l.serviceTypeId, l.isMenu, l.isKit, l.modifierGroupId, l.modifierLevel, l.modifierType, l.modifierParentLineNumber, l.portionId, l.getAggregateDiscount(), l.getAggregateDiscountWithTaxes(), l.getAggregateAmount(), l.getAggregateAmountWithTaxes(), l.menuProRatedPrice, l.menuProRatedAmount, l.menuProRatedBase, l.menuProRatedTaxes, l.menuProRatedDiscount, l.menuComponentTaxPercentage, l.menuComponentTaxId, l.orderLineNumber, l.returnSaleId, l.returnLineNumber, l.loyaltyCardId, l.kitchenOrder, l.getSizeName(), l.getDescription(), l.measuringFormatId, l.measuringUnitId, l.measure, l.referencePrice, l.isHidden, l.parentSubTotalId, l.isDeliveryPending(), l.isDiscountByAmount, l.isBonus(), l.depositParentLineNumber, l.destinationWarehouseId, l.advancePaymentId, l.returnReasonId, l.getProductName(), l.getProductName2(), l.productReference).go();
			for (DocumentLineTax t : l.getTaxes())
				con.execute(INSERT_LINE_TAX).withParameters(saleId, t.lineNumber, t.taxLineNumber, t.taxId, t.percentage, t.isAccumulated, t.isCustomerTax, t.minAmount, t.incompatibleTaxId, t.taxWeightPercentage).go();
		}
		// Sale taxes and payment means are written once per sale, after all lines and line taxes.
		for (DocumentTax t : sale.getTaxes())
			con.execute(INSERT_TAX).withParameters(saleId, t.lineNumber, t.taxId, t.getTaxBase(), t.percentage, t.getTaxAmount()).go();
		for (DocumentPaymentMean p : sale.getPaymentMeans())
			con.execute(INSERT_PAYMENT_MEAN).withParameters(saleId, p.lineNumber, p.paymentMeanId, p.cashdroId, p.getAmount(), p.getNetAmount(), p.currencyId, p.exchangeRate, p.tenderType, p.type, p.relatedLineNumber, p.ePaymentNumber, p.transactionId, p.authorizationId, p.token, p.transactionData, p.isLocked, p.cardHolder, p.cardType, p.cardNum, p.cardId).go();
	}

	public boolean existsSalesOnHold(Connection con, UUID saleId) throws ConnectionException {
		// Runs on the caller's connection, so it sees rows inserted earlier in the same
		// transaction.
		return con.getNumber("SELECT COUNT(*) FROM HubSale WHERE SaleId = ?", 0).withParameters(saleId).go().intValue() > 0;
	}

	public boolean existsSalesOnHold(int shopId) throws ConnectionException {
		return getConnection().getNumber("SELECT COUNT(*) FROM HubSale WHERE ShopId = ?", 0).withParameters(shopId).go().intValue() > 0;
	}

	/**
	 * Never returns null: if the sale has no row, the result is a freshly built SaleOrderNumber,
	 * which has the shape the insertSale(con, sale, posId, orderNumber) overload checks.
	 */
	public SaleOrderNumber getActualOrder(Connection con, UUID saleId) throws ConnectionException {
		SaleOrderNumber order = con.getEntity("SELECT OrderNumber, OrderTicketNumbers FROM HubSale WHERE SaleId = ?", rs -> {
			SaleOrderNumber o = new SaleOrderNumber();
			o.orderNumber = rs.getInt("OrderNumber");
			o.orderTicketNumbers = rs.getString("OrderTicketNumbers");
			return o;
		}).withParameters(saleId).go();
		return order != null ? order : new SaleOrderNumber();
	}

	/** Lines, taxes and payment means go with the header (ON DELETE CASCADE). */
	public void deleteSale(Connection con, UUID saleId) throws ConnectionException {
		// Line taxes first, then lines, then the header, so child rows are removed before the row
		// they belong to.
		con.execute("DELETE FROM HubSaleLineTax WHERE SaleId = ?").withParameters(saleId).go();
		con.execute("DELETE FROM HubSaleLine WHERE SaleId = ?").withParameters(saleId).go();
		con.execute("DELETE FROM HubSale WHERE SaleId = ?").withParameters(saleId).go();
	}

	public void deleteSale(UUID saleId) throws ConnectionException {
		deleteSale(getConnection(), saleId);
	}

	public void emptyHubSale(Connection con) throws ConnectionException {
		// Same child-first order as deleteSale, but with no WHERE clause, so every held sale of
		// every shop is removed.
		con.execute("DELETE FROM HubSaleLineTax").go();
		con.execute("DELETE FROM HubSaleLine").go();
		con.execute("DELETE FROM HubSale").go();
	}

	/** A failure comes out unchecked: the hub editors call this outside any database handling. */
	public void emptyHubSale() {
		try {
			emptyHubSale(getConnection());
		} catch (ConnectionException e) {
			// The ConnectionException becomes an IllegalStateException that keeps the original as
			// its cause.
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Null when there is no such sale. */
	public List<Document> getSales(List<String> saleIds) throws ConnectionException {
		// The ids are copied into a List<Object> only to get the Object[] that getHeaders takes;
		// placeholders adds one ? per id.
		List<Object> parameters = new ArrayList<>(saleIds);
		return loadSales(getHeaders("WHERE H.SaleId IN (" + placeholders(saleIds.size()) + ") ORDER BY H.SplitNumber", parameters.toArray()));
	}

	public List<Document> getSales(int roomId, int tableId) throws ConnectionException {
		return loadSales(getHeaders("WHERE H.RoomId = ? AND H.TableId = ? ORDER BY H.SplitNumber", roomId, tableId));
	}

	public List<Document> getHubSales(HubSaleFilter filter) throws ConnectionException {
		// The ShopId placeholder always comes first, so filter.shopId is added to parameters
		// before any optional clause.
		StringBuilder where = new StringBuilder("WHERE H.ShopId = ?");
		List<Object> parameters = new ArrayList<>();
		parameters.add(filter.shopId);
		// Each optional clause is appended in the same order as its parameter. Example: shop 1
		// with both flags and posId 3 gives "... ShopId = ? AND H.IsSynchronized = FALSE AND
		// H.OwnerPosId <> ?" with parameters [1, 3].
		if (filter.isFilteredByNotSynchronized)
			where.append(" AND H.IsSynchronized = FALSE");
		if (filter.isFilteredBySynchPosId) {
			where.append(" AND H.OwnerPosId <> ?");
			parameters.add(filter.posId);
		}
		List<Document> sales = loadSales(getHeaders(where.append(" ORDER BY H.Date, H.Time").toString(), parameters.toArray()));
		// loadSales returns null when no header matches; here that becomes an empty list.
		return sales != null ? sales : new ArrayList<>();
	}

	private List<DocumentHeader> getHeaders(String where, Object... parameters) throws ConnectionException {
		// The NULL columns, and IsoDocumentId as an empty string, are added as constants so the
		// mapped header has a value for each of them; where carries its own WHERE and ORDER BY
		// text.
		return getConnection().query(String.format(SELECT_SALE, "NULL AS ApplyDiscountAfterTaxes, NULL AS CalculateOptions, NULL AS CustomerPayDiscountTaxes, NULL AS DeliveryDate, NULL AS DeliveryStateId, '' AS IsoDocumentId, NULL AS IsPriceListFixesByAPI, NULL AS IsRoomCharge, NULL AS ModifyAfterImport, NULL AS Observations, NULL AS OriginPosId, NULL AS ResolutionDate, NULL AS ResolutionNumber, NULL AS SourceSaleId, NULL AS TotalHeaderDiscount, NULL AS TotalHeaderDiscountWithTaxes, NULL AS TotalLinesDiscount, NULL AS TotalLinesDiscountWithTaxes") + where, HEADER).withParameters(parameters).go();
	}

	private List<Document> loadSales(List<DocumentHeader> headers) throws ConnectionException {
		// Returns null rather than an empty list for no headers; getSales passes this null on,
		// while getHubSales replaces it.
		if (headers.isEmpty())
			return null;
		List<Document> sales = new ArrayList<>();
		for (DocumentHeader header : headers) {
			UUID saleId = header.getDocumentId();
			Document sale = new Document();
			sale.setHeader(header);
			// Four queries per header (lines, line taxes, taxes, payment means), so the query
			// count grows with the number of sales loaded.
			List<DocumentLine> lines = getConnection().query(String.format(SELECT_LINE, "NULL AS AccountingBaseAmount, NULL AS AccountingTaxesAmount, NULL AS BaseAmountBeforePromo, NULL AS ColorName, NULL AS DeliveryNoteLineNumber, NULL AS DiscountAmountBeforePromo, NULL AS DiscountBeforePromo, NULL AS Duration, NULL AS IsDefaultProduct, NULL AS IsFixed, NULL AS MeasureInitials, NULL AS NetAmountBeforePromo, NULL AS OfferDiscountedAmount, NULL AS OfferId, NULL AS PaymentMeanLineNumber, NULL AS SellerName, NULL AS TaxesBeforePromo, NULL AS UnitsAlreadyPrinted"), LINE).withParameters(saleId).go();
			List<DocumentLineTax> lineTaxes = getConnection().query("SELECT * FROM HubSaleLineTax WHERE SaleId = ? ORDER BY LineNumber, TaxLineNumber", SaleLineTaxMapper.INSTANCE)
					.withParameters(saleId).go();
			// Every line tax is compared with every line, and each tax goes to all lines with the
			// same lineNumber; a tax whose number matches no line is dropped.
			for (DocumentLine line : lines)
				for (DocumentLineTax tax : lineTaxes)
					if (tax.lineNumber == line.lineNumber)
						line.getTaxes().add(tax);
			sale.setLines(new DocumentLines(lines));
			List<DocumentTax> taxes = getConnection().query("SELECT * FROM HubSaleTax WHERE SaleId = ? ORDER BY LineNumber", SaleTaxMapper.INSTANCE).withParameters(saleId).go();
			sale.setTaxes(new DocumentTaxes(taxes));
			// The payment mean query adds an empty Name column beside the stored ones.
			List<DocumentPaymentMean> paymentMeans = getConnection().query("SELECT *, '' AS Name FROM HubSalePaymentMean WHERE SaleId = ? ORDER BY LineNumber", SalePaymentMeanMapper.INSTANCE)
					.withParameters(saleId).go();
			sale.setPaymentMeans(new DocumentPaymentMeans(paymentMeans));
			// The Document's new flag is set to false, which marks it as loaded from storage
			// rather than created.
			sale.setNew(false);
			sales.add(sale);
		}
		return sales;
	}

	public List<DocumentHeader> getSaleHeaders(String alias) throws ConnectionException {
		return getHeaders("WHERE H.Alias = ? ORDER BY H.SplitNumber", alias);
	}

	public List<DocumentHeader> getSaleHeaders(int roomId, int tableId) throws ConnectionException {
		return getHeaders("WHERE H.RoomId = ? AND H.TableId = ? ORDER BY H.SplitNumber", roomId, tableId);
	}

	public List<DocumentHeader> getSaleHeaders(UUID saleId) throws ConnectionException {
		return getHeaders("WHERE H.SaleId = ?", saleId);
	}

	public List<DocumentHeader> getSaleOnHoldHeaders() throws ConnectionException {
		return getHeaders("ORDER BY H.Date DESC, H.Time DESC, H.SplitNumber");
	}

	public UUID getSaleIdBySellerId(int sellerId) throws ConnectionException {
		// COALESCE makes a null RoomId count as room 0, so only sales outside a room match; the
		// newest by Date and Time wins, and the result is null when there is none.
		List<UUID> ids = getConnection().query("SELECT SaleId FROM HubSale WHERE CashierId = ? AND COALESCE(RoomId, 0) = 0 ORDER BY Date DESC, Time DESC LIMIT 1",
				rs -> UuidUtils.getUUID(rs, "SaleId")).withParameters(sellerId).go();
		return ids.isEmpty() ? null : ids.get(0);
	}

	public List<String> getSaleIdListBySplitId(String splitId) throws ConnectionException {
		// Ids come back as strings, in SplitNumber order.
		return getConnection().query("SELECT SaleId FROM HubSale WHERE SplitId = ? ORDER BY SplitNumber", rs -> rs.getString("SaleId"))
				.withParameters(splitId).go();
	}

	/** The ids of the sales already synchronized with the hub; none when they cannot be read. */
	public List<UUID> getSynchronizedSaleIds() {
		try {
			// A read failure is swallowed and the method returns an empty list, so callers cannot
			// tell a failure from having no synchronized sales.
			return getConnection().query("SELECT SaleId FROM HubSale WHERE IsSynchronized = TRUE", rs -> UuidUtils.getUUID(rs, "SaleId")).go();
		} catch (ConnectionException e) {
			return new java.util.ArrayList<>();
		}
	}

	public void setIsSynchronized(UUID saleId, boolean isSynchronized) throws ConnectionException {
		getConnection().execute("UPDATE HubSale SET IsSynchronized = ? WHERE SaleId = ?").withParameters(isSynchronized, saleId).go();
	}

	public void setSaleSubtotalized(UUID saleId) throws ConnectionException {
		setSubtotalized(saleId, true);
	}

	public void cancelSubtotal(UUID saleId) throws ConnectionException {
		setSubtotalized(saleId, false);
	}

	/**
	 * Both setSaleSubtotalized and cancelSubtotal come here, and each one raises version 200 after
	 * the update.
	 */
	private void setSubtotalized(UUID saleId, boolean subtotalized) throws ConnectionException {
		getConnection().execute("UPDATE HubSale SET IsSubtotalized = ? WHERE SaleId = ?").withParameters(subtotalized, saleId).go();
		incrementVersion(200);
	}

	public void updateSaleKitchenState(DocumentHeader header) throws ConnectionException {
		// Writes the header's order number and prepared flag as they are; unlike the subtotal and
		// lock changes, it does not raise a version.
		getConnection().execute("UPDATE HubSale SET OrderNumber = ?, OrderPrepared = ? WHERE SaleId = ?")
				.withParameters(header.orderNumber, header.orderPrepared, header.getDocumentId()).go();
	}

	/** A sale that reaches the kitchen screens for the first time takes the next kitchen order number. */
	public void initializeOrderNumber(KitchenScreenDocument document, List<KitchenScreenLine> lines) throws ConnectionException {
		// Only a sale whose OrderNumber is null or 0 is numbered, so a second call leaves the
		// number unchanged. Example: the highest OrderNumber in HubSale is 41, so this sale gets
		// 42 and OrderPrepared becomes FALSE.
		getConnection().execute("UPDATE HubSale SET OrderPrepared = FALSE, OrderNumber = (SELECT COALESCE(MAX(OrderNumber), 0) + 1 FROM HubSale) \n"
				+ " WHERE SaleId = ? AND COALESCE(OrderNumber, 0) = 0").withParameters(document.saleId).go();
	}

	public void changeRoomAndTable(int roomId, int tableId, int newRoomId, int newTableId, String alias) throws ConnectionException {
		// Moves every sale held on the old table. A null alias keeps each sale's own alias through
		// COALESCE; a non-null alias replaces all of them.
		getConnection().execute("UPDATE HubSale SET RoomId = ?, TableId = ?, Alias = COALESCE(?, Alias) WHERE RoomId = ? AND TableId = ?")
				.withParameters(newRoomId, newTableId, alias, roomId, tableId).go();
		incrementVersion(200);
	}

	public boolean tableHasLocalDocuments(int roomId, int tableId) {
		try {
			// A query failure is reported as false, meaning the table is not occupied.
			return getConnection().getNumber("SELECT COUNT(*) FROM HubSale WHERE RoomId = ? AND TableId = ?", 0).withParameters(roomId, tableId).go().intValue() > 0;
		} catch (ConnectionException e) {
			return false;
		}
	}

	public String getNextAlias() throws ConnectionException {
		int last = 0;
		// TRIM lets " 12 " match. The pattern allows at most nine digits, so parseInt cannot
		// overflow. Example: aliases "3", " 12 " and "A5" give last 12, and the method returns
		// "13".
		for (String alias : getConnection().query("SELECT DISTINCT TRIM(Alias) AS Alias FROM HubSale", rs -> rs.getString("Alias")).go())
			if (alias != null && alias.matches("[0-9]{1,9}"))
				last = Math.max(last, Integer.parseInt(alias));
		// When no alias is numeric, last stays 0 and the first alias is "1".
		return String.valueOf(last + 1);
	}

	public List<DocumentCount> getSalesCountBySeller() throws ConnectionException {
		// One DocumentCount per CashierId value found in HubSale.
		return getConnection().query("SELECT CashierId, COUNT(*) AS SalesCount FROM HubSale GROUP BY CashierId", rs -> {
			DocumentCount count = new DocumentCount();
			count.sellerId = rs.getInt("CashierId");
			count.count = rs.getInt("SalesCount");
			return count;
		}).go();
	}

	/** key: the number of sales on hold of the shop, value: their net amount. */
	public KeyValuePair<BigDecimal> getOnHoldCountAndAmount(int shopId) throws ConnectionException {
		// Without GROUP BY the aggregate always returns one row; COALESCE makes the amount 0
		// instead of null when the shop has no sales, and the count goes into the key as a string.
		return getConnection().getEntity("SELECT COUNT(*) AS SalesCount, COALESCE(SUM(NetAmount), 0) AS Amount FROM HubSale WHERE ShopId = ?",
				rs -> new KeyValuePair<>(String.valueOf(rs.getInt("SalesCount")), rs.getBigDecimal("Amount"))).withParameters(shopId).go();
	}

	// *** deleted sales ***

	public void insertHubSaleDeleted(Connection con, UUID saleId) throws ConnectionException {
		// MERGE on the SaleId key means recording the same sale twice still leaves a single row.
		con.execute("MERGE INTO HubSaleDeleted (SaleId) KEY (SaleId) VALUES (?)").withParameters(saleId).go();
	}

	public void insertHubSaleDeleted(UUID saleId) throws ConnectionException {
		insertHubSaleDeleted(getConnection(), saleId);
	}

	public List<DocumentGuid> getHubSalesDeleted() throws ConnectionException {
		return getConnection().query("SELECT SaleId FROM HubSaleDeleted", rs -> {
			DocumentGuid guid = new DocumentGuid();
			guid.setDocumentId(UuidUtils.getUUID(rs, "SaleId"));
			return guid;
		}).go();
	}

	public void removeFromHubSaleDeleted(DocumentGuidList deleted) throws ConnectionException {
		// Runs one DELETE per id; an id that is not in the table deletes nothing.
		for (DocumentGuid guid : deleted.list)
			getConnection().execute("DELETE FROM HubSaleDeleted WHERE SaleId = ?").withParameters(guid.getDocumentId()).go();
	}

	/** A sale whose deletion could not reach the net hub, kept to delete it there later. */
	public void insertIntoHubSaleToDelete(UUID saleId) {
		try {
			// The same keyed MERGE as insertHubSaleDeleted, so repeated calls are harmless.
			getConnection().execute("MERGE INTO HubSaleToDelete (SaleId) KEY (SaleId) VALUES (?)").withParameters(saleId).go();
		} catch (ConnectionException e) {
			// The failure is printed to standard output and not rethrown, so the caller goes on as
			// if the sale had been recorded.
			e.printStackTrace(System.out);
		}
	}

	// *** locks ***

	/** Locks the table for lockInfo's POS and seller unless another POS holds it; gives the lock that stands. */
	public LockInfo lockTable(LockInfo lockInfo) throws ConnectionException {
		// Any existing table lock, held by this POS or another, is returned unchanged and nothing
		// is inserted; the caller compares its posId to find out who holds it.
		LockInfo current = findTableLock(lockInfo.roomId, lockInfo.tableId);
		if (current != null)
			return current;
		// A table lock is stored with the NO_SALE id and the given room and table.
		insertLock(NO_SALE, lockInfo.roomId, lockInfo.tableId, lockInfo);
		return lockInfo;
	}

	/** Locks every sale for lockInfo's POS unless another POS holds one of them; gives that lock, or lockInfo. */
	public LockInfo lockSaleIds(List<String> saleIds, LockInfo lockInfo) throws ConnectionException {
		// All ids are checked before anything changes, so a lock held by another POS leaves every
		// sale as it was. A lock held by this same POS does not block.
		for (String saleId : saleIds) {
			LockInfo current = getConnection().getEntity("SELECT * FROM HubSaleLock WHERE SaleId = ? AND LockPosId <> ?", LOCK)
					.withParameters(saleId, lockInfo.posId).go();
			if (current != null)
				return current;
		}
		// This POS's own earlier locks on these sales are removed, so the insert that follows does
		// not duplicate them and carries a fresh date and seller.
		for (String saleId : saleIds)
			getConnection().execute("DELETE FROM HubSaleLock WHERE SaleId = ?").withParameters(saleId).go();
		for (String saleId : saleIds)
			insertLock(UUID.fromString(saleId), 0, 0, lockInfo);
		return lockInfo;
	}

	private void insertLock(UUID saleId, int roomId, int tableId, LockInfo lockInfo) throws ConnectionException {
		getConnection().execute("INSERT INTO HubSaleLock (SaleId, RoomId, TableId, ShopId, LockPosId, LockDate, LockSellerId) VALUES (?, ?, ?, ?, ?, ?, ?)")
				.withParameters(saleId, roomId, tableId, lockInfo.shopId, lockInfo.posId, new Timestamp(System.currentTimeMillis()), lockInfo.sellerId).go();
		incrementVersion(200);
	}

	/** Null when the table is free. */
	/** The table's lock (isLocked false when none) and whether sales are held on it (isOccupied). */
	public LockInfo getTableLockInfo(int roomId, int tableId) throws ConnectionException {
		// When the table has no lock, a new LockInfo holding only the room and table is returned
		// instead, so the result is never null.
		LockInfo lock = findTableLock(roomId, tableId);
		if (lock == null) {
			lock = new LockInfo();
			lock.roomId = roomId;
			lock.tableId = tableId;
		}
		// Occupancy comes from tableHasLocalDocuments, which reports false when its query fails.
		lock.isOccupied = tableHasLocalDocuments(roomId, tableId);
		return lock;
	}

	/** Null when the table is not locked. */
	private LockInfo findTableLock(int roomId, int tableId) throws ConnectionException {
		// Filtering on NO_SALE keeps sale locks out, so only the table's own lock can be returned.
		return getConnection().getEntity("SELECT * FROM HubSaleLock WHERE SaleId = ? AND RoomId = ? AND TableId = ?", LOCK).withParameters(NO_SALE, roomId, tableId).go();
	}

	public boolean isTableLocked(int roomId, int tableId) throws ConnectionException {
		return findTableLock(roomId, tableId) != null;
	}

	public boolean isDocumentLocked(UUID saleId) throws ConnectionException {
		// Counts any lock row for the sale, whichever POS holds it.
		return getConnection().getNumber("SELECT COUNT(*) FROM HubSaleLock WHERE SaleId = ?", 0).withParameters(saleId).go().intValue() > 0;
	}

	/** In free service the seller's sales are locked as table sellerId of room 0. */
	public boolean isSellerSaleOnHoldLocked(int sellerId, int posId) throws ConnectionException {
		// Room 0 and table sellerId together look up the seller's lock. A lock held by posId
		// itself gives false; only another POS's lock gives true.
		LockInfo lock = findTableLock(0, sellerId);
		return lock != null && lock.posId != posId;
	}

	public SaleOnHoldInfo getDocumentLockInfo(UUID saleId) throws ConnectionException {
		SaleOnHoldInfo info = new SaleOnHoldInfo();
		info.saleId = saleId;
		// When there is no lock, isLocked and sellerId keep the values SaleOnHoldInfo starts with.
		LockInfo lock = getConnection().getEntity("SELECT * FROM HubSaleLock WHERE SaleId = ?", LOCK).withParameters(saleId).go();
		if (lock != null) {
			info.isLocked = true;
			info.sellerId = lock.sellerId;
		}
		return info;
	}

	public void deleteLock(Connection con, int roomId, int tableId) throws ConnectionException {
		// Removes only the table lock, since the NO_SALE filter spares sale locks on that room and
		// table; the version increment runs on the same connection.
		con.execute("DELETE FROM HubSaleLock WHERE SaleId = ? AND RoomId = ? AND TableId = ?").withParameters(NO_SALE, roomId, tableId).go();
		incrementVersion(con, 200);
	}

	public void deleteLock(int roomId, int tableId) throws ConnectionException {
		deleteLock(getConnection(), roomId, tableId);
	}

	public void deleteLock(Connection con, UUID saleId) throws ConnectionException {
		// Removes every lock row for the sale, and unlike the table variant it does not raise
		// version 200.
		con.execute("DELETE FROM HubSaleLock WHERE SaleId = ?").withParameters(saleId).go();
	}

	public void deleteLock(UUID saleId) throws ConnectionException {
		deleteLock(getConnection(), saleId);
	}

	public void deleteLocks(List<String> saleIds) throws ConnectionException {
		// Null entries are skipped; each other id must parse as a UUID.
		for (String saleId : saleIds)
			if (saleId != null)
				deleteLock(UUID.fromString(saleId));
	}

	public void deletePosLocks(int posId) throws ConnectionException {
		// Removes every table and sale lock held by the POS, then raises version 200 once.
		getConnection().execute("DELETE FROM HubSaleLock WHERE LockPosId = ?").withParameters(posId).go();
		incrementVersion(200);
	}

	/** Lock codes as getLockCodeOfSale makes them, one per lock. */
	public Set<String> getTableLockSet() throws ConnectionException {
		// The HashSet removes duplicate codes. Each row goes through LOCK first, so a table lock
		// has a null saleId when its code is built.
		return new HashSet<>(getConnection().query("SELECT * FROM HubSaleLock", rs -> {
			LockInfo lock = LOCK.map(rs);
			return getLockCodeOfSale(lock.saleId, lock.tableId, lock.roomId);
		}).go());
	}

	/** "room-table" for a sale at a table, else the sale id. */
	public String getLockCodeOfSale(UUID saleId, int tableId, int roomId) {
		// Example: table 5 in room 2 gives "2-5", and a seller's free-service lock for seller 4
		// gives "0-4"; a sale lock (table 0) gives the sale id's text.
		return tableId > 0 ? roomId + "-" + tableId : String.valueOf(saleId);
	}

	// *** room state ***

	public List<RoomElementState> getRoomState(int roomId) throws ConnectionException {
		// The union merges per-table sale aggregates with one row per table lock, and the outer
		// GROUP BY makes one row per table. Example: 2 sales plus a lock give Locked true and
		// NumberOfDocs MAX(2, 0) = 2; a lock alone gives 0 documents.
		return getConnection().query("SELECT TableId, MAX(Locked) AS Locked, MAX(NumberOfDocs) AS NumberOfDocs, MAX(SellerId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized, \n"
				+ " MAX(OrderNumber) AS OrderNumber FROM ( \n"
				+ "  SELECT TableId, FALSE AS Locked, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized, MAX(OrderNumber) AS OrderNumber \n"
				+ "  FROM HubSale WHERE RoomId = ? GROUP BY TableId \n"
				+ "  UNION ALL SELECT TableId, TRUE, 0, 0, FALSE, 0 FROM HubSaleLock WHERE SaleId = ? AND RoomId = ? \n"
				+ ") X GROUP BY TableId", rs -> roomElementState(rs, roomId, rs.getInt("TableId")))
				.withParameters(roomId, NO_SALE, roomId).go();
	}

	public TableState getTableState(int roomId, int tableId) throws ConnectionException {
		// Without GROUP BY this always returns one row. For an empty, unlocked table the
		// aggregates are NULL, which JDBC's getInt and getBoolean read as 0 and false.
		RoomElementState state = getConnection().getEntity("SELECT MAX(Locked) AS Locked, SUM(NumberOfDocs) AS NumberOfDocs, MAX(SellerId) AS SellerId, \n"
				+ " MAX(IsSubtotalized) AS IsSubtotalized, MAX(OrderNumber) AS OrderNumber FROM ( \n"
				+ "  SELECT FALSE AS Locked, COUNT(*) AS NumberOfDocs, MAX(CashierId) AS SellerId, MAX(IsSubtotalized) AS IsSubtotalized, MAX(OrderNumber) AS OrderNumber \n"
				+ "  FROM HubSale WHERE RoomId = ? AND TableId = ? \n"
				+ "  UNION ALL SELECT TRUE, 0, 0, FALSE, 0 FROM HubSaleLock WHERE SaleId = ? AND RoomId = ? AND TableId = ? \n"
				+ ") X", rs -> roomElementState(rs, roomId, tableId)).withParameters(roomId, tableId, NO_SALE, roomId, tableId).go();
		// The TableState pairs the aggregate with the lock row itself, which is null when the
		// table is not locked.
		return new TableState(state, findTableLock(roomId, tableId));
	}

	/** A subtotalized table shows state -100. */
	private static RoomElementState roomElementState(java.sql.ResultSet rs, int roomId, int tableId) throws java.sql.SQLException {
		RoomElementState state = new RoomElementState();
		state.roomId = roomId;
		state.elementId = tableId;
		// The locked value is written both through setLocked and directly into the isLocked field.
		state.setLocked(rs.getBoolean("Locked"));
		state.isLocked = rs.getBoolean("Locked");
		state.numberOfDocuments = rs.getInt("NumberOfDocs");
		state.sellerId = rs.getInt("SellerId");
		state.orderNumber = rs.getInt("OrderNumber");
		// Any other table keeps the state value that RoomElementState starts with.
		if (rs.getBoolean("IsSubtotalized"))
			state.state = -100;
		return state;
	}

	public void updateRoomElementHioPayInfo(RoomElementHioPayInfo info) throws ConnectionException {
		// Writes to RoomElement, not to the hub tables, and does not raise any version.
		getConnection().execute("UPDATE RoomElement SET IsHioPayLocked = ?, MinAmount = ?, MaxAmount = ? WHERE RoomId = ? AND ElementId = ?")
				.withParameters(info.isHioPayLocked, info.minAmount, info.maxAmount, info.roomId, info.elementId).go();
	}

	// *** versions ***

	public long getSynchVersion(int synchId) throws ConnectionException {
		// Returns 0 when the SynchId has no row yet.
		return getConnection().getNumber("SELECT Version FROM Synchronization WHERE SynchId = ?", 0L).withParameters(synchId).go().longValue();
	}

	public void saveSynchVersion(Connection con, int synchId, long version) throws ConnectionException {
		// A keyed MERGE, so it inserts the first version and overwrites it afterwards.
		con.execute("MERGE INTO Synchronization (SynchId, Version) KEY (SynchId) VALUES (?, ?)").withParameters(synchId, version).go();
	}

	public void incrementVersion(Connection con, int synchId) throws ConnectionException {
		// synchId is bound twice, once as the key and once inside the subquery. A missing row
		// starts at 1; example: version 7 becomes 8.
		con.execute("MERGE INTO Synchronization (SynchId, Version) KEY (SynchId) \n"
				+ " VALUES (?, COALESCE((SELECT Version FROM Synchronization WHERE SynchId = ?), 0) + 1)").withParameters(synchId, synchId).go();
	}

	public void incrementVersion(int synchId) throws ConnectionException {
		incrementVersion(getConnection(), synchId);
	}

	// *** cash counts kept by the hub ***

	public int getNextCashCountNumber(int posId, int cashType) throws ConnectionException {
		// Returns the stored last number plus one, so a POS with no counter row for that cash type
		// gets 1.
		return getConnection().getNumber("SELECT Number FROM CashCounters WHERE CashType = ? AND PosId = ?", 0).withParameters(cashType, posId).go().intValue() + 1;
	}

	/**
	 * Closes Z number z of the POS and records it as the POS's last Z, whether the POS closes its
	 * own (false) or another POS closes it through this net server (true).
	 */
	public void closeCashCount(int posId, int z, boolean byNetServer) throws ConnectionException {
		// Both statements use cash type 6. The MERGE stores z as the last number, so
		// getNextCashCountNumber(posId, 6) then returns z + 1; example: closing Z 15 makes the
		// next one 16.
		getConnection().execute("UPDATE CashCount SET IsClosed = TRUE WHERE PosId = ? AND Number = ? AND CashType = 6").withParameters(posId, z).go();
		getConnection().execute("MERGE INTO CashCounters (CashType, PosId, Number) KEY (CashType, PosId) VALUES (6, ?, ?)").withParameters(posId, z).go();
	}

	/** Once uploaded to the cloud, the open Z held here are dropped. */
	/** A failure comes out unchecked, as emptyHubSale's. */
	public void deleteOpenCashCounts() {
		try {
			// Only cash type 6 rows that are still open are removed; closed ones stay.
			getConnection().execute("DELETE FROM CashCount WHERE CashType = 6 AND IsClosed = FALSE").go();
		} catch (ConnectionException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Builds one ? per value separated by commas, for example 3 gives "?, ?, ?"; a count of 0
	 * gives an empty string.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++)
			sb.append(i == 0 ? "?" : ", ?");
		return sb.toString();
	}
}
