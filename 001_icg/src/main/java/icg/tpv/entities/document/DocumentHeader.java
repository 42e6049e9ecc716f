package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.seller.Seller;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentHeader extends BaseEntity {
	@Element(required = false)
	public String alias;
	public String getAlias() { return alias; }
	public void setAlias(String value) { this.alias = value; }
	@Element(required = false)
	public boolean applyDiscountAfterTaxes;
	@Element(required = false)
	public String blockToPrint;
	public String getBlockToPrint() { return blockToPrint; }
	public void setBlockToPrint(String value) { this.blockToPrint = value; }
	@Element(required = false)
	private String calculateOptions;
	public String getCalculateOptions() { return calculateOptions; }
	public void setCalculateOptions(String value) { this.calculateOptions = value; }
	public Integer cardId;
	@Element(required = false)
	public String cashOutReason;
	@Element(required = false)
	public int cashOutReasonId;
	@Element(required = false)
	public int cashType;
	@Element(required = false)
	public int cashierId;
	public int getCashierId() { return cashierId; }
	public void setCashierId(int value) { this.cashierId = value; }
	@Element(required = false)
	private boolean closed;
	public boolean isClosed() { return closed; }
	@Element(required = false)
	public String contactName;
	@Element(required = false)
	public String controlCode;
	public String getControlCode() { return controlCode; }
	@Element(required = false)
	public int coverCount;
	public int getCoverCount() { return coverCount; }
	private Currency currency;
	public Currency getCurrency() { return currency; }
	public void setCurrency(Currency value) { this.currency = value; }
	@Element(required = false)
	public int currencyId;
	public int getCurrencyId() { return currencyId; }
	public void setCurrencyId(int value) { this.currencyId = value; }
	@Element(required = false)
	public int customerId;
	public int getCustomerId() { return customerId; }
	@Element(required = false)
	public boolean customerPayDiscountTaxes;
	@Element(required = false)
	private Date date;
	public Date getDate() { return date; }
	public void setDate(Date value) { this.date = value; }
	@Element(required = false)
	public int deliveryAddressId;
	@Element(required = false)
	private Date deliveryDate;
	public Date getDeliveryDate() { return deliveryDate; }
	public void setDeliveryDate(Date value) { this.deliveryDate = value; }
	@Element(required = false)
	public String deliveryLocator;
	@Element(required = false)
	public int deliveryStateId;
	private Discount discount;
	public Discount getDiscount() { return discount; }
	@Element(required = false)
	private BigDecimal discountAmount = BigDecimal.ZERO;
	public BigDecimal getDiscountAmount() { return discountAmount; }
	@Element(required = false)
	private BigDecimal discountByAmount = BigDecimal.ZERO;
	public BigDecimal getDiscountByAmount() { return discountByAmount; }
	public void setDiscountByAmount(BigDecimal value) { this.discountByAmount = value; }
	@Element(required = false)
	private BigDecimal discountPercentage = BigDecimal.ZERO;
	public BigDecimal getDiscountPercentage() { return discountPercentage; }
	public void setDiscountPercentage(BigDecimal value) { this.discountPercentage = value; }
	@Element(required = false)
	public int discountReasonId;
	public int getDiscountReasonId() { return discountReasonId; }
	@Element(required = false)
	public int discountType;
	@Element(required = false)
	public int documentCloudId;
	private UUID documentId;
	@Element(name = "documentId", required = false)
	private String getDocumentIdXml() { return documentId == null ? null : documentId.toString(); }
	@Element(name = "documentId", required = false)
	private void setDocumentIdXml(String value) { documentId = value == null ? null : UUID.fromString(value); }
	public UUID getDocumentId() { return documentId; }
	public void setDocumentId(UUID value) { this.documentId = value; }
	@Element(required = false)
	public int documentKind;
	@Element(required = false)
	private String documentNumberAsString;
	public String getDocumentNumberAsString() { return documentNumberAsString; }
	@Element(required = false)
	public int documentTypeId;
	public int getDocumentTypeId() { return documentTypeId; }
	public void setDocumentTypeId(int value) { this.documentTypeId = value; }
	@Element(required = false)
	public double exchangeRate;
	public double getExchangeRate() { return exchangeRate; }
	@Element(required = false)
	public boolean hasOtherSplits;
	@Element(required = false)
	private BigDecimal headerDiscountAmountWithoutTaxes = BigDecimal.ZERO;
	public BigDecimal getHeaderDiscountAmountWithoutTaxes() { return headerDiscountAmountWithoutTaxes; }
	@Element(required = false)
	private String hubSaleLocator;
	public String getHubSaleLocator() { return hubSaleLocator; }
	public void setHubSaleLocator(String value) { this.hubSaleLocator = value; }
	@Element(required = false)
	public int hubSaleStateId;
	@Element(required = false)
	public boolean isClosed;
	@Element(required = false)
	public boolean isDuplicated;
	@Element(required = false)
	public boolean isHiddenCost;
	@Element(required = false)
	public boolean isModifiedOffLine;
	@Element(required = false)
	public boolean isPriceListFixesByAPI;
	@Element(required = false)
	public boolean isPrintedSubtotal;
	@Element(required = false)
	public boolean isRoomCharge;
	@Element(required = false)
	public boolean isSubTotalized;
	@Element(required = false)
	public boolean isSynchronized;
	@Element(required = false)
	public boolean isTaxIncluded;
	@Element(required = false)
	public String isoDocumentId;
	public String getIsoDocumentId() { return isoDocumentId; }
	@Element(required = false)
	public boolean locked;
	public void setLocked(boolean value) { this.locked = value; }
	@Element(required = false)
	public String loyaltyCardNumber;
	public String getLoyaltyCardNumber() { return loyaltyCardNumber; }
	@Element(required = false)
	public BigDecimal maxAmount = BigDecimal.ZERO;
	public BigDecimal getMaxAmount() { return maxAmount; }
	@Element(required = false)
	public BigDecimal minAmount = BigDecimal.ZERO;
	public BigDecimal getMinAmount() { return minAmount; }
	@Element(required = false)
	public boolean modifyAfterImport;
	@Element(required = false)
	private BigDecimal netAmount = BigDecimal.ZERO;
	public BigDecimal getNetAmount() { return netAmount; }
	public void setNetAmount(BigDecimal value) { this.netAmount = value; }
	@Element(required = false)
	public int number;
	public int getNumber() { return number; }
	public void setNumber(int value) { this.number = value; }
	@Element(required = false)
	public long numericId;
	@Element(required = false)
	private String observations;
	public String getObservations() { return observations; }
	public void setObservations(String value) { this.observations = value; }
	@Element(required = false)
	public int offLineEditPosId;
	@Element(required = false)
	public int offLineEditSellerId;
	@Element(required = false)
	private String offLineEditTime;
	public String getOffLineEditTime() { return offLineEditTime; }
	public void setOffLineEditTime(String value) { this.offLineEditTime = value; }
	@Element(required = false)
	private Date offLineExitTime;
	public Date getOffLineExitTime() { return offLineExitTime; }
	public void setOffLineExitTime(Date value) { this.offLineExitTime = value; }
	@Element(required = false)
	public int orderNumber;
	@Element(required = false)
	public boolean orderPrepared;
	@Element(required = false)
	public String orderTicketNumbers;
	@Element(required = false)
	public String originLabel;
	@Element(required = false)
	public int originPosId;
	@Element(required = false)
	public int ownerPosId;
	@Element(required = false)
	public int posId;
	public int getPosId() { return posId; }
	public void setPosId(int value) { this.posId = value; }
	@Element(required = false)
	public int posNumber;
	@Element(required = false)
	public int posSerialNumber;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int printCount;
	public int getPrintCount() { return printCount; }
	@Element(required = false)
	private String roomAndTable;
	public String getRoomAndTable() { return roomAndTable; }
	@Element(required = false)
	public int roomId;
	public int getRoomId() { return roomId; }
	@Element(required = false)
	public String salesFiscal;
	public Seller seller;
	@Element(required = false)
	private String sentOrders;
	public String getSentOrders() { return sentOrders; }
	public void setSentOrders(String value) { this.sentOrders = value; }
	@Element(required = false)
	private String serie;
	public String getSerie() { return serie; }
	public void setSerie(String value) { this.serie = value; }
	@Element(required = false)
	private int serieAndNumber;
	public int getSerieAndNumber() { return serieAndNumber; }
	@Element(required = false)
	public String serieNumberOfReturn;
	public ServiceCharge serviceCharge;
	@Element(required = false)
	public boolean serviceChargeBeforeDiscounts;
	public boolean isServiceChargeBeforeDiscounts() { return serviceChargeBeforeDiscounts; }
	@Element(required = false)
	private BigDecimal serviceChargePercentage = BigDecimal.ZERO;
	public BigDecimal getServiceChargePercentage() { return serviceChargePercentage; }
	public void setServiceChargePercentage(BigDecimal value) { this.serviceChargePercentage = value; }
	@Element(required = false)
	public int serviceNumber;
	@Element(required = false)
	public int serviceTypeId;
	@Element(required = false)
	public String shop;
	public String getShop() { return shop; }
	@Element(required = false)
	public int shopId;
	public int getShopId() { return shopId; }
	public void setShopId(int value) { this.shopId = value; }
	public UUID sourceSaleId;
	@Element(name = "sourceSaleId", required = false)
	private String getSourceSaleIdXml() { return sourceSaleId == null ? null : sourceSaleId.toString(); }
	@Element(name = "sourceSaleId", required = false)
	private void setSourceSaleIdXml(String value) { sourceSaleId = value == null ? null : UUID.fromString(value); }
	public UUID splitId;
	@Element(name = "splitId", required = false)
	private String getSplitIdXml() { return splitId == null ? null : splitId.toString(); }
	@Element(name = "splitId", required = false)
	private void setSplitIdXml(String value) { splitId = value == null ? null : UUID.fromString(value); }
	public UUID getSplitId() { return splitId; }
	@Element(required = false)
	public int splitNumber;
	public int getSplitNumber() { return splitNumber; }
	@Element(required = false)
	private Date startDate;
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date value) { this.startDate = value; }
	@Element(required = false)
	private boolean subTotalized;
	public boolean isSubTotalized() { return subTotalized; }
	@Element(required = false)
	private boolean tableAssigned;
	public boolean isTableAssigned() { return tableAssigned; }
	@Element(required = false)
	public int tableId;
	public int getTableId() { return tableId; }
	@Element(required = false)
	private Date takeOrderDate;
	public Date getTakeOrderDate() { return takeOrderDate; }
	public void setTakeOrderDate(Date value) { this.takeOrderDate = value; }
	@Element(required = false)
	public BigDecimal taxExemption = BigDecimal.ZERO;
	@Element(required = false)
	private boolean taxIncluded;
	public boolean isTaxIncluded() { return taxIncluded; }
	@Element(required = false)
	private BigDecimal taxesAmount = BigDecimal.ZERO;
	public BigDecimal getTaxesAmount() { return taxesAmount; }
	public void setTaxesAmount(BigDecimal value) { this.taxesAmount = value; }
	public byte[] ticketToPrint;
	@Element(required = false)
	private Date time;
	public Date getTime() { return time; }
	public void setTime(Date value) { this.time = value; }
	@Element(required = false)
	private String timeAsString;
	public String getTimeAsString() { return timeAsString; }
	@Element(required = false)
	private String timeAsStringWithSeconds;
	public String getTimeAsStringWithSeconds() { return timeAsStringWithSeconds; }
	@Element(required = false)
	private BigDecimal totalRounding = BigDecimal.ZERO;
	public BigDecimal getTotalRounding() { return totalRounding; }
	public void setTotalRounding(BigDecimal value) { this.totalRounding = value; }
	@Element(required = false)
	public int z;
	public int getZ() { return z; }
	public void setZ(int value) { this.z = value; }
	@ElementList(required = false)
	public List<String> accountingCompaniesFiscal = new ArrayList<>();
	@Element(required = false)
	public int areaId;
	@Element(required = false)
	public int barNumber;
	@Element(required = false)
	public boolean billWithoutTaxes;
	@Element(required = false)
	public String cashBoxMovementDescription;
	@Element(required = false)
	public int channelId;
	@Element(required = false)
	public String channelName;
	@ElementList(required = false)
	public List<String> companiesFiscal = new ArrayList<>();
	@Element(required = false)
	private String createTimeAsString;
	public String getCreateTimeAsString() { return createTimeAsString; }
	private Customer customer;
	public Customer getCustomer() { return customer; }
	@Element(required = false)
	private String decodedCalculateOptions;
	public String getDecodedCalculateOptions() { return decodedCalculateOptions; }
	private Address deliveryAddress;
	public Address getDeliveryAddress() { return deliveryAddress; }
	@Element(required = false)
	public String destinationWarehouse;
	@Element(required = false)
	public int destinationWarehouseId;
	@Element(required = false)
	public String destinationWarehouseName;
	@Element(required = false)
	private BigDecimal discountPercentageAsString = BigDecimal.ZERO;
	public BigDecimal getDiscountPercentageAsString() { return discountPercentageAsString; }
	@Element(required = false)
	public String documentAPIPromoData;
	@Element(required = false)
	public BigDecimal fixedPaymentMeanAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int fixedPaymentMeanId;
	@ElementList(required = false)
	public List<DocumentLine> headerDiscountLines = new ArrayList<>();
	public List<DocumentLine> getHeaderDiscountLines() { return headerDiscountLines; }
	@Element(required = false)
	public int internalState;
	@Element(required = false)
	private boolean invoice;
	public boolean isInvoice() { return invoice; }
	@Element(required = false)
	public boolean isBar;
	@Element(required = false)
	public boolean isDelivered;
	@Element(required = false)
	public boolean isDocumentPending;
	@Element(required = false)
	public boolean isPriceListFixed;
	@Element(required = false)
	private BigDecimal loyaltyCardBalance = BigDecimal.ZERO;
	public BigDecimal getLoyaltyCardBalance() { return loyaltyCardBalance; }
	@Element(required = false)
	private String loyaltyCardPoints;
	public String getLoyaltyCardPoints() { return loyaltyCardPoints; }
	@Element(required = false)
	private int loyaltyCardTypeId;
	public int getLoyaltyCardTypeId() { return loyaltyCardTypeId; }
	@Element(required = false)
	public BigDecimal nextLinePriceList = BigDecimal.ZERO;
	@Element(required = false)
	private int originOrPosId;
	public int getOriginOrPosId() { return originOrPosId; }
	@Element(required = false)
	public BigDecimal priceListName = BigDecimal.ZERO;
	public Provider provider;
	public Integer providerId;
	@ElementList(required = false)
	public List<String> providersFiscal = new ArrayList<>();
	@Element(required = false)
	private Date realDate;
	public Date getRealDate() { return realDate; }
	@Element(required = false)
	public String referenceDoc;
	@Element(required = false)
	private Date resolutionDate;
	public Date getResolutionDate() { return resolutionDate; }
	public void setResolutionDate(Date value) { this.resolutionDate = value; }
	@Element(required = false)
	private String resolutionNumber;
	public String getResolutionNumber() { return resolutionNumber; }
	public void setResolutionNumber(String value) { this.resolutionNumber = value; }
	@Element(required = false)
	public String resolutionNumberOfReturn;
	@Element(required = false)
	public String serieNumberOfInvoicedDoc;
	@Element(required = false)
	public int serieResolutionStateId;
	@ElementList(required = false)
	public List<String> shopsFiscal = new ArrayList<>();
	@Element(required = false)
	public int sourceCashBoxId;
	@Element(required = false)
	private String sourceISODocumentId;
	public String getSourceISODocumentId() { return sourceISODocumentId; }
	public void setSourceISODocumentId(String value) { this.sourceISODocumentId = value; }
	@ElementList(required = false)
	public List<String> subtotalsFiscal = new ArrayList<>();
	@Element(required = false)
	private boolean isSynchronized;
	public void setSynchronized(boolean value) { this.isSynchronized = value; }
	@Element(required = false)
	public int tableName;
	@Element(required = false)
	public int targetCashBoxId;
	@Element(required = false)
	public int targetNumber;
	@Element(required = false)
	public String targetSerie;
	@Element(required = false)
	public BigDecimal totalHeaderDiscount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal totalHeaderDiscountWithTaxes = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal totalLinesDiscount = BigDecimal.ZERO;
	@Element(required = false)
	public BigDecimal totalLinesDiscountWithTaxes = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal totalSavings = BigDecimal.ZERO;
	public BigDecimal getTotalSavings() { return totalSavings; }
	public void setTotalSavings(BigDecimal value) { this.totalSavings = value; }
	@Element(required = false)
	private String transferReasonName;
	public String getTransferReasonName() { return transferReasonName; }
	@Element(required = false)
	public String transferWarehouse;
	@Element(required = false)
	public int transferWarehouseId;
	@Element(required = false)
	public String transferWarehouseName;
	@Element(required = false)
	public String version;
	@Element(required = false)
	public int wareHouseId;
	@Element(required = false)
	public String wareHouseName;
}
