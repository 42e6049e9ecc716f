/*
 * Describes an ingredient for XML on top of BaseEntity: family, position, product and size ids,
 * reference measure and coded allergens. Name and measuring unit are private and are reached
 * through accessors; the image bytes carry no annotation.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.BaseEntity;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Ingredient extends BaseEntity {

	@Element(required = false)
	public String codedAllergens = "";
	public byte[] image;
	@Element(required = false)
	public int ingredientFamilyId;
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int productId;
	@Element(required = false)
	public int productSizeId;
	@Element(required = false)
	public double referenceMeasure;
	/**
	 * Private but annotated, so it is still read and written as an XML element.
	 */
	@Element(required = false)
	private String name = "";
	@Element(required = false)
	private String measuringUnit = "";

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setMeasuringUnit(String value) {
		this.measuringUnit = value;
	}
}
