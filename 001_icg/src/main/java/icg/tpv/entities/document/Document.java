package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.consumption.ConsumptionTicket;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.manager.CuponUsado;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Document extends BaseEntity {
	@Element(required = false)
	private String apiAction;
	public String getApiAction() { return apiAction; }
	@Element(required = false)
	private String auditAlias;
	public String getAuditAlias() { return auditAlias; }
	@ElementList(required = false)
	private List<DocumentLine> bonusLines = new ArrayList<>();
	public List<DocumentLine> getBonusLines() { return bonusLines; }
	@Element(required = false)
	public String carriers;
	@ElementList(required = false)
	private List<CashInDocument> cashInDocuments = new ArrayList<>();
	public List<CashInDocument> getCashInDocuments() { return cashInDocuments; }
	public void setCashInDocuments(List<CashInDocument> value) { this.cashInDocuments = value; }
	@ElementList(required = false)
	private List<ConsumptionTicket> consumptionTickets = new ArrayList<>();
	public List<ConsumptionTicket> getConsumptionTickets() { return consumptionTickets; }
	@Element(required = false)
	public int copyToPrint;
	@ElementList(required = false)
	private List<CuponUsado> couponesUsados = new ArrayList<>();
	public List<CuponUsado> getCouponesUsados() { return couponesUsados; }
	@ElementList(required = false)
	private List<String> coupons = new ArrayList<>();
	public List<String> getCoupons() { return coupons; }
	public void setCoupons(List<String> value) { this.coupons = value; }
	@Element(required = false)
	private String customer;
	public void setCustomer(String value) { this.customer = value; }
	@Element(required = false)
	private boolean deleted;
	public boolean isDeleted() { return deleted; }
	@Element(required = false)
	public String docPrintAction;
	@ElementList(required = false)
	public List<DynamicTable> docsFiscal = new ArrayList<>();
	@ElementList(required = false)
	private List<DocumentData> documentDataList = new ArrayList<>();
	public List<DocumentData> getDocumentDataList() { return documentDataList; }
	public void setDocumentDataList(List<DocumentData> value) { this.documentDataList = value; }
	@Element(required = false)
	private int documentKind;
	public int getDocumentKind() { return documentKind; }
	public void setDocumentKind(int value) { this.documentKind = value; }
	@ElementList(required = false)
	private List<DocumentPromotion> documentPromotions = new ArrayList<>();
	public List<DocumentPromotion> getDocumentPromotions() { return documentPromotions; }
	public void setDocumentPromotions(List<DocumentPromotion> value) { this.documentPromotions = value; }
	@Element(required = false)
	public BigDecimal dynamicAttributeValueList = BigDecimal.ZERO;
	@Element(required = false)
	private String eAN13BarcodeData;
	public String getEAN13BarcodeData() { return eAN13BarcodeData; }
	public void setEAN13BarcodeData(String value) { this.eAN13BarcodeData = value; }
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
	@Element(required = false)
	private DocumentLines fixedLines;
	public DocumentLines getFixedLines() { return fixedLines; }
	@ElementList(required = false)
	private List<DocumentChargeDiscountGroup> groupedChargeDiscount = new ArrayList<>();
	public List<DocumentChargeDiscountGroup> getGroupedChargeDiscount() { return groupedChargeDiscount; }
	@Element(required = false)
	private DocumentHeader header;
	public DocumentHeader getHeader() { return header; }
	public void setHeader(DocumentHeader value) { this.header = value; }
	@Element(required = false)
	private String hiofficeCoupons;
	public String getHiofficeCoupons() { return hiofficeCoupons; }
	@Element(required = false)
	private Date importDate;
	public void setImportDate(Date value) { this.importDate = value; }
	@Element(required = false)
	private boolean invoice;
	public boolean isInvoice() { return invoice; }
	@Element(required = false)
	public boolean isCashdroNotAvailableChange;
	@Element(required = false)
	public boolean isDeleted;
	@Element(required = false)
	public boolean isFullReturn;
	@Element(required = false)
	public boolean isLoadedFromCloud;
	@Element(required = false)
	private DocumentLine lastLine;
	public DocumentLine getLastLine() { return lastLine; }
	@Element(required = false)
	private BigDecimal lineCountWithAmount = BigDecimal.ZERO;
	public BigDecimal getLineCountWithAmount() { return lineCountWithAmount; }
	@Element(required = false)
	private DocumentLines lines;
	public DocumentLines getLines() { return lines; }
	public void setLines(DocumentLines value) { this.lines = value; }
	@Element(required = false)
	private int linesCount;
	public int getLinesCount() { return linesCount; }
	@Element(required = false)
	public String loyaltyCard;
	@ElementList(required = false)
	private List<LoyaltyCard> loyaltyCards = new ArrayList<>();
	public List<LoyaltyCard> getLoyaltyCards() { return loyaltyCards; }
	@Element(required = false)
	private int maxKitchenOrder;
	public int getMaxKitchenOrder() { return maxKitchenOrder; }
	@ElementList(required = false)
	private List<DocumentMixMatchCoupon> mixMatchCoupons = new ArrayList<>();
	public List<DocumentMixMatchCoupon> getMixMatchCoupons() { return mixMatchCoupons; }
	public void setMixMatchCoupons(List<DocumentMixMatchCoupon> value) { this.mixMatchCoupons = value; }
	@ElementList(required = false)
	private List<String> mixMatchUsedCouponIds = new ArrayList<>();
	public List<String> getMixMatchUsedCouponIds() { return mixMatchUsedCouponIds; }
	@Element(required = false)
	private String mixMatchUsedCouponsIds;
	public void setMixMatchUsedCouponsIds(String value) { this.mixMatchUsedCouponsIds = value; }
	@Element(required = false)
	private boolean negativeAmount;
	public boolean isNegativeAmount() { return negativeAmount; }
	@Element(required = false)
	private boolean newDocument;
	public boolean isNewDocument() { return newDocument; }
	@Element(required = false)
	private String normalDepositLines;
	public String getNormalDepositLines() { return normalDepositLines; }
	@Element(required = false)
	private BigDecimal notReturnedAmount = BigDecimal.ZERO;
	public BigDecimal getNotReturnedAmount() { return notReturnedAmount; }
	@ElementList(required = false)
	public List<DocumentOffer> offers = new ArrayList<>();
	@ElementList(required = false)
	private List<Long> onlyOneApplicationMixMatchIds = new ArrayList<>();
	public List<Long> getOnlyOneApplicationMixMatchIds() { return onlyOneApplicationMixMatchIds; }
	public void setOnlyOneApplicationMixMatchIds(List<Long> value) { this.onlyOneApplicationMixMatchIds = value; }
	@ElementList(required = false)
	private List<UUID> parentSubTotalIds = new ArrayList<>();
	public List<UUID> getParentSubTotalIds() { return parentSubTotalIds; }
	@Element(required = false)
	private DocumentPaymentMeans paymentMeans;
	public DocumentPaymentMeans getPaymentMeans() { return paymentMeans; }
	public void setPaymentMeans(DocumentPaymentMeans value) { this.paymentMeans = value; }
	@Element(required = false)
	public PaymentReceipt paymentReceipt;
	@Element(required = false)
	private String pickupCode;
	public String getPickupCode() { return pickupCode; }
	@Element(required = false)
	private boolean positiveAmount;
	public boolean isPositiveAmount() { return positiveAmount; }
	@ElementList(required = false)
	private List<DocumentCoupon> printableCoupons = new ArrayList<>();
	public List<DocumentCoupon> getPrintableCoupons() { return printableCoupons; }
	@Element(required = false)
	private int productsCount;
	public int getProductsCount() { return productsCount; }
	@Element(required = false)
	private String qrURL;
	public String getQrURL() { return qrURL; }
	public void setQrURL(String value) { this.qrURL = value; }
	@ElementList(required = false)
	private List<DocumentReceiptLine> receiptLines = new ArrayList<>();
	public List<DocumentReceiptLine> getReceiptLines() { return receiptLines; }
	public void setReceiptLines(List<DocumentReceiptLine> value) { this.receiptLines = value; }
	@Element(required = false)
	private boolean isReturn;
	public boolean isReturn() { return isReturn; }
	@Element(required = false)
	private Date serieExpirationDate;
	public Date getSerieExpirationDate() { return serieExpirationDate; }
	@Element(required = false)
	private Date serieInitDate;
	public Date getSerieInitDate() { return serieInitDate; }
	@Element(required = false)
	public SubTotal subTotal;
	public SubTotal getSubTotal() { return subTotal; }
	@Element(required = false)
	private BigDecimal summaryLineCountWithAmount = BigDecimal.ZERO;
	public BigDecimal getSummaryLineCountWithAmount() { return summaryLineCountWithAmount; }
	@ElementList(required = false)
	public List<DocumentLineSummary> summaryLines = new ArrayList<>();
	public List<DocumentLineSummary> getSummaryLines() { return summaryLines; }
	public void setSummaryLines(List<DocumentLineSummary> value) { this.summaryLines = value; }
	@Element(required = false)
	private int tableUUID;
	public int getTableUUID() { return tableUUID; }
	@Element(required = false)
	private DocumentTaxFree taxFree;
	public DocumentTaxFree getTaxFree() { return taxFree; }
	public void setTaxFree(DocumentTaxFree value) { this.taxFree = value; }
	@Element(required = false)
	private DocumentTaxes taxes;
	public DocumentTaxes getTaxes() { return taxes; }
	public void setTaxes(DocumentTaxes value) { this.taxes = value; }
	@Element(required = false)
	public BigDecimal taxesRounding = BigDecimal.ZERO;
	@Element(required = false)
	private boolean ticket;
	public boolean isTicket() { return ticket; }
	@Element(required = false)
	private BigDecimal totalChargesDiscountsAmount = BigDecimal.ZERO;
	public BigDecimal getTotalChargesDiscountsAmount() { return totalChargesDiscountsAmount; }
	@Element(required = false)
	private double unitsEntryTickets;
	public double getUnitsEntryTickets() { return unitsEntryTickets; }
	@Element(required = false)
	private boolean zeroAmount;
	public boolean isZeroAmount() { return zeroAmount; }
}
