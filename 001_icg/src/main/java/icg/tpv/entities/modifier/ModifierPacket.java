/*
 * Compact, nestable description of an ordered product or modifier, sent as XML and also
 * Java-serializable. It carries ids, units, price, measure, portion, sizes and flags, with child
 * packets in modifiers. countModifiersWithoutComments counts only the direct children whose
 * isComment is false; grandchildren are not included.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.serializable.XMLSerializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierPacket extends XMLSerializable implements java.io.Serializable {

	@Element(required = false)
	public int discount;
	@Element(required = false)
	public int duration;
	@Element(required = false)
	public boolean isComment;
	@Element(required = false)
	public boolean isMenu;
	@Element(required = false)
	public boolean isNewProduct;
	@Element(required = false)
	public boolean isNewService;
	@Element(required = false)
	public int kitchenOrder;
	@Element(required = false)
	public int level;
	/**
	 * The UUID field has no annotation of its own. The private getter and setter pair below maps
	 * it to a lineId text element, with null staying null. UUID.fromString throws
	 * IllegalArgumentException on malformed text.
	 */
	public UUID lineId;
	@Element(name = "lineId", required = false)
	private String getLineIdXml() { return lineId == null ? null : lineId.toString(); }
	@Element(name = "lineId", required = false)
	private void setLineIdXml(String value) { lineId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int measuringFormatId;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public int modifierGroupId;
	@Element(required = false)
	public BigDecimal modifierMeasure;
	@Element(required = false)
	public String name;
	@Element(required = false)
	public long numericLineId;
	@Element(required = false)
	public int orderLineNumber;
	@Element(required = false)
	public int portionId;
	/**
	 * Starts at ZERO when the element is absent. modifierMeasure, by contrast, has no initializer
	 * and stays null.
	 */
	@Element(required = false)
	public BigDecimal price = BigDecimal.ZERO;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	/**
	 * Mapped the same way as lineId, through a serviceId text element.
	 */
	public java.util.UUID serviceId;
	@Element(name = "serviceId", required = false)
	private String getServiceIdXml() { return serviceId == null ? null : serviceId.toString(); }
	@Element(name = "serviceId", required = false)
	private void setServiceIdXml(String value) { serviceId = value == null ? null : java.util.UUID.fromString(value); }
	@Element(required = false)
	public String sizeName = "";
	@Element(required = false)
	public double units;
	/**
	 * Holds packets of this same type, so packets nest to any depth. The list starts empty.
	 */
	@ElementList(required = false)
	private List<ModifierPacket> modifiers = new ArrayList<>();

	public List<ModifierPacket> getModifiers() {
		return modifiers;
	}

	/**
	 * Example: children [comment, product, product] give 2.
	 */
	public long countModifiersWithoutComments() {
		long count = 0;
		for (ModifierPacket packet : modifiers)
			if (!packet.isComment)
				count++;
		return count;
	}
}
