/*
 * Header of a PortalRest order for XML exchange: customer contact details and address, delivery
 * and pick-up mode codes, shop, table, price list and payment mean ids, order date and GUID, and
 * the totals. The total price is held twice, as a BigDecimal and as text, and each setter stores
 * its value independently, so callers must keep the two in step. Every string starts empty and
 * every BigDecimal at zero, and strict = false lets unknown XML elements pass without error.
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrderHeader extends XMLSerializable {

	@Element(required = false)
	public String address = "";
	@Element(required = false)
	public String city = "";
	@Element(required = false)
	public String curIso = "";
	@Element(required = false)
	public int cusId;
	@Element(required = false)
	public String customerEmail = "";
	@Element(required = false)
	public String customerPhone = "";
	/**
	 * delivery, pickUpMode, priceList and paymentMean are plain int codes. This class defines no
	 * values for them and checks none.
	 */
	@Element(required = false)
	public int delivery;
	@Element(required = false)
	public String observations = "";
	@Element(required = false)
	public Date orderDate;
	@Element(required = false)
	public int paymentMean;
	@Element(required = false)
	public int pickUpMode;
	@Element(required = false)
	public int priceList;
	@Element(required = false)
	public int shopId;
	@Element(required = false)
	public int tableNumber;
	/**
	 * Nothing here derives totalPriceTxt from this value or checks that the two agree.
	 */
	@Element(required = false)
	public BigDecimal totalPrice = BigDecimal.ZERO;
	@Element(required = false)
	public String totalPriceTxt = "";
	@Element(required = false)
	public String zip = "";
	/**
	 * The five private fields from here on have setters and XML mapping but no getters in this
	 * class.
	 */
	@Element(required = false)
	private String custLang = "";
	@Element(required = false)
	private String customerName = "";
	@Element(required = false)
	private String orderGuid = "";
	@Element(required = false)
	private String shopName = "";
	@Element(required = false)
	private BigDecimal totalUds = BigDecimal.ZERO;

	public void setAddress(String value) {
		this.address = value;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public void setCurIso(String value) {
		this.curIso = value;
	}

	public void setCustLang(String value) {
		this.custLang = value;
	}

	public void setCustomerEmail(String value) {
		this.customerEmail = value;
	}

	public void setCustomerName(String value) {
		this.customerName = value;
	}

	public void setCustomerPhone(String value) {
		this.customerPhone = value;
	}

	public void setObservations(String value) {
		this.observations = value;
	}

	public void setOrderDate(Date value) {
		this.orderDate = value;
	}

	public void setOrderGuid(String value) {
		this.orderGuid = value;
	}

	public void setShopName(String value) {
		this.shopName = value;
	}

	public void setTotalPrice(BigDecimal value) {
		this.totalPrice = value;
	}

	public void setTotalPriceTxt(String value) {
		this.totalPriceTxt = value;
	}

	public void setTotalUds(BigDecimal value) {
		this.totalUds = value;
	}

	public void setZip(String value) {
		this.zip = value;
	}
}
