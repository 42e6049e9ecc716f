package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.android.document.receipt.ReceiptDesign;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A sale, purchase or cash document: header, lines, payment means and tax summary. Header
 * discount, service charge and rounding live in the header while editing and become lines of
 * type 1, 2 and 4 when the document is saved as an invoice.
 */
@Root(strict = false)
public class Document extends BaseEntity {
	public static final int HEADER_DISCOUNT_LINE = 1;
	public static final int SERVICE_CHARGE_LINE = 2;
	public static final int ROUNDING_LINE = 4;

	@Element(required = false)
	private DocumentHeader header = new DocumentHeader();
	@ElementList(required = false, type = DocumentLine.class)
	private DocumentLines lines = new DocumentLines();
	@ElementList(required = false, type = DocumentPaymentMean.class)
	private DocumentPaymentMeans paymentMeans = new DocumentPaymentMeans();
	@ElementList(required = false, type = DocumentTax.class)
	private DocumentTaxes taxes = new DocumentTaxes();
	@ElementList(required = false)
	private List<DocumentData> documentDataList = new ArrayList<>();
	@ElementList(required = false)
	public List<DocumentLineSummary> summaryLines = new ArrayList<>();
	@ElementList(required = false)
	public List<DocumentOffer> offers = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentPromotion> documentPromotions = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentReceiptLine> receiptLines = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentCoupon> coupons = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentMixMatchCoupon> mixMatchCoupons = new ArrayList<>();
	@ElementList(required = false)
	private List<String> mixMatchUsedCouponIds = new ArrayList<>();
	@ElementList(required = false)
	private List<Long> onlyOneApplicationMixMatchIds = new ArrayList<>();
	@ElementList(required = false)
	private List<CashInDocument> cashInDocuments = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentCoupon> printableCoupons = new ArrayList<>();
	@Element(required = false)
	private DocumentTaxFree taxFree = new DocumentTaxFree();
	@Element(required = false)
	public SubTotal subTotal;
	@Element(required = false)
	public PaymentReceipt paymentReceipt;
	@Element(required = false)
	private String apiAction = "";
	@Element(required = false)
	public String docPrintAction;
	@Element(required = false)
	public String carriers;
	@Element(required = false)
	private String eAN13BarcodeData = "";
	@Element(required = false)
	private String qrURL = "";
	@Element(required = false)
	private String pickupCode;
	@Element(required = false)
	private String tableUUID = "";
	@Element(required = false)
	private String serieInitDate;
	@Element(required = false)
	private String serieExpirationDate;
	@Element(required = false)
	private int documentKind;
	@Element(required = false)
	private int unitsEntryTickets;
	@Element(required = false)
	private Date importDate;
	@Element(required = false)
	public int copyToPrint;
	@Element(required = false)
	public boolean isDeleted;
	@Element(required = false)
	public boolean isFullReturn;
	@Element(required = false)
	public boolean isLoadedFromCloud;
	@Element(required = false)
	public boolean isCashdroNotAvailableChange;
	public java.util.HashMap<Integer, BigDecimal> taxesRounding = new java.util.HashMap<>();
	public List<String> dynamicAttributeValueList;
	public LoyaltyCard loyaltyCard;
	public List<DynamicTable> docsFiscal = new ArrayList<>();
	private List<LoyaltyCard> loyaltyCards = new ArrayList<>();
	private List<ConsumptionTicket> consumptionTickets = new ArrayList<>();
	private List<CuponUsado> couponesUsados = new ArrayList<>();
	private List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> hiofficeCoupons = new ArrayList<>();
	private Seller sellerData;
	private Shop shopData;

	public Document() {
	}

	/** The sale and each of its lines with their modifiers, so that a save inserts them all. */
	@Override
	public void setNew(boolean isNew) {
		super.setNew(isNew);
		if (lines != null)
			for (DocumentLine line : lines)
				line.setNewToAll(isNew);
	}

