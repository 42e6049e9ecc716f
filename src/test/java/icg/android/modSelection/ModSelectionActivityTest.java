/*
 * Drives the modifier selection screen under Robolectric against a catalogue that holds a burger
 * whose size 100 carries one group of two modifiers, a group that takes exactly one choice. The
 * open helper seeds the rows and launches the activity for size 100 with any extra intent data the
 * test adds. Each test then reaches the frame through the content view and sends commands to the
 * activity. The first test checks that NEXT is refused until the group's minimum is met and that
 * the result intent then carries the line. The second checks that the outside-menu manager takes
 * units and gives them back.
 */
package icg.android.modSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ProductAndUnitsPacket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The modifier screen over ModifierBuilder: a product's group is asked for until it has its minimum, and the line returns with the choice. */
@RunWith(RobolectricTestRunner.class)
public class ModSelectionActivityTest {

	/**
	 * Seeds the burger (size 100, priced 5.00 on list 1), the two modifier products with one size
	 * each, and group 5, then builds the activity through setup so it is created, started and
	 * resumed before the test touches it.
	 */
	private ModSelectionActivity open(Intent extras) throws Exception {
		CataloguePos pos = new CataloguePos(1);
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold) VALUES (10, 1, 'Burger', FALSE, FALSE, TRUE), (20, 3, 'Cheese', FALSE, FALSE, TRUE), (21, 3, 'Bacon', FALSE, FALSE, TRUE)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (100, 10, '', 1, FALSE), (200, 20, '', 1, FALSE), (210, 21, '', 1, FALSE)");
		pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 10, 100, 5.00)");
		pos.sql("INSERT INTO ModifiersGroup (ModifiersGroupId, Name, IsDivisible, PrintMode) VALUES (5, 'Extras', FALSE, 0)");
		// Cheese (size 200) sits at position 1 and Bacon (size 210) at position 2 of group 5, both
		// with no default units, so nothing starts out chosen.
		pos.sql("INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position, DefaultUnits) VALUES (5, 200, 1, 0), (5, 210, 2, 0)");
		// A minimum and a maximum of 1 mean the group needs exactly one modifier, so a NEXT with
		// nothing chosen keeps the screen open.
		pos.sql("INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position, AutoSelection, MinSelectionCount, MaxSelectionCount) VALUES (100, 5, 1, FALSE, 1, 1)");
		// putExtras merges the caller's extras after productSizeId, so a test can add
		// productsOutsideMenu without repeating the product.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModSelectionActivity.class).putExtra("productSizeId", 100).putExtras(extras);
		return Robolectric.buildActivity(ModSelectionActivity.class, intent).setup().get();
	}

	@Test
	public void groupIsAskedForUntilCompleteAndTheLineCarriesTheChoice() throws Exception {
		ModSelectionActivity activity = open(new Intent());
		// The frame is found by position: it is the first child of the layout that is the first
		// child of the content view, so a change to the layout's nesting breaks this cast.
		ModSelectionFrame frame = (ModSelectionFrame) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("Extras", frame.getGroup().name);

		activity.onCommand(ModSelectionCommand.NEXT, null);
		assertFalse("the group's minimum is asked for first", activity.isFinishing());
		// View 3 shows the group name with the count chosen over the minimum, here none of one.
		assertEquals("Extras: 0 / 1", ((TextView) frame.getViewById(3)).getText().toString());

		// View 1001 selects the size-210 modifier, as the returned line below proves.
		frame.getViewById(1001).performClick();
		activity.onCommand(ModSelectionCommand.NEXT, null);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries the whole line as one serialized ModifierPacket under "lines": the
		// product size plus its chosen modifiers.
		ModifierPacket line = (ModifierPacket) shadowOf(activity).getResultIntent().getSerializableExtra("lines");
		assertEquals(100, line.productSizeId);
		assertEquals(1, line.getModifiers().size());
		assertEquals(210, line.getModifiers().get(0).productSizeId);
	}

	@Test
	public void addToMenuTakesTheUnitsOutsideAndRemovingTheSelectionGivesThemBack() throws Exception {
		ProductAndUnitsPacket outside = new ProductAndUnitsPacket();
		ProductAndUnitsPacket bacon = new ProductAndUnitsPacket();
		bacon.productId = 21;
		bacon.productSizeId = 210;
		// With one unit in total and one available, a single selection uses up everything outside
		// the menu.
		bacon.totalUnits = bacon.availableUnits = 1;
		outside.getItems().add(bacon);
		ModSelectionActivity activity = open(new Intent().putExtra("productsOutsideMenu", outside));
		ModSelectionFrame frame = (ModSelectionFrame) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);

		// ADD_TO_MENU switches the manager into adding mode, so the next click takes a unit from
		// outside instead of adding a new modifier.
		activity.onCommand(ModSelectionCommand.ADD_TO_MENU, null);
		assertTrue(activity.outsideMenuManager.isAddingToMenu());
		frame.getViewById(1001).performClick();
		assertFalse("no unit left outside: the mode ends", activity.outsideMenuManager.isAddingToMenu());
		assertEquals(1, activity.outsideMenuManager.getAddedLinesToMenu().getItems().size());

		// Removing the selection drops the added line and returns its unit, so one unit is
		// available again.
		activity.onCommand(ModSelectionCommand.REMOVE_SELECTION, null);
		assertTrue(activity.outsideMenuManager.getAddedLinesToMenu().getItems().isEmpty());
		// The total is compared with a delta of 0, so it must be exactly 1.
		assertEquals(1, activity.outsideMenuManager.getTotalAvailableUnits(), 0);
	}
}
