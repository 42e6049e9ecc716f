/*
 * Holds one document line as an XML-mapped entity: product and size, units split into up to four
 * factors, prices, amounts before and after discounts and promotions, taxes, and links to orders,
 * returns and source lines. A line nests other lines: modifiers, which may have modifiers of their
 * own, and charge and discount lines, and many operations walk them recursively.
 * calculateNewLineNumbers numbers a line and then its modifiers depth first and stamps the tax
 * rows with the document and line number. Unit changes keep modifiers in proportion to the line,
 * and getReturnFromLine builds a return by deep copying through assign and negating units, amounts
 * and charges.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.returnReason.ReturnReason;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLine extends BaseEntity {
	@Element(required = false)
	private BigDecimal accountingBaseAmount = BigDecimal.ZERO;
	public BigDecimal getAccountingBaseAmount() { return accountingBaseAmount; }
	public void setAccountingBaseAmount(BigDecimal value) { this.accountingBaseAmount = value; }
	@Element(required = false)
	private BigDecimal accountingTaxesAmount = BigDecimal.ZERO;
	public BigDecimal getAccountingTaxesAmount() { return accountingTaxesAmount; }
	public void setAccountingTaxesAmount(BigDecimal value) { this.accountingTaxesAmount = value; }
	/**
	 * A line counts as an advance payment whenever advancePaymentId is set, whatever its other
	 * values.
	 */
	public boolean isAdvancePayment() { return advancePaymentId != null; }
	/**
	 * UUID in code, text in XML through the private accessor pair below, as for every UUID field
	 * of this class; null stays null and malformed text makes UUID.fromString throw while reading.
	 */
	public UUID advancePaymentId;
	@Element(name = "advancePaymentId", required = false)
	private String getAdvancePaymentIdXml() { return advancePaymentId == null ? null : advancePaymentId.toString(); }
	@Element(name = "advancePaymentId", required = false)
	private void setAdvancePaymentIdXml(String value) { advancePaymentId = value == null ? null : UUID.fromString(value); }
	public UUID getAdvancePaymentId() { return advancePaymentId; }
	@Element(required = false)
	public boolean advancePaymentOrderInvoiced;
	@Element(required = false)
	private BigDecimal aggregateAmount = BigDecimal.ZERO;
	public BigDecimal getAggregateAmount() { return aggregateAmount; }
	public void setAggregateAmount(BigDecimal value) { this.aggregateAmount = value; }
	@Element(required = false)
	private BigDecimal aggregateAmountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getAggregateAmountWithTaxes() { return aggregateAmountWithTaxes; }
	public void setAggregateAmountWithTaxes(BigDecimal value) { this.aggregateAmountWithTaxes = value; }
	@Element(required = false)
	private BigDecimal aggregateDiscount = BigDecimal.ZERO;
	public BigDecimal getAggregateDiscount() { return aggregateDiscount; }
	public void setAggregateDiscount(BigDecimal value) { this.aggregateDiscount = value; }
	@Element(required = false)
	private BigDecimal aggregateDiscountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getAggregateDiscountWithTaxes() { return aggregateDiscountWithTaxes; }
	public void setAggregateDiscountWithTaxes(BigDecimal value) { this.aggregateDiscountWithTaxes = value; }
	@Element(required = false)
	private BigDecimal baseAmount = BigDecimal.ZERO;
	public BigDecimal getBaseAmount() { return baseAmount; }
	public void setBaseAmount(BigDecimal value) { this.baseAmount = value; }
	@Element(required = false)
	public BigDecimal baseAmountBeforePromo = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal beforeDiscountAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal beforeOfferPrice = BigDecimal.ZERO;
	@Element(required = false)
	private boolean bonus;
	public boolean isBonus() { return bonus; }
	public void setBonus(boolean value) { this.bonus = value; }
	@Element(required = false)
	public DocumentLineChargeDiscount chargeDiscountInfo;
	/**
	 * Charge and discount lines attached to this one; assign replaces them with copies, and
	 * setChargesLineNumber and setModierParentLineNumberOfCharges renumber them.
	 */
	@ElementList(required = false)
	private List<DocumentLine> chargesDiscounts = new ArrayList<>();
	public List<DocumentLine> getChargesDiscounts() { return chargesDiscounts; }
	public int getChargesDiscountsCount() { return chargesDiscounts.size(); }
	@ElementList(required = false)
	public List<DocumentLine> chargesDiscountsToDelete = new ArrayList<>();
	@Element(required = false)
	private int chargesLineNumber;
	/** Numbers the charges and discounts from first on. */
	public void setChargesLineNumber(int first) {
		// Post-increment numbers the charges in list order. Example: first 5 with two charges
		// gives 5 and 6, and chargesLineNumber keeps 5.
		this.chargesLineNumber = first;
		for (DocumentLine c : chargesDiscounts)
			c.setLineNumber(first++);
	}

	@Element(required = false)
	public String colorName;
	@Element(required = false)
	private boolean comment;
	public boolean isComment() { return comment; }
	@Element(required = false)
	public int consumableCategoryId;
	@Element(required = false)
	public Integer consumptionId;
	@Element(required = false)
	public Date creationTime;
	@Element(required = false)
	private int crossSellingId;
	public void setCrossSellingId(int value) { this.crossSellingId = value; }
	@Element(required = false)
	public double currentStock;
	@Element(required = false)
	private BigDecimal defaultPrice = BigDecimal.ZERO;
	public BigDecimal getDefaultPrice() { return defaultPrice; }
	public void setDefaultPrice(BigDecimal value) { this.defaultPrice = value; }
	@Element(required = false)
	private boolean deliveredInHiOffice;
	public boolean isDeliveredInHiOffice() { return deliveredInHiOffice; }
	@Element(required = false)
	private Date deliveryDate;
	public void setDeliveryDate(Date value) { this.deliveryDate = value; }
	@Element(required = false)
	public long deliveryNoteId;
	@Element(required = false)
	public int deliveryNoteLineNumber;
	@Element(required = false)
	private boolean deliveryPending;
	public boolean isDeliveryPending() { return deliveryPending; }
	public void setDeliveryPending(boolean value) { this.deliveryPending = value; }
	@Element(required = false)
	public int depositParentLineNumber;
	@Element(required = false)
	private String description = "";
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	public int destinationWarehouseId;
	/**
	 * A percentage: getModifiersIncrement takes it off the per-unit amount, and
	 * setCustomerDiscount stores a reason's percentage here.
	 */
	@Element(required = false)
	public double discount;
	public double getDiscount() { return discount; }
	@Element(required = false)
	public BigDecimal discountAmount = BigDecimal.ZERO;
	public BigDecimal getDiscountAmount() { return discountAmount; }
	public void setDiscountAmount(BigDecimal value) { this.discountAmount = value; }
	@Element(required = false)
	public BigDecimal discountAmountBeforePromo = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal discountAmountWithTaxes = BigDecimal.ZERO;
	public BigDecimal getDiscountAmountWithTaxes() { return discountAmountWithTaxes; }
	public void setDiscountAmountWithTaxes(BigDecimal value) { this.discountAmountWithTaxes = value; }
	@Element(required = false)
	public double discountBeforePromo;
	@Element(required = false)
	public int discountReasonId;
	public int getDiscountReasonId() { return discountReasonId; }
	@Element(required = false)
	public String discountReasonName;
	@Element(required = false)
	private int division;
	public void setDivision(int value) { this.division = value; }
	@Element(required = false)
	public int docLineId;
	@ElementList(required = false)
	public List<DynamicTable> docLinesFiscal = new ArrayList<>();
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int duration;
	@Element(required = false)
	private BigDecimal enteredPrice = BigDecimal.ZERO;
	public void setEnteredPrice(BigDecimal value) { this.enteredPrice = value; }
	@Element(required = false)
	public int externalProductId;
	/**
	 * No XML annotation, so it is not serialized; neither are provider or returnReason.
	 */
	public Price fullPrice;
	@Element(required = false)
	private boolean gift;
	public boolean isGift() { return gift; }
	@Element(required = false)
	public boolean hasMixAndMatchPromotion;
	@Element(required = false)
	public boolean hasOffer;
	@Element(required = false)
	public byte[] image;
	private UUID invoiceId;
	@Element(name = "invoiceId", required = false)
	private String getInvoiceIdXml() { return invoiceId == null ? null : invoiceId.toString(); }
	@Element(name = "invoiceId", required = false)
	private void setInvoiceIdXml(String value) { invoiceId = value == null ? null : UUID.fromString(value); }
	public UUID getInvoiceId() { return invoiceId; }
	public void setInvoiceId(UUID value) { this.invoiceId = value; }
	@Element(required = false)
	public boolean isDefaultProduct;
	@Element(required = false)
	public boolean isDeliveryProduct;
	@Element(required = false)
	public boolean isDiscountByAmount;
	@Element(required = false)
	public boolean isFixed;
	/**
	 * isGift, isKit and isMenu here are fields separate from the private gift, kit and menu; the
	 * methods isGift(), isKit() and isMenu() return the private ones.
	 */
	@Element(required = false)
	public boolean isGift;
	@Element(required = false)
	public boolean isHidden;
	@Element(required = false)
	public boolean isHospitalityPromotionProduct;
	@Element(required = false)
	public boolean isKit;
	@Element(required = false)
	public boolean isMenu;
	@Element(required = false)
	public boolean isModifiable;
	@Element(required = false)
	public boolean isNewLine;
	@Element(required = false)
	public boolean isNewService;
	@Element(required = false)
	public boolean isNotReturnable;
	@Element(required = false)
	public boolean isOrderTemplate;
	@Element(required = false)
	public boolean isProductByWeight;
	@Element(required = false)
	public boolean isReceived;
	@Element(required = false)
	public boolean isSelected;
	/**
	 * Set by setPriceWithOffers together with the price.
	 */
	@Element(required = false)
	public boolean isTaxIncluded;
	@Element(required = false)
	public boolean isWaitingForWeightCapture;
	@Element(required = false)
	private boolean kit;
	public boolean isKit() { return kit; }
	@Element(required = false)
	public int kitchenOrder;
	public int getKitchenOrder() { return kitchenOrder; }
	@Element(required = false)
	public int kitchenPrint;
	/**
	 * Identifies the line; setNewLineId replaces it with a random value.
	 */
	public UUID lineId;
	@Element(name = "lineId", required = false)
	private String getLineIdXml() { return lineId == null ? null : lineId.toString(); }
	@Element(name = "lineId", required = false)
	private void setLineIdXml(String value) { lineId = value == null ? null : UUID.fromString(value); }
	public UUID getLineId() { return lineId; }
	@Element(required = false)
	public int lineNumber;
	public int getLineNumber() { return lineNumber; }
	public void setLineNumber(int value) { this.lineNumber = value; }
	@ElementList(required = false)
	private List<DocumentLinePromotion> linePromotions = new ArrayList<>();
	public List<DocumentLinePromotion> getLinePromotions() { return linePromotions; }
	public void setLinePromotions(List<DocumentLinePromotion> value) { this.linePromotions = value; }
	@ElementList(required = false)
	private List<DocumentLineSerialNumber> lineSerialNumbers = new ArrayList<>();
	public List<DocumentLineSerialNumber> getLineSerialNumbers() { return lineSerialNumbers; }
	public void setLineSerialNumbers(List<DocumentLineSerialNumber> value) { this.lineSerialNumbers = value; }
	/**
	 * Builds a new DocumentLineSerialNumberList from lineSerialNumbers on each call.
	 */
	public DocumentLineSerialNumberList getLineSerialNumbersList() { return new DocumentLineSerialNumberList(lineSerialNumbers); }
	@Element(required = false)
	public int lineType;
	public int getLineType() { return lineType; }
	@Element(required = false)
	public int loyaltyCardId;
	public int getLoyaltyCardId() { return loyaltyCardId; }
	@Element(required = false)
	public BigDecimal measure = BigDecimal.ZERO;
	public BigDecimal getMeasure() { return measure; }
	@Element(required = false)
	public String measureInitials = "";
	public String getMeasureInitials() { return measureInitials == null ? "" : measureInitials; }
	@Element(required = false)
	public int measuringFormatId;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	private boolean menu;
	public boolean isMenu() { return menu; }
	@Element(required = false)
	public int menuComponentTaxId;
	@Element(required = false)
	public BigDecimal menuComponentTaxPercentage = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal menuProRatedAmount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal menuProRatedBase = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal menuProRatedDiscount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal menuProRatedPrice = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal menuProRatedTaxes = BigDecimal.ZERO;
	@Element(required = false)
	public String mixAndMatchPromotionName;
	@Element(required = false)
	public int modifierGroupId;
	public int getModifierGroupId() { return modifierGroupId; }
	@Element(required = false)
	public int modifierLevel;
	public int getModifierLevel() { return modifierLevel; }
	@Element(required = false)
	public int modifierParentDocLineId;
	@Element(required = false)
	public int modifierParentLineNumber;
	public int getModifierParentLineNumber() { return modifierParentLineNumber; }
	@Element(required = false)
	public int modifierType;
	public int getModifierType() { return modifierType; }
	/**
	 * Nested modifier lines, mapped to XML as DocumentLine entries; they may have modifiers of
	 * their own, which the recursive methods below walk.
	 */
	@ElementList(required = false, type = DocumentLine.class)
	private DocumentLines modifiers = new DocumentLines();
	public DocumentLines getModifiers() { return modifiers; }
	public int getModifiersCount() { return modifiers.size(); }
	@Element(required = false)
	private int modifiersLineNumber;
	/** Numbers the modifiers from first on (each after its own modifiers); returns the last number used. */
	public int setModifiersLineNumber(int first) {
		// modifiersLineNumber keeps the first number; each modifier is pointed at this line and
		// numbered with its own nested modifiers after it. Example: first 4, modifiers A (with one
		// nested) and B give A 4, its nested 5, B 6, and 6 is returned; with no modifiers first -
		// 1 comes back.
		this.modifiersLineNumber = first;
		int next = first;
		for (DocumentLine m : modifiers) {
			m.modifierParentLineNumber = lineNumber;
			next = m.calculateNewLineNumbers(next);
		}
		return next - 1;
	}
	/**
	 * Counts direct modifiers with a positive productId only; nested ones are not counted.
	 */
	public int getModifiersWithProductCount() { int n = 0; for (DocumentLine m : modifiers) if (m.productId > 0) n++; return n; }
	@Element(required = false)
	public double movedUnits;
	/**
	 * Zero units are neither positive nor negative.
	 */
	public boolean isNegative() { return units < 0; }
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	@Element(required = false)
	public BigDecimal netAmountBeforePromo = BigDecimal.ZERO;
	/**
	 * A fresh random id; getReturnFromLine uses it so the return line does not share lineId with
	 * the line it copies.
	 */
	public void setNewLineId() { this.lineId = UUID.randomUUID(); }
	@Element(required = false)
	private boolean newToAll;
	/** Marks the line and its modifiers new (or not), so a save inserts them all. */
	public void setNewToAll(boolean value) {
		// Recurses through nested modifiers, while charge and discount lines are left untouched.
		this.newToAll = value;
		setNew(value);
		for (DocumentLine modifier : modifiers)
			modifier.setNewToAll(value);
	}
	@Element(required = false)
	public long numericId;
	@Element(required = false)
	public BigDecimal offerDiscountedAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int offerId;
	@Element(required = false)
	private boolean omnichannel;
	public boolean isOmnichannel() { return omnichannel; }
	public UUID orderId;
	@Element(name = "orderId", required = false)
	private String getOrderIdXml() { return orderId == null ? null : orderId.toString(); }
	@Element(name = "orderId", required = false)
	private void setOrderIdXml(String value) { orderId = value == null ? null : UUID.fromString(value); }
	public UUID getOrderId() { return orderId; }
	@Element(required = false)
	public int orderLineNumber;
	public int getOrderLineNumber() { return orderLineNumber; }
	public UUID parentSubTotalId;
	@Element(name = "parentSubTotalId", required = false)
	private String getParentSubTotalIdXml() { return parentSubTotalId == null ? null : parentSubTotalId.toString(); }
	@Element(name = "parentSubTotalId", required = false)
	private void setParentSubTotalIdXml(String value) { parentSubTotalId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int paymentMeanLineNumber;
	@Element(required = false)
	public int portionId;
	public int getPortionId() { return portionId; }
	public boolean isPositive() { return units > 0; }
	@Element(required = false)
	private BigDecimal price = BigDecimal.ZERO;
	public BigDecimal getPrice() { return price; }
	public void setPrice(BigDecimal value) { this.price = value; }
	@Element(required = false)
	public int priceListId;
	public int getPriceListId() { return priceListId; }
	@Element(required = false)
	public String productBarcode;
	@Element(required = false)
	public String productConfirmationMessage;
	@Element(required = false)
	public int productId;
	public int getProductId() { return productId; }
	@Element(required = false)
	private String productName;
	public String getProductName() { return productName; }
	public void setProductName(String value) { this.productName = value; }
	@Element(required = false)
	private String productName2;
	public String getProductName2() { return productName2; }
	public void setProductName2(String value) { this.productName2 = value; }
	@Element(required = false)
	public String productReference;
	public String getProductReference() { return productReference; }
	@Element(required = false)
	public int productSizeId;
	public int getProductSizeId() { return productSizeId; }
	@Element(required = false)
	public int productSizeId2;
	/**
	 * Example: product Shirt with size M gives Shirt M; a null or empty size gives the product
	 * name alone.
	 */
	public String getProductSizeName() { return sizeName == null || sizeName.isEmpty() ? productName : productName + " " + sizeName; }
	public Provider provider;
	@Element(required = false)
	private String readBarCode;
	public void setReadBarCode(String value) { this.readBarCode = value; }
	@Element(required = false)
	public double receivedUnits;
	@Element(required = false)
	public BigDecimal referencePrice = BigDecimal.ZERO;
	/**
	 * Either a link to a returned sale or negative units marks a return, so a line with negative
	 * units counts even without returnSaleId.
	 */
	public boolean isReturn() { return returnSaleId != null || units < 0; }
	@Element(required = false)
	public int returnLineNumber;
	public int getReturnLineNumber() { return returnLineNumber; }
	@Element(required = false)
	public int returnLineServiceTypeId;
	private ReturnReason returnReason;
	public void setReturnReason(ReturnReason value) { this.returnReason = value; }
	@Element(required = false)
	public int returnReasonId;
	@Element(required = false)
	public String returnReasonName;
	public UUID returnSaleId;
	@Element(name = "returnSaleId", required = false)
	private String getReturnSaleIdXml() { return returnSaleId == null ? null : returnSaleId.toString(); }
	@Element(name = "returnSaleId", required = false)
	private void setReturnSaleIdXml(String value) { returnSaleId = value == null ? null : UUID.fromString(value); }
	public UUID getReturnSaleId() { return returnSaleId; }
	@Element(required = false)
	public int returnSaleNumber;
	@Element(required = false)
	public String returnSaleSerie;
	/**
	 * Any nonzero returnedUnits, positive or negative, counts as returned.
	 */
	public boolean isReturned() { return returnedUnits != 0; }
	@Element(required = false)
	public double returnedUnits;
	public double getReturnedUnits() { return returnedUnits; }
	@Element(required = false)
	public int sellerId;
	public int getSellerId() { return sellerId; }
	@Element(required = false)
	public String sellerName;
	@ElementList(required = false)
	private DocumentSerialNumbers serialNumbers = new DocumentSerialNumbers();
	public DocumentSerialNumbers getSerialNumbers() { return serialNumbers; }
	public java.util.UUID serviceId;
	@Element(name = "serviceId", required = false)
	private String getServiceIdXml() { return serviceId == null ? null : serviceId.toString(); }
	@Element(name = "serviceId", required = false)
	private void setServiceIdXml(String value) { serviceId = value == null ? null : java.util.UUID.fromString(value); }
	@Element(required = false)
	public int serviceTypeId;
	public int getServiceTypeId() { return serviceTypeId; }
	@Element(required = false)
	private String sizeName = "";
	public String getSizeName() { return sizeName; }
	public void setSizeName(String value) { this.sizeName = value; }
	public UUID sourceDocumentId;
	@Element(name = "sourceDocumentId", required = false)
	private String getSourceDocumentIdXml() { return sourceDocumentId == null ? null : sourceDocumentId.toString(); }
	@Element(name = "sourceDocumentId", required = false)
	private void setSourceDocumentIdXml(String value) { sourceDocumentId = value == null ? null : UUID.fromString(value); }
	public UUID sourceLineId;
	@Element(name = "sourceLineId", required = false)
	private String getSourceLineIdXml() { return sourceLineId == null ? null : sourceLineId.toString(); }
	@Element(name = "sourceLineId", required = false)
	private void setSourceLineIdXml(String value) { sourceLineId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int sourceLineNumber;
	@ElementList(required = false)
	private List<DocumentLineTag> tags = new ArrayList<>();
	public List<DocumentLineTag> getTags() { return tags; }
	public void setTags(List<DocumentLineTag> value) { this.tags = value; }
	@Element(required = false)
	private boolean takeAway;
	public boolean isTakeAway() { return takeAway; }
	@Element(required = false)
	public BigDecimal tare;
	/**
	 * Tax rows of this line, mapped to XML as DocumentLineTax entries; calculateNewLineNumbers and
	 * replaceTaxes stamp them with the document and line number.
	 */
	@ElementList(required = false, type = DocumentLineTax.class)
	private DocumentLineTaxes taxes = new DocumentLineTaxes();
	public DocumentLineTaxes getTaxes() { return taxes; }
	public void setTaxes(DocumentLineTaxes value) { this.taxes = value; }
	@Element(required = false)
	private BigDecimal taxesAmount = BigDecimal.ZERO;
	public BigDecimal getTaxesAmount() { return taxesAmount; }
	public void setTaxesAmount(BigDecimal value) { this.taxesAmount = value; }
	@Element(required = false)
	public BigDecimal taxesBeforePromo = BigDecimal.ZERO;
	@Element(required = false)
	public int timeBillingType;
	@Element(required = false)
	public double totalUnits;
	@Element(required = false)
	private double units;
	public double getUnits() { return units; }
	/** A line whose units are not split into factors keeps its first factor (units1) equal to them. */
	public void setUnits(double value) {
		// The test runs before units changes, so units1 follows only when it matched the old
		// units. Example: units 2, units1 2, set 3 gives units1 3; with units1 1 it stays 1.
		if (units1 == units) units1 = value;
		this.units = value;
	}
	@Element(required = false)
	private double units1;
	public double getUnits1() { return units1; }
	public void setUnits1(double value) { this.units1 = value; }
	@Element(required = false)
	private double units2;
	public double getUnits2() { return units2; }
	public void setUnits2(double value) { this.units2 = value; }
	@Element(required = false)
	private double units3;
	public double getUnits3() { return units3; }
	public void setUnits3(double value) { this.units3 = value; }
	@Element(required = false)
	private double units4;
	public double getUnits4() { return units4; }
	public void setUnits4(double value) { this.units4 = value; }
	@Element(required = false)
	private double unitsAlreadyPrinted;
	public double getUnitsAlreadyPrinted() { return unitsAlreadyPrinted; }
	public void setUnitsAlreadyPrinted(double value) { this.unitsAlreadyPrinted = value; }
	@Element(required = false)
	public double unitsBeforeDivision;
	@Element(required = false)
	private int upSellingProductSizeId;
	public void setUpSellingProductSizeId(int value) { this.upSellingProductSizeId = value; }
	@Element(required = false)
	public boolean useBatches;
	@Element(required = false)
	private boolean voidDestination;
	public boolean isVoidDestination() { return voidDestination; }
	@Element(required = false)
	private boolean voidOrigin;
	public boolean isVoidOrigin() { return voidOrigin; }
	@Element(required = false)
	public int warehouseId;
	public int getWarehouseId() { return warehouseId; }
	@Element(required = false)
	private int modierParentLineNumberOfCharges;
	/**
	 * Stores the value and writes it as modifierParentLineNumber on every charge and discount
	 * line, not on modifiers.
	 */
	public void setModierParentLineNumberOfCharges(int value) {
		this.modierParentLineNumberOfCharges = value;
		for (DocumentLine c : chargesDiscounts)
			c.modifierParentLineNumber = value;
	}
	@ElementList(required = false)
	private List<Product> associatedProducts = new ArrayList<>();
	public void setAssociatedProducts(List<Product> value) { this.associatedProducts = value; }

	public DocumentLine() {
	}

	/** A deep copy: modifiers, charges and discounts and taxes are copied too. */
	public DocumentLine(DocumentLine other) {
		// assign leaves the new and modified marks alone, so they are taken from other here.
		assign(other);
		setNew(other.isNew());
		setModified(other.isModified());
	}

	private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }
	/**
	 * Null stays null, unlike nz, so negating never turns a missing amount into zero.
	 */
	private static BigDecimal neg(BigDecimal v) { return v == null ? null : v.negate(); }

	/**
	 * Takes every value of source. Modifiers, charges and discounts and taxes become copies, the
	 * other lists new lists with the same entries; the new and modified marks stay.
	 */
	public void assign(DocumentLine source) {
		try {
			// Static fields are skipped; every instance field declared in DocumentLine is read
			// from source, including private ones.
			for (java.lang.reflect.Field f : DocumentLine.class.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
				f.setAccessible(true);
				Object v = f.get(source);
				// Other collections get a new instance of the same class, through its no-argument
				// constructor, holding the same entries; DocumentLines and DocumentLineTaxes pass
				// through here and are replaced with deep copies below.
				if (v instanceof java.util.Collection && !(v instanceof DocumentLines) && !(v instanceof DocumentLineTaxes)) {
					@SuppressWarnings("unchecked")
					java.util.Collection<Object> copy = (java.util.Collection<Object>) v.getClass().getDeclaredConstructor().newInstance();
					copy.addAll((java.util.Collection<?>) v);
					v = copy;
				}
				f.set(this, v);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures, including a collection class without an accessible no-argument
			// constructor, are rethrown unchecked.
			throw new IllegalStateException(e);
		}
		// The copies below replace whatever the loop put in these fields, so a copied line shares
		// no modifiers, charges or tax rows with source; each line copy goes through the copy
		// constructor, which recurses into nested modifiers.
		modifiers = new DocumentLines();
		for (DocumentLine m : source.modifiers) modifiers.add(new DocumentLine(m));
		chargesDiscounts = new ArrayList<>();
		for (DocumentLine c : source.chargesDiscounts) chargesDiscounts.add(new DocumentLine(c));
		taxes = new DocumentLineTaxes();
		for (DocumentLineTax t : source.taxes) taxes.add(new DocumentLineTax(t));
	}

	public boolean hasModifiers() { return !modifiers.isEmpty(); }
	public boolean hasChargesDiscounts() { return !chargesDiscounts.isEmpty(); }
	/**
	 * A null price counts as no price.
	 */
	public boolean hasPrice() { return nz(price).signum() != 0; }

	/**
	 * Only direct modifiers are checked; one that is not hidden is enough.
	 */
	public boolean hasVisibleModifiers() {
		for (DocumentLine m : modifiers)
			if (!m.isHidden) return true;
		return false;
	}

	public boolean hasModifiersWithPrice() {
		// Recursive: a priced modifier at any depth makes this true.
		for (DocumentLine m : modifiers)
			if (m.hasPrice() || m.hasModifiersWithPrice()) return true;
		return false;
	}

	/**
	 * Same result as hasModifiersWithPrice.
	 */
	public boolean hasModifiersWithPrices() { return hasModifiersWithPrice(); }

	public boolean lineHasDiscounts() {
		// Any nonzero percentage, a nonzero discount amount, or even one charge or discount line
		// counts.
		return discount != 0 || nz(discountAmount).signum() != 0 || hasChargesDiscounts();
	}

	/** Discounts that do not come from a mix and match promotion. */
	public boolean lineHasNotMixMatchDiscounts() {
		// True only when netAmountBeforePromo is null or zero and lineHasDiscounts holds.
		return isEmptyField(netAmountBeforePromo) && lineHasDiscounts();
	}

	public boolean isEmptyField(BigDecimal value) { return value == null || value.signum() == 0; }

	public boolean hasSameModifiers(List<DocumentLine> others) {
		// Compares position by position, so the same modifiers in another order do not match;
		// units are compared as exact doubles and nested modifiers recursively. A null list gives
		// false.
		if (others == null || others.size() != modifiers.size()) return false;
		for (int i = 0; i < modifiers.size(); i++) {
			DocumentLine a = modifiers.get(i), b = others.get(i);
			if (a.productSizeId != b.productSizeId || a.getUnits() != b.getUnits() || !a.hasSameModifiers(b.getModifiers()))
				return false;
		}
		return true;
	}

	/** Units times price of the modifiers and their own modifiers, rounded to decimals. */
	public BigDecimal getModifiersAmount(int decimals) {
		BigDecimal total = BigDecimal.ZERO;
		// Each nested total is already rounded to decimals before it is added. Example: 2 units at
		// 1.25 plus a nested 1 unit at 0.50 gives 3.00.
		for (DocumentLine m : modifiers)
			total = total.add(BigDecimal.valueOf(m.getUnits()).multiply(nz(m.getPrice()))).add(m.getModifiersAmount(decimals));
		return total.setScale(decimals, java.math.RoundingMode.HALF_UP);
	}

	/** The modifiers amount per unit of this line, less the line discount percentage. */
	public BigDecimal getModifiersIncrement(int decimals, boolean taxIncluded) {
		BigDecimal amount = getModifiersAmount(decimals);
		// Divided by the absolute units, so the sign comes from the modifier amounts alone; with 0
		// units the whole amount stays. Example: modifiers 3.00 over 2 units give 1.50, and a 10
		// percent discount takes 0.15 off, leaving 1.35.
		if (units != 0) amount = amount.divide(BigDecimal.valueOf(Math.abs(units)), decimals, java.math.RoundingMode.HALF_UP);
		if (discount != 0) amount = amount.subtract(amount.multiply(BigDecimal.valueOf(discount)).divide(BigDecimal.valueOf(100), decimals, java.math.RoundingMode.HALF_UP));
		return amount;
	}

	/** Sum of the charge and discount lines (net with taxes included, else base), rounded. */
	public BigDecimal getChargeDiscountAmount(int decimals, boolean taxIncluded) {
		BigDecimal total = BigDecimal.ZERO;
		// Charges use their net amount when prices include taxes and their base amount otherwise;
		// nulls add as zero.
		for (DocumentLine c : chargesDiscounts) total = total.add(nz(taxIncluded ? c.getNetAmount() : c.getBaseAmount()));
		return total.setScale(decimals, java.math.RoundingMode.HALF_UP);
	}

	public void negateUnits() {
		// Only units and units1 change sign; units2 to units4 keep theirs. Modifiers are negated
		// recursively, charges are not.
		units = -units;
		units1 = -units1;
		for (DocumentLine m : modifiers) m.negateUnits();
	}

	public void negateAmounts() {
		// Nulls stay null through neg; modifiers follow recursively, while charges need
		// negateChargesDiscounts.
		baseAmount = neg(baseAmount);
		taxesAmount = neg(taxesAmount);
		netAmount = neg(netAmount);
		aggregateAmount = neg(aggregateAmount);
		aggregateAmountWithTaxes = neg(aggregateAmountWithTaxes);
		aggregateDiscount = neg(aggregateDiscount);
		aggregateDiscountWithTaxes = neg(aggregateDiscountWithTaxes);
		discountAmount = neg(discountAmount);
		discountAmountWithTaxes = neg(discountAmountWithTaxes);
		for (DocumentLine m : modifiers) m.negateAmounts();
	}

	public void negateChargesDiscounts() {
		// Each charge line has its units, including those of its own modifiers, and its amounts
		// negated.
		for (DocumentLine c : chargesDiscounts) {
			c.negateUnits();
			c.negateAmounts();
		}
	}

	public void negateOffersAndPromotions() {
		offerDiscountedAmount = neg(offerDiscountedAmount);
		// Flips both promotion amounts on each entry; nested modifiers are not visited.
		for (DocumentLinePromotion p : linePromotions) {
			p.setAmount(-p.getAmount());
			p.setAmountWithTaxes(-p.getAmountWithTaxes());
		}
	}

	public void negateProRatedFields() {
		// The pro-rated price is not negated, only amount, base, taxes and discount, here and in
		// nested modifiers.
		menuProRatedAmount = neg(menuProRatedAmount);
		menuProRatedBase = neg(menuProRatedBase);
		menuProRatedTaxes = neg(menuProRatedTaxes);
		menuProRatedDiscount = neg(menuProRatedDiscount);
		for (DocumentLine m : modifiers) m.negateProRatedFields();
	}

	public void clearBeforePromoFields() {
		// Zeroes every before-promo value, including netAmountBeforePromo, which
		// lineHasNotMixMatchDiscounts reads.
		baseAmountBeforePromo = BigDecimal.ZERO;
		netAmountBeforePromo = BigDecimal.ZERO;
		taxesBeforePromo = BigDecimal.ZERO;
		discountAmountBeforePromo = BigDecimal.ZERO;
		discountBeforePromo = 0;
	}

	/**
	 * Same as incrementUnits1(increment, true): modifiers follow the line.
	 */
	public void incrementUnits1(double increment) { incrementUnits1(increment, true); }

	/** Adds to the units; with modifiers, they change by the same proportion as the line. */
	public void incrementUnits1(double increment, boolean withModifiers) {
		double old = units;
		units += increment;
		units1 += increment;
		if (withModifiers && old != 0)
			for (DocumentLine m : modifiers) m.incrementUnits1(m.getUnits() * increment / old, true);
	}

	/** Menu dishes keep their units per menu: they change by the same proportion as the menu. */
	public void changeMenuDishesUnits(double newUnits) {
		// Reads the line's current units as the old value, so call it before the line's own units
		// change; this line's units are not changed here. Example: menu 2, dish 4, new units 3
		// give dish 6, with units1 set to match.
		if (units != 0)
			for (DocumentLine m : modifiers) {
				m.setUnits(m.getUnits() * newUnits / units);
				m.setUnits1(m.getUnits());
			}
	}

	public void addMenuDishesUnits(DocumentLine other) {
		for (DocumentLine m : modifiers) {
			// Dishes are matched by line number; a dish with no match in other is left unchanged,
			// and matched dishes scale their own modifiers too.
			DocumentLine o = other.getModifiers().getLineByNumber(m.lineNumber);
			if (o != null) m.incrementUnits1(o.getUnits());
		}
	}

	/** Modifier prices are per line unit: when the units change by factor the prices are rescaled. */
	public void changeModifierPricesBecauseOfUnits(double factor) {
		// A factor of 0 is ignored rather than zeroing every price. Example: factor 0.5 turns a
		// modifier price of 2.00 into 1.000, and nested modifiers are scaled the same way.
		if (factor == 0) return;
		for (DocumentLine m : modifiers) {
			m.setPrice(nz(m.getPrice()).multiply(BigDecimal.valueOf(factor)));
			m.changeModifierPricesBecauseOfUnits(factor);
		}
	}

	public void recalculateChargesBecauseOfUnits(double factor) {
		// Price, base, net and taxes of each charge line are multiplied by factor; a factor of 0
		// sets them all to zero.
		BigDecimal f = BigDecimal.valueOf(factor);
		for (DocumentLine c : chargesDiscounts) {
			c.setPrice(nz(c.getPrice()).multiply(f));
			c.setBaseAmount(nz(c.getBaseAmount()).multiply(f));
			c.setNetAmount(nz(c.getNetAmount()).multiply(f));
			c.setTaxesAmount(nz(c.getTaxesAmount()).multiply(f));
		}
	}

	/** Renumbers this line from first and its modifiers after it; returns the next free number. */
	public int calculateNewLineNumbers(int first) {
		lineNumber = first;
		int next = first + 1;
		taxes.setDocumentAndLineNumber(documentId, lineNumber);
		for (DocumentLine m : modifiers) {
			m.modifierParentLineNumber = lineNumber;
			next = m.calculateNewLineNumbers(next);
		}
		return next;
	}

	public void replaceTaxes(DocumentLineTaxes newTaxes) {
		// Current taxes go through removeTaxes, then the new entries are added and stamped with
		// this line's document and number.
		taxes.removeTaxes();
		taxes.addAll(newTaxes);
		taxes.setDocumentAndLineNumber(documentId, lineNumber);
	}

	/** A new line that returns this one: same product and price, negated units and amounts. */
	public DocumentLine getReturnFromLine(int newLineNumber, boolean withModifiers, int depositParentLineNumber) {
		// Starts as a deep copy, then gets a new id and the new mark so it is stored as a separate
		// line; returnLineNumber points back at this line.
		DocumentLine r = new DocumentLine(this);
		r.setNew(true);
		r.setNewLineId();
		r.lineNumber = newLineNumber;
		r.returnLineNumber = lineNumber;
		r.depositParentLineNumber = depositParentLineNumber;
		r.returnedUnits = 0;
		// Modifiers are dropped before negation, so only kept ones are negated; offers, promotions
		// and pro-rated fields keep their sign.
		if (!withModifiers) r.getModifiers().clear();
		r.negateUnits();
		r.negateAmounts();
		r.negateChargesDiscounts();
		return r;
	}

	/** Sets price and default price from a price list price; the offer price wins when there is one. */
	public void setPriceWithOffers(Price p, boolean taxIncluded) {
		if (p == null) return;
		BigDecimal offer = p.getOfferPrice();
		// A nonzero offer price wins. Example: price 10 with offer 8 and offer id 3 gives price 8,
		// default and before-offer price 10 and hasOffer true; a null or zero offer gives price 10
		// and offerId 0.
		BigDecimal value = offer != null && offer.signum() != 0 ? offer : p.getPrice();
		beforeOfferPrice = p.getPrice();
		offerId = offer != null && offer.signum() != 0 ? p.offerId : 0;
		hasOffer = offerId != 0;
		isTaxIncluded = taxIncluded;
		setPrice(value);
		setDefaultPrice(p.getPrice());
	}

	/** Moves a description that starts with the product name after it into the description only. */
	public void separateProductNameAndDescription() {
		if (description == null) return;
		// Splits at the first newline: Name, newline, Notes gives product name Name and
		// description Notes; without a newline nothing changes.
		int i = description.indexOf('\n');
		if (i >= 0) {
			productName = description.substring(0, i);
			description = description.substring(i + 1);
		}
	}

	/**
	 * Returns a deep copy through the copy constructor; Object.clone is not called.
	 */
	@Override
	public DocumentLine clone() { return new DocumentLine(this); }

	/** Pending to deliver as the configuration marks it: 1 always, 2 only for a service type (delivery, take away). */
	public void setDeliveryPending(int markMode, int serviceTypeId) {
		// Any other markMode, such as 0, leaves the line not pending.
		deliveryPending = markMode == 1 || (markMode == 2 && serviceTypeId != 0);
	}

	/**
	 * Applies the customer's discount reason to the line: its percentage (the reason's maximum,
	 * else the percentage given) or, for a reason by amount, the amount given, and its name.
	 * Returns false when there is no reason or nothing to apply, so offer discounts apply instead.
	 */
	public boolean setCustomerDiscount(DiscountReason reason, BigDecimal percentage, BigDecimal amount, Object origin) {
		if (reason == null) return false;
		// A nonzero maximum on the reason overrides the percentage passed in. Example: maximum 15
		// with 10 passed stores 15; maximum 0 stores 10.
		BigDecimal p = reason.getMaxPercentage() != null && reason.getMaxPercentage().signum() != 0 ? reason.getMaxPercentage() : percentage;
		// The check matches the reason's kind: by amount needs a nonzero amount, otherwise a
		// nonzero percentage; on false the line is left unchanged.
		if (reason.isDiscountByAmount ? amount == null || amount.signum() == 0 : p == null || p.signum() == 0) return false;
		isDiscountByAmount = reason.isDiscountByAmount;
		// Only the field of the chosen kind is written; the other one keeps its previous value.
		if (isDiscountByAmount) discountAmount = amount;
		else discount = p.doubleValue();
		discountReasonName = reason.getName();
		return true;
	}
}
