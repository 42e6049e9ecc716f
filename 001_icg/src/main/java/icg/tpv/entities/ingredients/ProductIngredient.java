/*
 * One ingredient as used in a product, for XML: name, measure and its unit, reference measure,
 * allergens, modifier id, position and type. Its image bytes carry no annotation.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductIngredient extends XMLSerializable {

	@Element(required = false)
	public String codedAllergens = "";
	public byte[] image;
	@Element(required = false)
	public double measure;
	@Element(required = false)
	public String measuringUnit = "";
	@Element(required = false)
	public int modifierId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int position;
	@Element(required = false)
	public double referenceMeasure;
	@Element(required = false)
	public int type;
}