	/** A deep copy: header, lines, payment means and taxes are copies, the lists new lists. */
	public Document(Document other) {
		setNew(other.isNew());
		setModified(other.isModified());
		if (other.header != null) {
			header = new DocumentHeader();
			header.assign(other.header);
			header.headerDiscountLines = new ArrayList<>();
			for (DocumentLine l : other.header.headerDiscountLines) header.headerDiscountLines.add(new DocumentLine(l));
		}
		for (DocumentLine l : other.lines) lines.add(new DocumentLine(l));
		for (DocumentPaymentMean pm : other.paymentMeans) paymentMeans.add(new DocumentPaymentMean(pm));
		if (other.paymentMeans.getCurrentPaymentMean() != null)
			paymentMeans.changeCurrentPaymentMean(paymentMeans.get(other.paymentMeans.indexOf(other.paymentMeans.getCurrentPaymentMean())));
		for (DocumentTax t : other.taxes) {
			DocumentTax tax = t.clone();
			tax.setNew(t.isNew());
			tax.setModified(t.isModified());
			taxes.add(tax);
		}
		documentDataList.addAll(other.documentDataList);
		summaryLines.addAll(other.summaryLines);
		offers.addAll(other.offers);
		documentPromotions.addAll(other.documentPromotions);
		receiptLines.addAll(other.receiptLines);
		coupons.addAll(other.coupons);
		mixMatchCoupons.addAll(other.mixMatchCoupons);
		mixMatchUsedCouponIds.addAll(other.mixMatchUsedCouponIds);
		onlyOneApplicationMixMatchIds.addAll(other.onlyOneApplicationMixMatchIds);
		cashInDocuments.addAll(other.cashInDocuments);
		printableCoupons.addAll(other.printableCoupons);
		docsFiscal.addAll(other.docsFiscal);
		loyaltyCards.addAll(other.loyaltyCards);
		consumptionTickets.addAll(other.consumptionTickets);
		couponesUsados.addAll(other.couponesUsados);
		hiofficeCoupons.addAll(other.hiofficeCoupons);
		taxFree = other.taxFree;
		subTotal = other.subTotal;
		paymentReceipt = other.paymentReceipt;
		apiAction = other.apiAction;
		docPrintAction = other.docPrintAction;
		carriers = other.carriers;
		eAN13BarcodeData = other.eAN13BarcodeData;
		qrURL = other.qrURL;
		pickupCode = other.pickupCode;
		tableUUID = other.tableUUID;
		serieInitDate = other.serieInitDate;
		serieExpirationDate = other.serieExpirationDate;
		documentKind = other.documentKind;
		unitsEntryTickets = other.unitsEntryTickets;
		importDate = other.importDate;
		copyToPrint = other.copyToPrint;
		isDeleted = other.isDeleted;
		isFullReturn = other.isFullReturn;
		isLoadedFromCloud = other.isLoadedFromCloud;
		isCashdroNotAvailableChange = other.isCashdroNotAvailableChange;
		taxesRounding = other.taxesRounding;
		dynamicAttributeValueList = other.dynamicAttributeValueList;
		loyaltyCard = other.loyaltyCard;
		sellerData = other.sellerData;
		shopData = other.shopData;
	}

