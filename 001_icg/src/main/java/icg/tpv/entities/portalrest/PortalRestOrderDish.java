/*
 * Describes one dish in a PortalRest order: product and id numbers, base and final price, format,
 * a sizes flag, a name and a menu flag. Prices start at zero and strings empty, so a dish read
 * from XML without those elements still has non-null values.
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrderDish extends XMLSerializable {

	@Element(required = false)
	public BigDecimal basePrice = BigDecimal.ZERO;
	@Element(required = false)
	public String format = "";
	@Element(required = false)
	public int frontRestId;
	@Element(required = false)
	public boolean hasSizes;
	@Element(required = false)
	public int id;
	@Element(required = false)
	public BigDecimal price = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	/**
	 * Has no Simple XML annotation, so it is not read or written with the other fields. It holds
	 * Objects of any type and is reached through getComposition.
	 */
	private List<Object> composition = new ArrayList<>();
	@Element(required = false)
	private boolean menu;
	@Element(required = false)
	private String name = "";

	public List<Object> getComposition() {
		return composition;
	}

	public boolean isMenu() {
		return menu;
	}

	public void setMenu(boolean value) {
		this.menu = value;
	}

	public void setBasePrice(BigDecimal value) {
		this.basePrice = value;
	}

	public void setFormat(String value) {
		this.format = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setPrice(BigDecimal value) {
		this.price = value;
	}
}
