/*
 * A menu dish in a PortalRest order, with product and size ids, order fields, base and final
 * price, and a name. Its composition holds modifier groups, and each group lists the dishes chosen
 * in it. A menu therefore nests as PortalRestOrderMenuDish, then PortalRestOrderModifier, then
 * PortalRestOrderDish.
 */
package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrderMenuDish extends XMLSerializable {

	@Element(required = false)
	public BigDecimal basePrice = BigDecimal.ZERO;
	@Element(required = false)
	public String format = "";
	@Element(required = false)
	public int frontRestId;
	@Element(required = false)
	public int id;
	@Element(required = false)
	public int order;
	@Element(required = false)
	public int orderId;
	@Element(required = false)
	public BigDecimal price = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	/**
	 * Unlike the composition in PortalRestOrderDish, this list is typed and annotated, so it is
	 * read and written with the rest of the XML. It starts empty.
	 */
	@ElementList(required = false)
	private List<PortalRestOrderModifier> composition = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public List<PortalRestOrderModifier> getComposition() {
		return composition;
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
