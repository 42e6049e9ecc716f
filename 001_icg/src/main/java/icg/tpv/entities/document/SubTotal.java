/*
 * A subtotal of a sale serialized to XML: header data (series, number, dates, seller, table),
 * amounts and discounts, lines, taxes, summary lines and service charge settings. UUIDs travel as
 * string elements through private getter and setter pairs, while the customer, seller and shop
 * objects and the printable byte array carry no annotation and stay out of the XML.
 * assignServiceCharge keeps the service charge object, its percentage and its before-discounts
 * flag in step.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.discount.ServiceCharge;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.shop.Shop;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SubTotal extends XMLSerializable {
	@Element(required = false)
	public String blockToPrint;
	@Element(required = false)
	public int currencyId;
	@Element(required = false)
	public int customerId;
	@Element(required = false)
	private Date date;
	public Date getDate() { return date; }
	public void setDate(Date value) { this.date = value; }
	/**
	 * BigDecimal fields start at zero, so a subtotal read without these elements has zero amounts
	 * rather than null.
	 */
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
	@Element(required = false)
	public int discountType;
	@ElementList(required = false)
	public List<DocumentData> documentDataList = new ArrayList<>();
	@Element(required = false)
	public int documentTypeId;
	/**
	 * Starts at zero, not one, so a missing element reads as a zero rate.
	 */
	@Element(required = false)
	private BigDecimal exchangeRate = BigDecimal.ZERO;
	public BigDecimal getExchangeRate() { return exchangeRate; }
	public void setExchangeRate(BigDecimal value) { this.exchangeRate = value; }
	@ElementList(required = false)
	private List<DocumentLine> headerDiscountLines = new ArrayList<>();
	public List<DocumentLine> getHeaderDiscountLines() { return headerDiscountLines; }
	@Element(required = false)
	public boolean isTaxIncluded;
	@Element(required = false)
	public String isoDocumentId;
	public String getIsoDocumentId() { return isoDocumentId; }
	/**
	 * The type attribute writes each entry of the DocumentLines collection as a DocumentLine
	 * element; setLines swaps the whole collection.
	 */
	@ElementList(required = false, type = DocumentLine.class)
	private DocumentLines lines = new DocumentLines();
	public DocumentLines getLines() { return lines; }
	public void setLines(DocumentLines value) { this.lines = value; }
	@Element(required = false)
	public BigDecimal netAmount = BigDecimal.ZERO;
	@Element(required = false)
	public int number;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int roomId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public String serie;
	@Element(required = false)
	public ServiceCharge serviceCharge;
	@Element(required = false)
	public boolean serviceChargeBeforeDiscounts;
	@Element(required = false)
	private BigDecimal serviceChargePercentage = BigDecimal.ZERO;
	public BigDecimal getServiceChargePercentage() { return serviceChargePercentage; }
	public void setServiceChargePercentage(BigDecimal value) { this.serviceChargePercentage = value; }
	@Element(required = false)
	public int serviceNumber;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public String signature;
	@Element(required = false)
	public String status;
	@Element(required = false)
	private Date statusDate;
	public Date getStatusDate() { return statusDate; }
	public void setStatusDate(Date value) { this.statusDate = value; }
	/**
	 * Set through setSubTotalId or the XML string property; a malformed string makes
	 * UUID.fromString throw while reading.
	 */
	private UUID subTotalId;
	@Element(name = "subTotalId", required = false)
	private String getSubTotalIdXml() { return subTotalId == null ? null : subTotalId.toString(); }
	@Element(name = "subTotalId", required = false)
	private void setSubTotalIdXml(String value) { subTotalId = value == null ? null : UUID.fromString(value); }
	public UUID getSubTotalId() { return subTotalId; }
	public void setSubTotalId(UUID value) { this.subTotalId = value; }
	@ElementList(required = false)
	public List<DocumentLineSummary> summaryLines = new ArrayList<>();
	public List<DocumentLineSummary> getSummaryLines() { return summaryLines; }
	@Element(required = false)
	public int tableId;
	/**
	 * Same pattern as lines: entries are written as DocumentTax elements.
	 */
	@ElementList(required = false, type = DocumentTax.class)
	private DocumentTaxes taxes = new DocumentTaxes();
	public DocumentTaxes getTaxes() { return taxes; }
	public void setTaxes(DocumentTaxes value) { this.taxes = value; }
	@Element(required = false)
	public BigDecimal taxesAmount = BigDecimal.ZERO;
	/**
	 * No annotation, so the printable bytes are never written to or read from the XML.
	 */
	public byte[] ticketToPrint;
	@Element(required = false)
	private Date time;
	public Date getTime() { return time; }
	public void setTime(Date value) { this.time = value; }
	private UUID relatedSaleId;
	@Element(name = "relatedSaleId", required = false)
	private String getRelatedSaleIdXml() { return relatedSaleId == null ? null : relatedSaleId.toString(); }
	@Element(name = "relatedSaleId", required = false)
	private void setRelatedSaleIdXml(String value) { relatedSaleId = value == null ? null : UUID.fromString(value); }
	public UUID getRelatedSaleId() { return relatedSaleId; }
	public void setRelatedSaleId(UUID value) { this.relatedSaleId = value; }
	/**
	 * These three objects have setters only and, lacking annotations, are never serialized.
	 */
	private Customer customerData;
	public void setCustomerData(Customer value) { this.customerData = value; }
	private Seller sellerData;
	public void setSellerData(Seller value) { this.sellerData = value; }
	private Shop shopData;
	public void setShopData(Shop value) { this.shopData = value; }

	/**
	 * A null series becomes empty, so series "A" with number 12 gives "A-12" and no series gives
	 * "-12".
	 */
	public String getSerieAndNumber() { return (serie == null ? "" : serie) + "-" + number; }
	/**
	 * Needs a non-empty series and a number above zero; "A" with 0, or "" with 5, both return
	 * false.
	 */
	public boolean hasSerieNumber() { return serie != null && !serie.isEmpty() && number > 0; }

	public void assignServiceCharge(ServiceCharge charge) {
		// Builds a new ServiceCharge filled through its assign method instead of keeping the
		// caller's object; a null charge clears it.
		serviceCharge = charge == null ? null : new ServiceCharge();
		if (charge != null)
			serviceCharge.assign(charge);
		// A null charge resets the percentage to zero and the flag to false, so all three fields
		// agree; otherwise the percentage is charge.percentage converted with BigDecimal.valueOf.
		serviceChargePercentage = charge == null ? BigDecimal.ZERO : BigDecimal.valueOf(charge.percentage);
		serviceChargeBeforeDiscounts = charge != null && charge.applyBeforeDiscount;
	}
}
