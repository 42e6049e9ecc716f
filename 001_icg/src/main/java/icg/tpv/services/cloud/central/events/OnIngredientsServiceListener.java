/*
 * One callback for each IngredientsService operation, each called on that operation's background
 * thread. Error callbacks come from the OnServiceErrorListener type it extends.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.Identifier;
import icg.tpv.entities.ingredients.Ingredient;
import icg.tpv.entities.ingredients.IngredientUsage;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

import java.util.List;

public interface OnIngredientsServiceListener extends OnServiceErrorListener {
	public void onIngredientsSaved(List<Identifier> savedIds);   
	public void onProductIngredientsSaved();
	public void onIngredientUsageLoaded(Ingredient ingredient, IngredientUsage ingredientUsage);
}
