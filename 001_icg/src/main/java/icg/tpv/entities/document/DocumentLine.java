package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.dynamicTables.DynamicTable;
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
	@Element(required = false)
	private boolean advancePayment;
	public boolean isAdvancePayment() { return advancePayment; }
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
	@ElementList(required = false)
	private List<DocumentLine> chargesDiscounts = new ArrayList<>();
	public List<DocumentLine> getChargesDiscounts() { return chargesDiscounts; }
	@Element(required = false)
	private int chargesDiscountsCount;
	public int getChargesDiscountsCount() { return chargesDiscountsCount; }
	@ElementList(required = false)
	public List<DocumentLine> chargesDiscountsToDelete = new ArrayList<>();
	@Element(required = false)
	private int chargesLineNumber;
	public void setChargesLineNumber(int value) { this.chargesLineNumber = value; }
	@Element(required = false)
	public String colorName;
	@Element(required = false)
	private boolean comment;
	public boolean isComment() { return comment; }
	@Element(required = false)
	public int consumableCategoryId;
	@Element(required = false)
	public int consumptionId;
	@Element(required = false)
	public Date creationTime;
	@Element(required = false)
	private int crossSellingId;
	public void setCrossSellingId(int value) { this.crossSellingId = value; }
	@Element(required = false)
	public String currentStock;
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
	public int deliveryNoteId;
	@Element(required = false)
	public int deliveryNoteLineNumber;
	@Element(required = false)
	private boolean deliveryPending;
	public boolean isDeliveryPending() { return deliveryPending; }
	public void setDeliveryPending(boolean value) { this.deliveryPending = value; }
	@Element(required = false)
	public int depositParentLineNumber;
	@Element(required = false)
	private String description;
	public String getDescription() { return description; }
	public void setDescription(String value) { this.description = value; }
	@Element(required = false)
	public int destinationWarehouseId;
	@Element(required = false)
	public int discount;
	public int getDiscount() { return discount; }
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
	public int discountBeforePromo;
	@Element(required = false)
	public int discountReasonId;
	public int getDiscountReasonId() { return discountReasonId; }
	@Element(required = false)
	public BigDecimal discountReasonName = BigDecimal.ZERO;
	@Element(required = false)
	private int division;
	public void setDivision(int value) { this.division = value; }
	@Element(required = false)
	public int docLineId;
	@ElementList(required = false)
	public List<DynamicTable> docLinesFiscal = new ArrayList<>();
	@Element(required = false)
	private String documentId;
	public String getDocumentId() { return documentId; }
	public void setDocumentId(String value) { this.documentId = value; }
	@Element(required = false)
	public int duration;
	@Element(required = false)
	private BigDecimal enteredPrice = BigDecimal.ZERO;
	public void setEnteredPrice(BigDecimal value) { this.enteredPrice = value; }
	@Element(required = false)
	public int externalProductId;
	@Element(required = false)
	public BigDecimal fullPrice = BigDecimal.ZERO;
	@Element(required = false)
	private boolean gift;
	public boolean isGift() { return gift; }
	@Element(required = false)
	public boolean hasMixAndMatchPromotion;
	@Element(required = false)
	public boolean hasOffer;
	@Element(required = false)
	public String image;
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
	@Element(required = false)
	private String lineSerialNumbersList;
	public String getLineSerialNumbersList() { return lineSerialNumbersList; }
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
	public String measureInitials;
	public String getMeasureInitials() { return measureInitials; }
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
	public int menuProRatedDiscount;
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
	@Element(required = false)
	private DocumentLines modifiers;
	public DocumentLines getModifiers() { return modifiers; }
	@Element(required = false)
	private int modifiersCount;
	public int getModifiersCount() { return modifiersCount; }
	@Element(required = false)
	private int modifiersLineNumber;
	public void setModifiersLineNumber(int value) { this.modifiersLineNumber = value; }
	@Element(required = false)
	private int modifiersWithProductCount;
	public int getModifiersWithProductCount() { return modifiersWithProductCount; }
	@Element(required = false)
	public int movedUnits;
	@Element(required = false)
	private boolean negative;
	public boolean isNegative() { return negative; }
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	@Element(required = false)
	public BigDecimal netAmountBeforePromo = BigDecimal.ZERO;
	@Element(required = false)
	private int newLineId;
	public void setNewLineId(int value) { this.newLineId = value; }
	@Element(required = false)
	private boolean newToAll;
	public void setNewToAll(boolean value) { this.newToAll = value; }
	@Element(required = false)
	public int numericId;
	@Element(required = false)
	public BigDecimal offerDiscountedAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int offerId;
	@Element(required = false)
	private boolean omnichannel;
	public boolean isOmnichannel() { return omnichannel; }
	@Element(required = false)
	public int orderId;
	public int getOrderId() { return orderId; }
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
	@Element(required = false)
	private boolean positive;
	public boolean isPositive() { return positive; }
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
	@Element(required = false)
	private String productSizeName;
	public String getProductSizeName() { return productSizeName; }
	@Element(required = false)
	public String provider;
	@Element(required = false)
	private String readBarCode;
	public void setReadBarCode(String value) { this.readBarCode = value; }
	@Element(required = false)
	public double receivedUnits;
	@Element(required = false)
	public BigDecimal referencePrice = BigDecimal.ZERO;
	@Element(required = false)
	private boolean isReturn;
	public boolean isReturn() { return isReturn; }
	@Element(required = false)
	public int returnLineNumber;
	public int getReturnLineNumber() { return returnLineNumber; }
	@Element(required = false)
	public int returnLineServiceTypeId;
	@Element(required = false)
	private String returnReason;
	public void setReturnReason(String value) { this.returnReason = value; }
	@Element(required = false)
	public int returnReasonId;
	@Element(required = false)
	public String returnReasonName;
	@Element(required = false)
	public String returnSaleId;
	public String getReturnSaleId() { return returnSaleId; }
	@Element(required = false)
	public int returnSaleNumber;
	@Element(required = false)
	public String returnSaleSerie;
	@Element(required = false)
	private boolean returned;
	public boolean isReturned() { return returned; }
	@Element(required = false)
	public int returnedUnits;
	public int getReturnedUnits() { return returnedUnits; }
	@Element(required = false)
	public int sellerId;
	public int getSellerId() { return sellerId; }
	@Element(required = false)
	public String sellerName;
	@ElementList(required = false)
	private List<String> serialNumbers = new ArrayList<>();
	public List<String> getSerialNumbers() { return serialNumbers; }
	@Element(required = false)
	public int serviceId;
	@Element(required = false)
	public int serviceTypeId;
	public int getServiceTypeId() { return serviceTypeId; }
	@Element(required = false)
	private String sizeName;
	public String getSizeName() { return sizeName; }
	public void setSizeName(String value) { this.sizeName = value; }
	@Element(required = false)
	public String sourceDocumentId;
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
	public String tare;
	@Element(required = false)
	private DocumentLineTaxes taxes;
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
	public int totalUnits;
	@Element(required = false)
	private double units;
	public double getUnits() { return units; }
	public void setUnits(double value) { this.units = value; }
	@Element(required = false)
	private int units1;
	public int getUnits1() { return units1; }
	public void setUnits1(int value) { this.units1 = value; }
	@Element(required = false)
	private int units2;
	public int getUnits2() { return units2; }
	public void setUnits2(int value) { this.units2 = value; }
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
	public int unitsBeforeDivision;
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
	public void setModierParentLineNumberOfCharges(int value) { this.modierParentLineNumberOfCharges = value; }
}
