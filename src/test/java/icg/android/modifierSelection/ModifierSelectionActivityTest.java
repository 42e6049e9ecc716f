/*
 * Seeds a burger whose size 100 has one required group of two modifiers, launches the selection
 * activity for that size, and calls nextGroup and addModifier on it directly. nextGroup keeps the
 * screen open while the group has fewer than its minimum of one choice. After the second modifier
 * is added it finishes with RESULT_OK, a ModifierPacket under "lines" and isNew set.
 */
package icg.android.modifierSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Selling a product with a modifier group: the screen asks for the group and returns the line with the chosen modifier. */
@RunWith(RobolectricTestRunner.class)
public class ModifierSelectionActivityTest {

	@Test
	public void groupIsAskedForAndTheLineCarriesTheChoice() throws Exception {
		CataloguePos pos = new CataloguePos(1);
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold) VALUES (10, 1, 'Burger', FALSE, FALSE, TRUE), (20, 3, 'Cheese', FALSE, FALSE, TRUE), (21, 3, 'Bacon', FALSE, FALSE, TRUE)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (100, 10, '', 1, FALSE), (200, 20, '', 1, FALSE), (210, 21, '', 1, FALSE)");
		pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 10, 100, 5.00)");
		pos.sql("INSERT INTO ModifiersGroup (ModifiersGroupId, Name, IsDivisible, PrintMode) VALUES (5, 'Extras', FALSE, 0)");
		// Cheese (size 200) is at position 1 and Bacon (size 210) at position 2 of group 5.
		pos.sql("INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position, DefaultUnits) VALUES (5, 200, 1, 0), (5, 210, 2, 0)");
		// A minimum and a maximum of 1: exactly one modifier has to be chosen before the group
		// counts as complete.
		pos.sql("INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position, AutoSelection, MinSelectionCount, MaxSelectionCount) VALUES (100, 5, 1, FALSE, 1, 1)");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifierSelectionActivity.class).putExtra("productSizeId", 100);
		ModifierSelectionActivity activity = Robolectric.buildActivity(ModifierSelectionActivity.class, intent).setup().get();
		// The frame is the first child of the layout that is the first child of the content view,
		// so the casts depend on that nesting.
		ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ModifierSelectionFrame frame = (ModifierSelectionFrame) layout.getChildAt(0);
		ModifierGroup extras = frame.getCurrentGroup();
		assertEquals("Extras", extras.name);
		assertEquals(2, extras.getModifiers().size());

		activity.nextGroup();
		assertFalse("the group's minimum is asked for first", activity.isFinishing());

		// The group's second modifier is the size-210 one, as the returned line shows.
		activity.addModifier(extras.getModifiers().get(1));
		activity.nextGroup();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ModifierPacket line = (ModifierPacket) shadowOf(activity).getResultIntent().getSerializableExtra("lines");
		assertEquals(100, line.productSizeId);
		assertEquals(1, line.getModifiers().size());
		assertEquals(210, line.getModifiers().get(0).productSizeId);
		// isNew is read with a default of false, so this passes only if the activity put true into
		// the result.
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isNew", false));
	}
}
