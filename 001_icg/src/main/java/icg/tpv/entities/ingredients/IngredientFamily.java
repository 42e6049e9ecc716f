/*
 * An ingredient family for XML: id, name, position, type, a flag telling whether its ingredients
 * are loaded, and the ingredient list itself.
 */
package icg.tpv.entities.ingredients;

import icg.tpv.entities.BaseEntity;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class IngredientFamily extends BaseEntity {

	@Element(required = false)
	public int id;
	@Element(required = false)
	public boolean isIngredientListLoaded;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public int position;
	@Element(required = false)
	public int type;
	/**
	 * Starts empty, and the getter returns this same list, so callers add to it directly.
	 */
	@ElementList(required = false)
	private List<Ingredient> ingredientList = new ArrayList<>();

	public List<Ingredient> getIngredientList() {
		return ingredientList;
	}
}
