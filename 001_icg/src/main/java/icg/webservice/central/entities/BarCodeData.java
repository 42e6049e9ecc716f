package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/** A product size's bar code, as the central server sends it for the BarCode table. */
@Root(strict = false)
public class BarCodeData {

	@Element
	public int id;

	@Element(required = false)
	public int productSizeId;

	@Element(required = false)
	public String barCode;

	@Element(required = false)
	public int defaultUnits;

	public int getId() { return id; }
	public int getProductSizeId() { return productSizeId; }
	public String getBarCode() { return barCode; }
	public int getDefaultUnits() { return defaultUnits; }
}
