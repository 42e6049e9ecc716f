/*
 * Sends a product size's ingredient changes as XML: the ingredients to store and the ids of those
 * removed. Both lists start empty and are replaced whole through setters; the class has no getters
 * for them.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ProductIngredientList extends XMLSerializable {

	@Element(required = false)
	public int productSizeId;
	@ElementList(required = false)
	private List<Integer> deletedIngredients = new ArrayList<>();
	@ElementList(required = false)
	private List<ProductIngredient> ingredients = new ArrayList<>();

	/**
	 * A null argument is stored as null.
	 */
	public void setDeletedIngredients(List<Integer> value) {
		this.deletedIngredients = value;
	}

	public void setIngredients(List<ProductIngredient> value) {
		this.ingredients = value;
	}
}
