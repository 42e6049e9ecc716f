/*
 * Bundles ingredient-editor data for XML: the families and ingredients to keep, and the id lists
 * of those deleted. The getters hand out the live lists, so callers fill them in place; the
 * deleted-id lists are replaced whole through setters instead.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientEditorInfo extends XMLSerializable {

	@ElementList(required = false)
	private List<IngredientFamily> ingredientFamilyList = new ArrayList<>();
	@ElementList(required = false)
	private List<Ingredient> ingredientList = new ArrayList<>();
	@ElementList(required = false)
	private List<Integer> deletedIngredientFamilyList = new ArrayList<>();
	@ElementList(required = false)
	private List<Integer> deletedIngredientList = new ArrayList<>();

	public List<IngredientFamily> getIngredientFamilyList() {
		return ingredientFamilyList;
	}

	public List<Ingredient> getIngredientList() {
		return ingredientList;
	}

	/**
	 * Stores the given list as it is, so a null argument leaves the field null.
	 */
	public void setDeletedIngredientFamilyList(List<Integer> value) {
		this.deletedIngredientFamilyList = value;
	}

	public void setDeletedIngredientList(List<Integer> value) {
		this.deletedIngredientList = value;
	}
}
