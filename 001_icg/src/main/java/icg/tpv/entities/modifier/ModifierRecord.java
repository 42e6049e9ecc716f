/*
 * Stored form of one modifier inside a group record as XML. It holds product and size, group,
 * position, default units, measure and measuring unit, kitchen print type, product type, and the
 * per-size prices. An absent price list element leaves an empty list, and setModifierPrices
 * replaces the list object whole.
 */
package icg.tpv.entities.modifier;

import icg.tpv.entities.BaseEntity;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ModifierRecord extends BaseEntity {

	@Element(required = false)
	public int defaultUnits;
	@Element(required = false)
	public boolean isSized;
	@Element(required = false)
	public boolean isSoldByDosage;
	@Element(required = false)
	public int kitchenPrintTypeId;
	/**
	 * Has no initializer, so it is null when absent, unlike the empty-text defaults of the names.
	 */
	@Element(required = false)
	public BigDecimal measure;
	@Element(required = false)
	public int measuringFamilyId;
	@Element(required = false)
	public int measuringUnitId;
	@Element(required = false)
	public String measuringUnitName = "";
	@Element(required = false)
	public int modifiersGroupId;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public int productType;
	@Element(required = false)
	public String sizeName = "";
	@ElementList(required = false)
	private List<ModifierPriceRecord> modifierPrices = new ArrayList<>();
	@Element(required = false)
	private String name = "";

	public List<ModifierPriceRecord> getModifierPrices() {
		return modifierPrices;
	}

	public void setModifierPrices(List<ModifierPriceRecord> value) {
		this.modifierPrices = value;
	}

	public void setName(String value) {
		this.name = value;
	}
}
