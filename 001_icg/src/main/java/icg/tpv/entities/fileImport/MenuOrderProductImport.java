/*
 * Holds one product size entry inside a menu order: ids in numeric and external text form, a
 * position, a days-of-week string, a price and price-list settings. All values are kept as raw
 * attribute text and converted in getters. Price and discount default to 0.0, and usePriceList is
 * false unless the attribute reads "true" in any case.
 */
package icg.tpv.entities.fileImport;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.ParseUtils;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class MenuOrderProductImport extends XMLSerializable {
	
	@Attribute(name = "ProductSizeId", required=false)
	private String productSizeId;
	
	@Attribute(name = "ExternalProductSizeId", required=false)
	private String externalProductSizeId;
	
	@Attribute(name = "Position", required=false)
	private String position;

	@Attribute(name = "DaysOfWeek", required=false)
	private String daysOfWeek;
	
	@Attribute(name = "Price", required=false)
	private String price;
	
	@Attribute(name = "UsePriceList", required=false)
	private String usePriceList;
	
	@Attribute(name = "PriceListDiscount", required=false)
	private String priceListDiscount;

	public int getProductSizeId() {
		return ParseUtils.stringToInt(productSizeId, -1);	
	}

	public void setProductSizeId(String productSizeId) {
		this.productSizeId = productSizeId;
	}

	public String getExternalProductSizeId() {
		return externalProductSizeId == null ? "" : externalProductSizeId;
	}

	public void setExternalProductSizeId(String externalProductSizeId) {
		this.externalProductSizeId = externalProductSizeId;
	}

	public int getPosition() {
		return ParseUtils.stringToInt(position, 0);
	}

	public void setPosition(String position) {
		this.position = position;
	}

	// Missing or blank means every day of the week
	public String getDaysOfWeek() {
		// A value of only spaces counts as blank because of trim, but a non-blank value is
		// returned untrimmed, so " 1010101" keeps its leading space.
		return daysOfWeek == null || daysOfWeek.trim().isEmpty() ? "1111111" : daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public double getPrice() {
		return ParseUtils.stringToDouble(price, 0.0);
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Boolean.parseBoolean gives true only for "true" ignoring case, so "1" or a missing attribute
	 * reads as false.
	 */
	public boolean usePriceList() {		
		return Boolean.parseBoolean(usePriceList);
	}

	public void setUsePriceList(String usePriceList) {
		this.usePriceList = usePriceList;
	}

	/**
	 * Parsed independently of usePriceList: a discount is returned even when usePriceList is
	 * false, so callers must check the flag themselves.
	 */
	public double getPriceListDiscount() {
		return ParseUtils.stringToDouble(priceListDiscount, 0.0);
	}

	public void setPriceListDiscount(String priceListDiscount) {
		this.priceListDiscount = priceListDiscount;
	}
	
	/**
	 * Uses the converted values, so a blank DaysOfWeek prints as 1111111 and a missing price as
	 * 0.0.
	 */
	@Override
	public String toString(){
		String s = "\n\t\t ProductSizeId: " + getProductSizeId();
		String s1 = "\n\t\t ExternalProductSizeId: " + getExternalProductSizeId();
		String s2 = "\n\t\t Position: " + getPosition();
		String s3 = "\n\t\t DaysOfWeek: " + getDaysOfWeek();
		String s4 = "\n\t\t Price: " + getPrice();
		String s5 = "\n\t\t UsePriceList: " + usePriceList();
		String s6 = "\n\t\t PriceListDiscount: " + getPriceListDiscount() + "\n";
		
		return "\t\t\t\t MENU_ORDER_PRODUCT" + "\n\t\t--------------------------------- " + s + s1 + s2 +s3 + s4 + s5 + s6 ;
	}
}
