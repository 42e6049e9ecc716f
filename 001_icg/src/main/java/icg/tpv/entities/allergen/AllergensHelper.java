package icg.tpv.entities.allergen;

import java.util.HashSet;
import java.util.Set;

/** A product's allergens are stored coded as their ids separated by commas. */
public class AllergensHelper {

	public static Set<Integer> getAllergens(String codedAllergens) {
		Set<Integer> allergens = new HashSet<>();
		if (codedAllergens != null)
			for (String id : codedAllergens.split(","))
				if (!id.trim().isEmpty())
					allergens.add(Integer.parseInt(id.trim()));
		return allergens;
	}
}