	private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }
	private UUID documentId() { return header == null ? null : header.getDocumentId(); }

	public DocumentHeader getHeader() { return header; }
	public void setHeader(DocumentHeader value) { this.header = value; }
	public DocumentLines getLines() { return lines; }
	public void setLines(DocumentLines value) { this.lines = value; }
	public void setLines(List<DocumentLine> value) { this.lines = new DocumentLines(value); }
	public DocumentPaymentMeans getPaymentMeans() { return paymentMeans; }
	public void setPaymentMeans(DocumentPaymentMeans value) { this.paymentMeans = value; }
	public DocumentTaxes getTaxes() { return taxes; }
	public void setTaxes(DocumentTaxes value) { this.taxes = value; }
	public void setTaxes(List<DocumentTax> value) { this.taxes = new DocumentTaxes(value); }
	public List<DocumentData> getDocumentDataList() { return documentDataList; }
	public void setDocumentDataList(List<DocumentData> value) { this.documentDataList = value; }
	public List<DocumentLineSummary> getSummaryLines() { return summaryLines; }
	public void setSummaryLines(List<DocumentLineSummary> value) { this.summaryLines = value; }
	public List<DocumentPromotion> getDocumentPromotions() { return documentPromotions; }
	public void setDocumentPromotions(List<DocumentPromotion> value) { this.documentPromotions = value; }
	public List<DocumentReceiptLine> getReceiptLines() { return receiptLines; }
	public void setReceiptLines(List<DocumentReceiptLine> value) { this.receiptLines = value; }
	public List<DocumentCoupon> getCoupons() { return coupons; }
	public void setCoupons(List<DocumentCoupon> value) { this.coupons = value; }
	public List<DocumentMixMatchCoupon> getMixMatchCoupons() { return mixMatchCoupons; }
	public void setMixMatchCoupons(List<DocumentMixMatchCoupon> value) { this.mixMatchCoupons = value; }
	public List<String> getMixMatchUsedCouponIds() { return mixMatchUsedCouponIds; }
	public void setMixMatchUsedCouponsIds(List<String> value) { this.mixMatchUsedCouponIds = value; }
	public List<Long> getOnlyOneApplicationMixMatchIds() { return onlyOneApplicationMixMatchIds; }
	public void setOnlyOneApplicationMixMatchIds(List<Long> value) { this.onlyOneApplicationMixMatchIds = value; }
	public List<CashInDocument> getCashInDocuments() { return cashInDocuments; }
	public void setCashInDocuments(List<CashInDocument> value) { this.cashInDocuments = value; }
	public List<DocumentCoupon> getPrintableCoupons() { return printableCoupons; }
	public DocumentTaxFree getTaxFree() { return taxFree; }
	public void setTaxFree(DocumentTaxFree value) { this.taxFree = value != null ? value : new DocumentTaxFree(); }
	public List<LoyaltyCard> getLoyaltyCards() { return loyaltyCards; }
	public List<ConsumptionTicket> getConsumptionTickets() { return consumptionTickets; }
	public List<CuponUsado> getCouponesUsados() { return couponesUsados; }
	public void setCouponesUsados(List<CuponUsado> value) { this.couponesUsados = value; }
	public List<DocumentAPIDocumentResult.DocumentResultHiOfficeCoupon> getHiofficeCoupons() { return hiofficeCoupons; }
	public String getApiAction() { return apiAction; }
	public String getEAN13BarcodeData() { return eAN13BarcodeData; }
	public void setEAN13BarcodeData(String value) { this.eAN13BarcodeData = value; }
	public String getQrURL() { return qrURL; }
	public void setQrURL(String value) { this.qrURL = value; }
	public String getPickupCode() { return pickupCode; }
	public String getTableUUID() { return tableUUID; }
	public String getSerieInitDate() { return serieInitDate; }
	public String getSerieExpirationDate() { return serieExpirationDate; }
	public int getDocumentKind() { return documentKind; }
	public void setDocumentKind(int value) { this.documentKind = value; }
	public int getUnitsEntryTickets() { return unitsEntryTickets; }
	public void setImportDate() { this.importDate = new Date(); }
	public void setSellerData(Seller value) { this.sellerData = value; }
	public void setShopData(Shop value) { this.shopData = value; }

	public void setCustomer(Customer customer) {
		header.setCustomer(customer);
		header.customerId = customer == null ? 0 : customer.customerId;
	}

	public void clearCustomerData() {
		setCustomer(null);
		header.contactName = null;
		header.setDeliveryAddress(null);
		header.deliveryAddressId = 0;
	}

	public boolean isDeleted() { return isDeleted; }
	public boolean isEmpty() { return lines.isEmpty(); }
	public boolean isNewDocument() { return isNew(); }
	public boolean isInvoice() { return DocumentType.isInvoiceType(header.documentTypeId); }
	public boolean isTicket() { return DocumentType.isTicketType(header.documentTypeId); }
	public boolean isReturn() { return isNegativeAmount(); }
	public boolean isNegativeAmount() { return nz(header.getNetAmount()).signum() < 0; }
	public boolean isPositiveAmount() { return nz(header.getNetAmount()).signum() > 0; }
	public boolean isZeroAmount() { return nz(header.getNetAmount()).signum() == 0; }
	public boolean hasAlias() { return header.hasAlias(); }
	public String getAuditAlias() { return header.hasAlias() ? header.alias : header.getSerieAndNumber(); }
	public DocumentLine getLastLine() { return lines.isEmpty() ? null : lines.get(lines.size() - 1); }
	public int getLinesCount() { return lines.getLinesCount(); }

	/** Units of the product lines, without trailing zeros. */
	public String getProductsCount() {
		double units = 0;
		for (DocumentLine l : lines)
			if (l.lineType == 0) units += l.getUnits();
		return BigDecimal.valueOf(units).stripTrailingZeros().toPlainString();
	}

	public int getLineCountWithAmount() {
		int count = 0;
		for (DocumentLine l : lines)
			if (nz(l.getNetAmount()).signum() != 0) count++;
		return count;
	}

	public int getSummaryLineCountWithAmount() {
		int count = 0;
		for (DocumentLineSummary s : summaryLines)
			if (nz(s.net).signum() != 0) count++;
		return count;
	}

	public int getMaxKitchenOrder() {
		int max = 0;
		for (DocumentLine l : lines) max = Math.max(max, l.kitchenOrder);
		return max;
	}

	private DocumentLines linesWhere(java.util.function.Predicate<DocumentLine> p) {
		DocumentLines result = new DocumentLines();
		for (DocumentLine l : lines)
			if (p.test(l)) result.add(l);
		return result;
	}

	public DocumentLines getFixedLines() { return linesWhere(l -> l.isFixed); }
	public List<DocumentLine> getBonusLines() { return linesWhere(DocumentLine::isBonus); }
	public boolean hasBonusLines() { return !getBonusLines().isEmpty(); }
	public DocumentLines getNormalDepositLines() { return linesWhere(l -> l.lineType == 0 && l.depositParentLineNumber == 0); }
	public boolean hasReturnedLinesFromOtherSale() { return !linesWhere(l -> l.returnSaleId != null).isEmpty(); }
	public boolean hasReturnableLines() { return !linesWhere(l -> l.lineType == 0 && !l.isNotReturnable).isEmpty(); }
	public boolean hasNonReturnableLines() { return !linesWhere(l -> l.lineType == 0 && l.isNotReturnable).isEmpty(); }
	public boolean hasMixAndMatchPromotions() { return !linesWhere(l -> l.hasMixAndMatchPromotion).isEmpty(); }
	public boolean hasPositiveAndNegativeLines() { return !linesWhere(DocumentLine::isPositive).isEmpty() && !linesWhere(DocumentLine::isNegative).isEmpty(); }

	public boolean containsLineWithTag(String tag) {
		for (DocumentLine l : lines)
			for (DocumentLineTag t : l.getTags())
				if (tag.equals(t.tag)) return true;
		return false;
	}

	public boolean containsLineWithSerialNumber(int productSizeId, String serialNumber) {
		for (DocumentLine l : lines)
			if (l.productSizeId == productSizeId)
				for (DocumentLineSerialNumber s : l.getLineSerialNumbers())
					if (serialNumber.equals(s.getSerialNumber())) return true;
		return false;
	}

	public double getUnitsOfProduct(int productSizeId) {
		double units = 0;
		for (DocumentLine l : lines)
			if (l.productSizeId == productSizeId) units += l.getUnits();
		return units;
	}

	public double getUnitsOfProductOfNotSelectedLines(int productSizeId) {
		double units = 0;
		for (DocumentLine l : lines)
			if (l.productSizeId == productSizeId && !l.isSelected) units += l.getUnits();
		return units;
	}

	public int getNumberOfSelectedLinesWithSameProduct(int productSizeId) {
		return linesWhere(l -> l.productSizeId == productSizeId && l.isSelected).size();
	}

	/** Whether cardNum paid an advance of this document (a reservation's deposit). */
	public boolean isReservationAdvancedPayment(String cardNum) {
		for (DocumentPaymentMean pm : paymentMeans)
			if (pm.advancedPaymentId != 0 && cardNum != null && cardNum.equals(pm.cardNum)) return true;
		return false;
	}

	public boolean hasAdvancePaymentMean() {
		for (DocumentPaymentMean pm : paymentMeans)
			if (pm.advancedPaymentId != 0) return true;
		return false;
	}

	public boolean containsTaxesToReturn() {
		for (DocumentTax t : taxes)
			if (t.isTaxReturn) return true;
		return false;
	}

	public List<UUID> getParentSubTotalIds() {
		List<UUID> ids = new ArrayList<>();
		for (DocumentLine l : lines)
			if (l.parentSubTotalId != null && !ids.contains(l.parentSubTotalId)) ids.add(l.parentSubTotalId);
		return ids;
	}

	/** Net amount of the lines still to return, in proportion to their units not yet returned. */
	public BigDecimal getNotReturnedAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentLine l : lines)
			if (l.getUnits() != 0)
				total = total.add(nz(l.getNetAmount()).multiply(BigDecimal.valueOf((l.getUnits() - l.returnedUnits) / l.getUnits())));
		return total.setScale(2, RoundingMode.HALF_UP);
	}

	public BigDecimal getTotalChargesDiscountsAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentLine l : lines) total = total.add(l.getChargeDiscountAmount(6, true));
		return total;
	}

	/** Line amounts with their charges and discounts, grouped by the charge or discount name. */
	public List<DocumentChargeDiscountGroup> getGroupedChargeDiscount() {
		Map<String, DocumentChargeDiscountGroup> groups = new LinkedHashMap<>();
		for (DocumentLine l : lines)
			for (DocumentLine c : l.getChargesDiscounts()) {
				DocumentChargeDiscountGroup g = groups.computeIfAbsent(c.getDescription(), DocumentChargeDiscountGroup::new);
				g.add(nz(l.getNetAmount()), nz(c.getNetAmount()));
			}
		return new ArrayList<>(groups.values());
	}

	/** The net amount before header discount: the sum of the line nets (bases for Honduras). */
	public BigDecimal getSubTotal(boolean basesOnly) {
		BigDecimal total = BigDecimal.ZERO;
		for (DocumentLine l : lines)
			if (l.lineType == 0) total = total.add(nz(basesOnly ? l.getBaseAmount() : l.getNetAmount()));
		return total;
	}

	public BigDecimal getSubTotal() { return getSubTotal(false); }

	/** Amount compared with the maximum for a ticket: the base in Colombia, else the net. */
	public BigDecimal getAmountToGenerateTicket(boolean isColombia) {
		return isColombia ? nz(header.getNetAmount()).subtract(nz(header.getTaxesAmount())) : nz(header.getNetAmount());
	}

	public String getDocAliasForKitchenPrinting(List<ReceiptDesign> receiptDesign) {
		if (header.hasAlias()) return header.alias;
		if (header.isTableAssigned()) return header.getRoomAndTable();
		return header.getSerieAndNumber();
	}

	public DocumentData getDocumentData(int fieldId) {
		for (DocumentData d : documentDataList)
			if (d.fieldId == fieldId) return d;
		return null;
	}

	public DocumentData getDocumentData(Integer fieldId) { return getDocumentData(fieldId.intValue()); }

	public int getDocumentDataValue(int fieldId) {
		DocumentData d = getDocumentData(fieldId);
		return d == null || d.value == null || d.value.isEmpty() ? 0 : Integer.parseInt(d.value.trim());
	}

	/** Sets the value of fieldId, adding the entry when the document has none. */
	public void addDocumentData(int fieldId, String value) {
		DocumentData d = getDocumentData(fieldId);
		if (d == null) {
			documentDataList.add(new DocumentData(documentId(), fieldId, value));
		} else {
			d.value = value;
			d.setModified(true);
		}
	}

	public void addDocumentData(DocumentData data) { documentDataList.add(data); }

	public void assignDocumentData(Document other) {
		for (DocumentData d : other.documentDataList) addDocumentData(d.fieldId, d.value);
	}

	public void assignOffers(Document other, boolean negate) {
		offers = new ArrayList<>();
		for (DocumentOffer o : other.offers) {
			DocumentOffer copy = new DocumentOffer(o);
			copy.setDocumentId(documentId());
			if (negate) copy.negate();
			offers.add(copy);
		}
	}

	public void assignPromotions(Document other, boolean negate) {
		documentPromotions = new ArrayList<>();
		for (DocumentPromotion p : other.documentPromotions) {
			DocumentPromotion copy = new DocumentPromotion(p);
			if (negate) copy.negate();
			documentPromotions.add(copy);
		}
	}

	public void assignSummaryLines(Document other, boolean negate) {
		summaryLines = new ArrayList<>();
		for (DocumentLineSummary s : other.summaryLines) {
			DocumentLineSummary copy = new DocumentLineSummary(s);
			copy.setDocumentId(documentId());
			if (negate) copy.negate();
			summaryLines.add(copy);
		}
	}

	public void assignHeaderDiscountFromOther(Document other, boolean onlyIfNone) {
		DocumentHeader src = other.header;
		if (onlyIfNone && header.getDiscount() != null) return;
		header.setDiscount(src.getDiscount());
		header.setDiscountPercentage(src.getDiscountPercentage());
		header.setDiscountByAmount(src.getDiscountByAmount());
		header.discountReasonId = src.discountReasonId;
		header.discountType = src.discountType;
		header.applyDiscountAfterTaxes = src.applyDiscountAfterTaxes;
		header.customerPayDiscountTaxes = src.customerPayDiscountTaxes;
	}

	public void assignHeaderDiscountLinesFromOther(Document other, boolean negate) {
		assignHeaderDiscountLinesFromOther(other, negate, false);
	}

	/** Copies the header discount lines of other; onlyPercentage skips them for a discount by amount. */
	public void assignHeaderDiscountLinesFromOther(Document other, boolean negate, boolean onlyPercentage) {
		header.headerDiscountLines = new ArrayList<>();
		if (onlyPercentage && nz(other.header.getDiscountByAmount()).signum() != 0) return;
		for (DocumentLine l : other.header.headerDiscountLines) {
			DocumentLine copy = new DocumentLine(l);
			copy.setNew(true);
			copy.setDocumentId(documentId());
			copy.getTaxes().setDocumentAndLineNumber(documentId(), copy.lineNumber);
			if (negate) {
				copy.negateUnits();
				copy.negateAmounts();
			}
			header.headerDiscountLines.add(copy);
		}
	}

	/**
	 * Takes the part of the source discount by amount that the given lines carry: the source
	 * amount times their net over the source net. With targetEmpty the whole amount is taken.
	 */
	public void assignHeaderDiscountAmounts(Document source, boolean targetEmpty, List<DocumentLine> movedLines, boolean negate, double extraNet) {
		BigDecimal sourceDiscount = nz(source.header.getDiscountByAmount());
		BigDecimal sourceNet = nz(source.header.getNetAmount()).add(sourceDiscount);
		BigDecimal movedNet = BigDecimal.valueOf(extraNet);
		for (DocumentLine l : movedLines) movedNet = movedNet.add(nz(l.getNetAmount()).abs());
		BigDecimal part = targetEmpty || sourceNet.signum() == 0 ? sourceDiscount
				: sourceDiscount.multiply(movedNet).divide(sourceNet.abs(), 2, RoundingMode.HALF_UP);
		header.setDiscountByAmount(nz(header.getDiscountByAmount()).add(negate ? part.negate() : part));
		header.discountReasonId = source.header.discountReasonId;
		header.discountType = source.header.discountType;
		header.checkHeaderDiscount();
	}

	public void assignServiceChargeFromOther(Document other) {
		header.serviceCharge = other.header.serviceCharge;
		header.setServiceChargePercentage(other.header.getServiceChargePercentage());
		header.serviceChargeBeforeDiscounts = other.header.serviceChargeBeforeDiscounts;
	}

	/** Scales the header discount lines to the new net amount of the document. */
	public void calculateHeaderDiscountLines(BigDecimal originalNetAmount) {
		if (originalNetAmount == null || originalNetAmount.signum() == 0) return;
		double factor = nz(header.getNetAmount()).divide(originalNetAmount, 10, RoundingMode.HALF_UP).doubleValue();
		for (DocumentLine l : header.headerDiscountLines) {
			l.setBaseAmount(nz(l.getBaseAmount()).multiply(BigDecimal.valueOf(factor)).setScale(6, RoundingMode.HALF_UP));
			l.setNetAmount(nz(l.getNetAmount()).multiply(BigDecimal.valueOf(factor)).setScale(6, RoundingMode.HALF_UP));
			l.setTaxesAmount(nz(l.getNetAmount()).subtract(nz(l.getBaseAmount())));
		}
	}

	public void negateHeaderDiscountLines() {
		for (DocumentLine l : header.headerDiscountLines) {
			l.negateUnits();
			l.negateAmounts();
		}
	}

	public void convertHeaderDiscountByAmountToPercentage() {
		BigDecimal byAmount = nz(header.getDiscountByAmount());
		BigDecimal gross = nz(header.getNetAmount()).add(byAmount);
		if (byAmount.signum() == 0 || gross.signum() == 0) return;
		header.setDiscountPercentage(byAmount.multiply(BigDecimal.valueOf(100)).divide(gross, 6, RoundingMode.HALF_UP));
		header.setDiscountByAmount(BigDecimal.ZERO);
		header.checkHeaderDiscount();
	}

	private DocumentLine newAmountLine(int lineType) {
		DocumentLine line = new DocumentLine();
		line.setNew(true);
		line.lineType = lineType;
		line.setDocumentId(documentId());
		line.setInvoiceId(documentId());
		line.lineNumber = lines.getMaxLineNumber() + 1;
		line.setNewLineId();
		line.setUnits(1.0);
		return line;
	}

	/** The header discount lines become document lines of type 1. */
	public void convertHeaderDiscountInDocumentLines() {
		for (DocumentLine l : header.headerDiscountLines) {
			DocumentLine line = newAmountLine(HEADER_DISCOUNT_LINE);
			line.assign(l);
			line.lineType = HEADER_DISCOUNT_LINE;
			line.lineNumber = lines.getMaxLineNumber() + 1;
			line.setDocumentId(documentId());
			line.setInvoiceId(documentId());
			line.setNewLineId();
			line.getTaxes().setDocumentAndLineNumber(documentId(), line.lineNumber);
			lines.add(line);
		}
	}

	/** The service charge becomes a line of type 2 with its tax; none when its percentage is 0. */
	public void convertServiceChargeInDocumentLine() {
		if (header.serviceCharge == null || header.serviceCharge.percentage == 0.0) return;
		DocumentLine line = newAmountLine(SERVICE_CHARGE_LINE);
		line.discount = header.serviceCharge.percentage;
		line.setPrice(header.serviceCharge.getAmount());
		line.setDefaultPrice(line.getPrice());
		line.setBaseAmount(header.serviceCharge.getAmount());
		line.setNetAmount(header.serviceCharge.getAmountWithTaxes());
		line.setAggregateAmount(line.getBaseAmount());
		line.setAggregateAmountWithTaxes(line.getNetAmount());
		line.setTaxesAmount(nz(line.getNetAmount()).subtract(nz(line.getBaseAmount())));
		if (header.serviceCharge.tax != null) {
			DocumentLineTax tax = line.getTaxes().addTax(header.serviceCharge.tax);
			tax.setDocumentId(documentId());
			tax.lineNumber = line.lineNumber;
		}
		lines.add(line);
	}

	/** The total rounding becomes a line of type 4 without tax; none when there is no rounding. */
	public void convertTotalRoundingInDocumentLine() {
		BigDecimal rounding = nz(header.getTotalRounding());
		if (rounding.signum() == 0) return;
		DocumentLine line = newAmountLine(ROUNDING_LINE);
		line.setBaseAmount(rounding);
		line.setNetAmount(rounding);
		line.setAggregateAmount(rounding);
		line.setAggregateAmountWithTaxes(rounding);
		line.setTaxesAmount(BigDecimal.ZERO);
		lines.add(line);
	}

	/**
	 * The reverse of the convert methods for a loaded document: header discount lines go back to
	 * the header, the rounding line to the header rounding. In the USA the service charge line
	 * stays a line; elsewhere it leaves the lines as well.
	 */
	public void convertLinesToDiscountAndServiceCharge(boolean isUSA) {
		header.headerDiscountLines = new ArrayList<>();
		for (DocumentLine l : new ArrayList<>(lines)) {
			if (l.lineType == HEADER_DISCOUNT_LINE) {
				header.headerDiscountLines.add(l);
				lines.remove(l);
			} else if (l.lineType == ROUNDING_LINE) {
				header.setTotalRounding(l.getNetAmount());
				lines.remove(l);
			} else if (l.lineType == SERVICE_CHARGE_LINE && !isUSA) {
				header.setServiceChargePercentage(BigDecimal.valueOf(l.discount));
				lines.remove(l);
			}
		}
	}

	public void removeDiscountAndServiceChargeLines() {
		lines.removeIf(l -> l.lineType == HEADER_DISCOUNT_LINE || l.lineType == SERVICE_CHARGE_LINE || l.lineType == ROUNDING_LINE);
	}

	public void clearDynamicTables() {
		docsFiscal.clear();
		for (DocumentLine l : lines) l.docLinesFiscal.clear();
		for (DocumentPaymentMean pm : paymentMeans) pm.docPaymentMeansFiscal.clear();
		for (DocumentTax t : taxes) t.docTaxesFiscal.clear();
	}

	/** The fiscal tables of the result go to the document and, row by row, to its lines, payment means and taxes. */
	public void fillDynamicTables(FiscalPrinterSaleResult result) {
		docsFiscal.addAll(result.documentFiscal);
		for (int i = 0; i < lines.size() && i < result.documentLineFiscal.size(); i++) lines.get(i).docLinesFiscal.add(result.documentLineFiscal.get(i));
		for (int i = 0; i < paymentMeans.size() && i < result.documentPaymentMeanFiscal.size(); i++) paymentMeans.get(i).docPaymentMeansFiscal.add(result.documentPaymentMeanFiscal.get(i));
		for (int i = 0; i < taxes.size() && i < result.documentTaxFiscal.size(); i++) taxes.get(i).docTaxesFiscal.add(result.documentTaxFiscal.get(i));
	}

	/**
	 * Nests a flat list of saved lines: modifiers (level above 0) under their parent line, and
	 * those of modifier type 5 among its charges and discounts. As DaoSale.buildLinesTree.
	 */
	public static DocumentLines buildLinesTree(List<DocumentLine> flat) {
		DocumentLines result = new DocumentLines();
		for (DocumentLine line : flat) {
			line.setModified(false);
			line.setNew(false);
			if (line.getDescription() != null && !line.getDescription().isEmpty()) {
				line.setProductName(line.getDescription());
				line.separateProductNameAndDescription();
			}
			if (line.modifierLevel == 0) {
				result.add(line);
				continue;
			}
			DocumentLine parent = findInTree(line.modifierParentLineNumber, result);
			if (parent != null) (line.modifierType == 5 ? parent.getChargesDiscounts() : parent.getModifiers()).add(line);
		}
		return result;
	}

	private static DocumentLine findInTree(int lineNumber, List<DocumentLine> nodes) {
		for (DocumentLine line : nodes) {
			if (line.lineNumber == lineNumber) return line;
			DocumentLine found = findInTree(lineNumber, line.getModifiers());
			if (found != null) return found;
		}
		return null;
	}

	/** The reverse of buildLinesTree: each line followed by its charges and discounts and its modifiers. */
	public static DocumentLines flattenLinesTree(List<DocumentLine> tree) {
		DocumentLines flat = new DocumentLines();
		for (DocumentLine node : tree) {
			flat.add(node);
			flat.addAll(node.getChargesDiscounts());
			flat.addAll(flattenLinesTree(node.getModifiers()));
		}
		return flat;
	}

	public String getCurrencyInitials() {
		return header.getCurrency() != null ? header.getCurrency().getInitials() : "";
	}
}
