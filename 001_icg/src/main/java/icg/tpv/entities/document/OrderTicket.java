/*
 * An order ticket for a sale, serialized to XML: identity, table and room, seller, customer, date
 * and time, and its lines. Each UUID field is not annotated itself; a private string getter and
 * setter pair under the same element name writes it with toString and reads it with
 * UUID.fromString, null staying null. OrderTicketGroup builds new tickets by setting the
 * package-private customer name and date directly.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderTicket extends XMLSerializable {
	@Element(required = false)
	public String blockToPrint;
	@Element(required = false)
	public String controlCode;
	@Element(required = false)
	String customerName;
	public String getCustomerName() { return customerName; }
	@Element(required = false)
	Date date;
	public Date getDate() { return date; }
	@Element(required = false)
	private Discount discount;
	public Discount getDiscount() { return discount; }
	@Element(required = false)
	public boolean isFirstOrderTicket;
	@Element(required = false)
	public boolean isGrouping;
	/**
	 * Starts empty; setLines replaces the list itself rather than its contents.
	 */
	@ElementList(required = false)
	private List<OrderTicketLine> lines = new ArrayList<>();
	public List<OrderTicketLine> getLines() { return lines; }
	public void setLines(List<OrderTicketLine> value) { this.lines = value; }
	@Element(required = false)
	public int number;
	/**
	 * Written and read only through the string property below; a malformed string makes
	 * UUID.fromString throw while reading.
	 */
	public UUID orderTicketId;
	@Element(name = "orderTicketId", required = false)
	private String getOrderTicketIdXml() { return orderTicketId == null ? null : orderTicketId.toString(); }
	@Element(name = "orderTicketId", required = false)
	private void setOrderTicketIdXml(String value) { orderTicketId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int roomId;
	public UUID saleId;
	@Element(name = "saleId", required = false)
	private String getSaleIdXml() { return saleId == null ? null : saleId.toString(); }
	@Element(name = "saleId", required = false)
	private void setSaleIdXml(String value) { saleId = value == null ? null : UUID.fromString(value); }
	/**
	 * Not annotated, so it is left out of the XML, and it has no setter here.
	 */
	private Seller seller;
	public Seller getSeller() { return seller; }
	@Element(required = false)
	private String sellerName;
	public String getSellerName() { return sellerName; }
	@Element(required = false)
	public String serie;
	@Element(required = false)
	public int serviceTypeId;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public boolean shouldPrint;
	/**
	 * OrderTicketGroup sets this on negative tickets and matches on it to find the ticket for a
	 * given source.
	 */
	public UUID sourceOrderTicketId;
	@Element(name = "sourceOrderTicketId", required = false)
	private String getSourceOrderTicketIdXml() { return sourceOrderTicketId == null ? null : sourceOrderTicketId.toString(); }
	@Element(name = "sourceOrderTicketId", required = false)
	private void setSourceOrderTicketIdXml(String value) { sourceOrderTicketId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int tableId;
	@Element(required = false)
	public String tableNumber;
	@Element(required = false)
	private Date time;
	public Date getTime() { return time; }
	@Element(required = false)
	public int z;
}
