/*
 * Holds a document's header as an XML-mapped entity: numbering, dates, customer, currency,
 * discounts, service charge, split state, fiscal tables and totals. Simple XML reads and writes
 * the annotated fields; UUIDs cross as text through private accessor pairs, while object
 * references such as currency, discount, shop and seller have no annotation and are not written.
 * The discount setters rebuild the discount object through checkHeaderDiscount, and setCurrency
 * copies the currency's id and rate into their serialized fields. Helpers format the number, times
 * and amounts as text using the currency's decimals and initials when one is set, and assign
 * copies every declared field from another header by reflection.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.warehouse.Warehouse;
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
	/**
	 * Empty rather than null by default, so hasAlias is false for a fresh header.
	 */
	@Element(required = false)
	public String alias = "";
	public String getAlias() { return alias; }
	public void setAlias(String value) { this.alias = value; }
	@Element(required = false)
	public boolean applyDiscountAfterTaxes;
	@Element(required = false)
	public String blockToPrint;
	public String getBlockToPrint() { return blockToPrint; }
	public void setBlockToPrint(String value) { this.blockToPrint = value; }
	/**
	 * Encoded options text; getDecodedCalculateOptions passes it to a new CalculateOptions on each
	 * call, and getDocumentNumberAsString relies on that.
	 */
	@Element(required = false)
	private String calculateOptions;
	public String getCalculateOptions() { return calculateOptions; }
	public void setCalculateOptions(String value) { this.calculateOptions = value; }
	/**
	 * No XML annotation, so the serializer neither writes nor reads it; clearLoyaltyCard resets it
	 * to null.
	 */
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
	public String contactName;
	@Element(required = false)
	public String controlCode;
	public String getControlCode() { return controlCode; }
	@Element(required = false)
	public int coverCount;
	public int getCoverCount() { return coverCount; }
	/**
	 * Not written to XML, unlike currencyId and exchangeRate, which setCurrency fills from it.
	 */
	private Currency currency;
	public Currency getCurrency() { return currency; }
	public void setCurrency(Currency value) {
		this.currency = value;
		// A null currency clears the reference but leaves currencyId and exchangeRate at their
		// previous values.
		if (value == null) return;
		currencyId = value.currencyId;
		// The rate is narrowed to a double; a currency with a null rate keeps the previous
		// exchangeRate.
		if (value.getExchangeRate() != null) exchangeRate = value.getExchangeRate().doubleValue();
	}
	@Element(required = false)
	public int currencyId;
	public int getCurrencyId() { return currencyId; }
	public void setCurrencyId(int value) { this.currencyId = value; }
	@Element(required = false)
	public Integer customerId;
	/**
	 * 0 stands for no customer when customerId is null.
	 */
	public int getCustomerId() { return customerId == null ? 0 : customerId; }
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
	/**
	 * Not written to XML; checkHeaderDiscount rebuilds it from discountPercentage,
	 * discountByAmount and discountReasonId.
	 */
	private Discount discount;
	public Discount getDiscount() { return discount; }
	/**
	 * Stores the object alone; discountPercentage and discountByAmount are not updated from it.
	 */
	public void setDiscount(Discount value) { this.discount = value; }
	@Element(required = false)
	private BigDecimal discountByAmount = BigDecimal.ZERO;
	public BigDecimal getDiscountByAmount() { return discountByAmount; }
	/**
	 * Both discount setters call checkHeaderDiscount, which copies discountReasonId as it stands
	 * at that moment, so set that field before the amount or percentage.
	 */
	public void setDiscountByAmount(BigDecimal value) { this.discountByAmount = value; checkHeaderDiscount(); }
	@Element(required = false)
	private BigDecimal discountPercentage = BigDecimal.ZERO;
	public BigDecimal getDiscountPercentage() { return discountPercentage; }
	public void setDiscountPercentage(BigDecimal value) { this.discountPercentage = value; checkHeaderDiscount(); }
	@Element(required = false)
	public int discountReasonId;
	public int getDiscountReasonId() { return discountReasonId; }
	@Element(required = false)
	public int discountType;
	@Element(required = false)
	public Long documentCloudId;
	/**
	 * UUID in code, text in XML through the private accessor pair below; malformed text makes
	 * UUID.fromString throw IllegalArgumentException while reading.
	 */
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
	public int documentTypeId;
	public int getDocumentTypeId() { return documentTypeId; }
	public void setDocumentTypeId(int value) { this.documentTypeId = value; }
	/**
	 * Filled by setCurrency from the currency's rate; otherwise set directly or read from XML.
	 */
	@Element(required = false)
	public double exchangeRate;
	public double getExchangeRate() { return exchangeRate; }
	@Element(required = false)
	public boolean hasOtherSplits;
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
	/**
	 * Defaults to empty, and its getter turns a null read from XML back into an empty string.
	 */
	@Element(required = false)
	public String isoDocumentId = "";
	public String getIsoDocumentId() { return isoDocumentId == null ? "" : isoDocumentId; }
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
	/**
	 * Never returns null: a missing value reads as an empty string.
	 */
	public String getObservations() { return observations == null ? "" : observations; }
	public void setObservations(String value) { this.observations = value; }
	@Element(required = false)
	public int offLineEditPosId;
	@Element(required = false)
	public int offLineEditSellerId;
	@Element(required = false)
	private Date offLineEditTime;
	public Date getOffLineEditTime() { return offLineEditTime; }
	public void setOffLineEditTime(Date value) { this.offLineEditTime = value; }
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
	public String posSerialNumber;
	@Element(required = false)
	public int priceListId;
	@Element(required = false)
	public int printCount;
	public int getPrintCount() { return printCount; }
	@Element(required = false)
	public int roomId;
	public int getRoomId() { return roomId; }
	@ElementList(required = false)
	public List<DynamicTable> salesFiscal = new ArrayList<>();
	/**
	 * Object references such as seller, serviceCharge, shop, provider and the warehouses have no
	 * XML annotation and are not serialized.
	 */
	public Seller seller;
	public void setSeller(Seller value) { this.seller = value; }
	@Element(required = false)
	private String sentOrders;
	public String getSentOrders() { return sentOrders; }
	public void setSentOrders(String value) { this.sentOrders = value; }
	@Element(required = false)
	private String serie = "";
	public String getSerie() { return serie; }
	public void setSerie(String value) { this.serie = value; }
	@Element(required = false)
	public String serieNumberOfReturn;
	/**
	 * Set by checkServiceCharge only while it is null, so the first enabled configuration applied
	 * stays until this field is cleared.
	 */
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
	public Shop shop;
	public Shop getShop() { return shop; }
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
	public int tableId;
	public int getTableId() { return tableId; }
	@Element(required = false)
	private Date takeOrderDate;
	public Date getTakeOrderDate() { return takeOrderDate; }
	public void setTakeOrderDate(Date value) { this.takeOrderDate = value; }
	@Element(required = false)
	public BigDecimal taxExemption = BigDecimal.ZERO;
	@Element(required = false)
	private BigDecimal taxesAmount = BigDecimal.ZERO;
	public BigDecimal getTaxesAmount() { return taxesAmount; }
	public void setTaxesAmount(BigDecimal value) { this.taxesAmount = value; }
	/**
	 * Not serialized; hasTicketToPrint treats null and zero length alike.
	 */
	public byte[] ticketToPrint;
	@Element(required = false)
	private Date time;
	public Date getTime() { return time; }
	public void setTime(Date value) { this.time = value; }
	@Element(required = false)
	private BigDecimal totalRounding = BigDecimal.ZERO;
	public BigDecimal getTotalRounding() { return totalRounding; }
	public void setTotalRounding(BigDecimal value) { this.totalRounding = value; }
	@Element(required = false)
	public int z;
	public int getZ() { return z; }
	public void setZ(int value) { this.z = value; }
	@ElementList(required = false)
	public List<DynamicTable> accountingCompaniesFiscal = new ArrayList<>();
	@Element(required = false)
	public int areaId;
	@Element(required = false)
	public String barNumber;
	@Element(required = false)
	public boolean billWithoutTaxes;
	@Element(required = false)
	public String cashBoxMovementDescription;
	@Element(required = false)
	public int channelId;
	@Element(required = false)
	public String channelName;
	@ElementList(required = false)
	public List<DynamicTable> companiesFiscal = new ArrayList<>();
	/**
	 * Unlike the other object references this one is an XML element, written with the header.
	 */
	@Element(required = false)
	private Customer customer;
	public Customer getCustomer() { return customer; }
	public void setCustomer(Customer value) { this.customer = value; }
	private Address deliveryAddress;
	public Address getDeliveryAddress() { return deliveryAddress; }
	public void setDeliveryAddress(Address value) { this.deliveryAddress = value; }
	public Warehouse destinationWarehouse;
	@Element(required = false)
	public int destinationWarehouseId;
	@Element(required = false)
	public String destinationWarehouseName;
	@Element(required = false)
	public String documentAPIPromoData;
	@Element(required = false)
	public BigDecimal fixedPaymentMeanAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int fixedPaymentMeanId;
	/**
	 * DocumentLine entries serialized inside the header; assign shares this list with the source
	 * instead of copying it.
	 */
	@ElementList(required = false)
	public List<DocumentLine> headerDiscountLines = new ArrayList<>();
	public List<DocumentLine> getHeaderDiscountLines() { return headerDiscountLines; }
	@Element(required = false)
	public int internalState;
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
	public String priceListName;
	public Provider provider;
	@Element(required = false)
	public Integer providerId;
	@ElementList(required = false)
	public List<DynamicTable> providersFiscal = new ArrayList<>();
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
	public List<DynamicTable> shopsFiscal = new ArrayList<>();
	@Element(required = false)
	public int sourceCashBoxId;
	@Element(required = false)
	private String sourceISODocumentId;
	public String getSourceISODocumentId() { return sourceISODocumentId; }
	public void setSourceISODocumentId(String value) { this.sourceISODocumentId = value; }
	@ElementList(required = false)
	public List<DynamicTable> subtotalsFiscal = new ArrayList<>();
	public void setSynchronized(boolean value) { this.isSynchronized = value; }
	@Element(required = false)
	public String tableName;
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
	public Warehouse transferWarehouse;
	@Element(required = false)
	public int transferWarehouseId;
	@Element(required = false)
	public String transferWarehouseName;
	@Element(required = false)
	public long version;
	@Element(required = false)
	public int wareHouseId;
	@Element(required = false)
	public String wareHouseName;
	@Element(required = false)
	public boolean isPortalRestSale;

	/**
	 * Treats a null amount as zero so the helpers below can compute on fields that XML left null.
	 */
	private static BigDecimal nz(BigDecimal v) { return v == null ? BigDecimal.ZERO : v; }
	/**
	 * A new SimpleDateFormat each call, in the default locale and time zone; a null date gives an
	 * empty string.
	 */
	private String format(Date d, String pattern) { return d == null ? "" : new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(d); }

	public boolean isClosed() { return isClosed; }
	public boolean isSubTotalized() { return isSubTotalized; }
	public boolean isTaxIncluded() { return isTaxIncluded; }
	/**
	 * A table counts as assigned only for a positive id; 0 and negatives mean none.
	 */
	public boolean isTableAssigned() { return tableId > 0; }
	public boolean isInvoice() { return DocumentType.isInvoiceType(documentTypeId); }
	public boolean hasAlias() { return alias != null && !alias.isEmpty(); }
	public boolean hasCustomer() { return customer != null; }
	/**
	 * A positive customerId counts; null or 0 means none, unlike hasCustomer, which checks the
	 * customer object.
	 */
	public boolean hasCustomerId() { return customerId != null && customerId > 0; }
	public boolean hasShop() { return shop != null; }
	/**
	 * Needs a non-empty serie and a positive number: serie A with number 0 gives false.
	 */
	public boolean hasSerieNumber() { return serie != null && !serie.isEmpty() && number > 0; }
	public boolean hasTicketToPrint() { return ticketToPrint != null && ticketToPrint.length > 0; }
	public boolean hasTaxExemption() { return taxExemption != null && taxExemption.signum() != 0; }
	/**
	 * True only when a customer is attached and its tax list is non-null and non-empty.
	 */
	public boolean hasCustomerTaxes() { return customer != null && customer.getTaxes() != null && !customer.getTaxes().isEmpty(); }
	/**
	 * Both flags must be off: a closed or subtotalized document cannot produce an order ticket.
	 */
	public boolean canGenerateOrderTicket() { return !isClosed && !isSubTotalized; }
	public boolean isSingleSaleBySeller(int sellerId) { return cashierId == sellerId; }
	/**
	 * An origin POS of 0 means none, so the document's own posId is used.
	 */
	public int getOriginOrPosId() { return originPosId != 0 ? originPosId : posId; }
	public String getRoomAndTable() { return roomId + "-" + tableId; }
	/**
	 * Example: serie A and number 12 give A-12; a null serie gives -12.
	 */
	public String getSerieAndNumber() { return (serie == null ? "" : serie) + "-" + number; }
	public String getTimeAsString() { return format(time, "HH:mm"); }
	public String getTimeAsStringWithSeconds() { return format(time, "HH:mm:ss"); }
	public String getCreateTimeAsString() { return format(startDate, "HH:mm:ss"); }
	/**
	 * Zero when no discount object exists, as after removeDiscount or when both percentage and
	 * amount are zero.
	 */
	public BigDecimal getDiscountAmount() { return discount == null ? BigDecimal.ZERO : discount.getDiscountAmount(); }
	public BigDecimal getHeaderDiscountAmountWithoutTaxes() { return getDiscountAmount(); }
	/**
	 * Example: 12.50 prints as 12.5 and 10.00 as 10, never in exponent form.
	 */
	public String getDiscountPercentageAsString() { return nz(discountPercentage).stripTrailingZeros().toPlainString(); }
	/**
	 * Builds a new CalculateOptions from the stored text on every call; the returned object is not
	 * kept here.
	 */
	public CalculateOptions getDecodedCalculateOptions() { return new CalculateOptions(calculateOptions); }

	/** The number, padded with zeros to the receipt digit count when the calculate options ask for it. */
	public String getDocumentNumberAsString() {
		// Options are decoded afresh on each call. Example: number 42 with left zeros on and 6
		// digits gives 000042; a number already as long as the count, or longer, is left as is,
		// and a minus sign counts toward the length.
		CalculateOptions options = getDecodedCalculateOptions();
		String text = String.valueOf(number);
		if (options.useLeftZerosInReceiptNumber)
			while (text.length() < options.digitCountInReceiptNumber) text = "0" + text;
		return text;
	}

	/** The date with the time of day of time. */
	public Date getRealDate() {
		// With no date there is nothing to adjust and null returns; with no time the date comes
		// back unchanged.
		if (date == null || time == null) return date;
		// Both calendars use the default time zone; only hour, minute and second are taken from
		// time, so the milliseconds stay those of date.
		java.util.Calendar d = java.util.Calendar.getInstance(), t = java.util.Calendar.getInstance();
		d.setTime(date);
		t.setTime(time);
		d.set(java.util.Calendar.HOUR_OF_DAY, t.get(java.util.Calendar.HOUR_OF_DAY));
		d.set(java.util.Calendar.MINUTE, t.get(java.util.Calendar.MINUTE));
		d.set(java.util.Calendar.SECOND, t.get(java.util.Calendar.SECOND));
		return d.getTime();
	}

	public String getAmountAsString(BigDecimal amount, boolean withCurrency) {
		// Rounds half up to the currency's decimal count, or 2 without a currency; a null amount
		// formats as zero. Example: 12.345 with 2 decimals gives 12.35.
		String text = nz(amount).setScale(currency == null ? 2 : currency.decimalCount, java.math.RoundingMode.HALF_UP).toPlainString();
		// The bare number comes back when no currency is set, even if withCurrency asks for
		// initials.
		if (!withCurrency || currency == null) return text;
		// initialsBefore decides the side: initials, space, number, or else number, space,
		// initials.
		return currency.initialsBefore ? currency.getInitials() + " " + text : text + " " + currency.getInitials();
	}

	/**
	 * Base is net minus taxes, each null read as zero. Example: net 12.10 and taxes 2.10 give
	 * 10.00 at 2 decimals.
	 */
	public String getBaseAsString(boolean withCurrency) { return getAmountAsString(nz(netAmount).subtract(nz(taxesAmount)), withCurrency); }
	/** The header discount's amount as the totals keep it: with taxes where the prices include them. */
	public String getDiscountAmountAsString(boolean withCurrency) { return getAmountAsString(isTaxIncluded && discount != null ? discount.getDiscountAmountWithTaxes() : getDiscountAmount(), withCurrency); }

	public int getNextKitchenOrder(List<DocumentLine> lines) {
		// Starts at 0, so an empty list gives kitchen order 1; lines must not be null. Example:
		// orders 1, 3 and 2 give 4.
		int max = 0;
		for (DocumentLine line : lines) max = Math.max(max, line.kitchenOrder);
		return max + 1;
	}

	public void removeDiscount() {
		// Clears the object and every value checkHeaderDiscount reads, so a later
		// checkHeaderDiscount call keeps the discount null.
		discount = null;
		discountPercentage = BigDecimal.ZERO;
		discountByAmount = BigDecimal.ZERO;
		discountReasonId = 0;
		discountType = 0;
	}

	/** Builds the discount from the stored percentage and amount, or drops it when both are zero. */
	public void checkHeaderDiscount() {
		// Both values zero, or null, mean no discount: the object is dropped rather than left
		// holding zeros.
		if (nz(discountPercentage).signum() == 0 && nz(discountByAmount).signum() == 0) {
			discount = null;
			return;
		}
		// An existing object is reused and only its percentage, amount and reason are overwritten,
		// so its other values remain. Example: percentage 10 and amount 0 give a discount of 10.0
		// percent and 0.0 by amount.
		if (discount == null) discount = new Discount();
		discount.discountPercentage = nz(discountPercentage).doubleValue();
		discount.discountByAmount = nz(discountByAmount).doubleValue();
		discount.discountReasonId = discountReasonId;
	}

	/** Applies the configured service charge when it is enabled and the document has none yet. */
	public void checkServiceCharge(ServiceCharge configured) {
		// Applied only when the document has no charge yet and the configuration is enabled; the
		// configured object itself is stored, and its percentage and before-discount flag are
		// copied into the serialized fields.
		if (serviceCharge == null && configured != null && configured.isEnabled) {
			serviceCharge = configured;
			serviceChargePercentage = BigDecimal.valueOf(configured.percentage);
			serviceChargeBeforeDiscounts = configured.applyBeforeDiscount;
		}
	}

	public void clearLoyaltyCard() {
		// Only the card number and cardId are cleared; loyalty balance, points and type keep their
		// values.
		loyaltyCardNumber = null;
		cardId = null;
	}

	public boolean initializeSplit() {
		// Returns false and keeps the current split when one exists; otherwise a random id starts
		// the split at number 1.
		if (splitId != null) return false;
		splitId = UUID.randomUUID();
		splitNumber = 1;
		return true;
	}

	public boolean removeSplit() {
		// Returns false when there is no split; clearing sets the number back to 0.
		if (splitId == null) return false;
		splitId = null;
		splitNumber = 0;
		return true;
	}

	public boolean changeSplitNumber(int value) {
		// Returns true only when the value differs from the current number.
		if (splitNumber == value) return false;
		splitNumber = value;
		return true;
	}

	/** Takes every value of source; the new and modified marks stay. */
	public void assign(DocumentHeader source) {
		try {
			// Reflection over the fields declared in DocumentHeader only, so inherited fields are
			// left alone; values are copied by reference, so lists, dates and objects such as
			// currency and customer end up shared with source.
			for (java.lang.reflect.Field f : DocumentHeader.class.getDeclaredFields())
				if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(this, f.get(source));
				}
		} catch (IllegalAccessException e) {
			// Access failures are rethrown unchecked; setAccessible above opens the private
			// fields.
			throw new IllegalStateException(e);
		}
	}
}
