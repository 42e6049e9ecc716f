/*
 * Seeds a catalogue with a burger (size 100, price 5.00) and a modifier group, Extras, made of
 * cheese (size 200, 0.50) and bacon (size 210, 0.80). Extras is linked to the burger with at least
 * one and at most two units to choose. Each test calls setMainProduct, then selectGroup, then
 * addModifier or addModifierWithPortion, and reads the result from getModifierPacket. A listener
 * records the error of the last addition and turns any exception into a test failure.
 */
package icg.tpv.business.models.modifierSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.tpv.business.models.product.CataloguePos;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import java.math.BigDecimal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Selling a product with a modifier group: the group is asked for and the line carries the chosen modifiers. */
@RunWith(RobolectricTestRunner.class)
public class ModifierTreeBuilderTest {

	private CataloguePos pos;
	private ModifierTreeBuilder builder;
	/**
	 * Written only by the listener's onModifierAdded, so it holds the outcome of the most recent
	 * addModifier call.
	 */
	private ModifierSelectionError lastError;

	@Before
	public void seed() throws Exception {
		pos = new CataloguePos(1);
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold) VALUES (10, 1, 'Burger', FALSE, FALSE, TRUE), (20, 3, 'Cheese', FALSE, FALSE, TRUE), (21, 3, 'Bacon', FALSE, FALSE, TRUE)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (100, 10, '', 1, FALSE), (200, 20, '', 1, FALSE), (210, 21, '', 1, FALSE)");
		pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 10, 100, 5.00)");
		pos.sql("INSERT INTO ModifiersGroup (ModifiersGroupId, Name, IsDivisible, PrintMode) VALUES (5, 'Extras', FALSE, 0)");
		// Cheese and bacon sit at positions 1 and 2, which is the order getModifiers returns them
		// in the tests below.
		pos.sql("INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position, DefaultUnits) VALUES (5, 200, 1, 0), (5, 210, 2, 0)");
		pos.sql("INSERT INTO ModifierPrice (ModifiersGroupId, ProductSizeId, PriceListId, Price) VALUES (5, 200, 1, 0.50), (5, 210, 1, 0.80)");
		// MinSelectionCount 1 makes an empty group count as missing; MaxSelectionCount 2 caps the
		// units chosen in it.
		pos.sql("INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position, AutoSelection, MinSelectionCount, MaxSelectionCount) VALUES (100, 5, 1, FALSE, 1, 2)");
		builder = pos.get(ModifierTreeBuilder.class);
		builder.setOnModifierTreeBuilderListener(new OnModifierTreeBuilderListener() {
			public void onProductChanged(ModifierProduct product) { }
			public void onGroupChanged(ModifierGroup group) { }
			// NONE here means the modifier was accepted; any other value names the rule the
			// addition broke.
			public void onModifierAdded(boolean added, ModifierSelectionError error, ModifierProduct modifier) { lastError = error; }
			public void onWeightSelectionIsRequired(ModifierProduct modifier) { }
			public void onEditionFinished() { }
			// Throwing here makes any exception the builder reports fail the test instead of
			// passing silently.
			public void onException(Exception exception) { throw new AssertionError(exception); }
		});
	}

	@Test
	public void productAsksForItsGroupAndThePacketCarriesTheChosenModifier() {
		// The second argument is the product size; the packet later reports 100 back as its
		// productSizeId.
		builder.setMainProduct(1, 100, 1, BigDecimal.ZERO, null);
		ModifierProduct burger = builder.getMainProduct();
		assertEquals(0, new BigDecimal("5.00").compareTo(burger.getPrice()));
		assertEquals(1, burger.getGroups().size());
		ModifierGroup extras = burger.getGroups().get(0);
		assertEquals("Extras", extras.name);

		builder.selectGroup(extras);
		assertEquals(2, extras.getModifiers().size());
		// No modifier is chosen yet and the group needs at least one, so the selection is still
		// missing.
		assertTrue(builder.checkIfSelectionMissing());

		builder.addModifier(1, extras.getModifiers().get(0), false);
		assertEquals(ModifierSelectionError.NONE, lastError);
		assertFalse(builder.checkIfSelectionMissing());

		ModifierPacket packet = builder.getModifierPacket();
		assertEquals(100, packet.productSizeId);
		assertEquals(1, packet.getModifiers().size());
		assertEquals(200, packet.getModifiers().get(0).productSizeId);
		// Each modifier in the packet keeps its own size and the id of the group it was chosen
		// from.
		assertEquals(5, packet.getModifiers().get(0).modifierGroupId);
	}

	@Test
	public void aGroupTakesNoMoreThanItsMaximum() {
		builder.setMainProduct(1, 100, 1, BigDecimal.ZERO, null);
		ModifierGroup extras = builder.getMainProduct().getGroups().get(0);
		builder.selectGroup(extras);

		// Two units of bacon already reach the group's maximum of 2.
		builder.addModifier(2, extras.getModifiers().get(1), false);
		assertEquals(ModifierSelectionError.NONE, lastError);
		builder.addModifier(1, extras.getModifiers().get(0), false);

		// Cheese would make 3 units against a maximum of 2, so it is rejected and the packet still
		// holds bacon alone.
		assertEquals(ModifierSelectionError.SELECTION_UNITS_EXCEEDED, lastError);
		assertEquals(1, builder.getModifierPacket().getModifiers().size());
	}

	@Test
	public void theSameHalfChosenTwiceIsOneLineOfTwoHalves() throws Exception {
		// the group offers the cheese's second size: its portions are sold in the first size
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (201, 20, 'Big', 2, FALSE)");
		// Modifier and ModifierPrice are both moved to size 201, so the group's price row still
		// matches its modifier.
		pos.sql("UPDATE Modifier SET ProductSizeId = 201 WHERE ProductSizeId = 200");
		pos.sql("UPDATE ModifierPrice SET ProductSizeId = 201 WHERE ProductSizeId = 200");
		// A divisible group with a maximum of 4 allows halves and leaves room for both additions.
		pos.sql("UPDATE ModifiersGroup SET IsDivisible = TRUE");
		pos.sql("UPDATE ProductModifiersGroup SET MaxSelectionCount = 4");
		builder.setMainProduct(1, 100, 1, BigDecimal.ZERO, null);
		ModifierGroup extras = builder.getMainProduct().getGroups().get(0);
		builder.selectGroup(extras);
		ModifierProduct cheese = extras.getModifiers().get(0);
		assertEquals(201, cheese.productSizeId);

		builder.addModifierWithPortion(cheese, 1, 1);
		builder.addModifierWithPortion(cheese, 1, 1);

		// The second identical addition is merged into the first entry instead of adding a new
		// one, giving one selected modifier with 2 units.
		assertEquals(1, extras.getSelectedModifiers().size());
		assertEquals(2, extras.getSelectedModifiers().get(0).selectedUnits, 0.001);
	}

	@Test
	public void menuIsSoldAsOneLineWithItsChosenDishes() throws Exception {
		// The menu is flagged IsMenu, and its groups come from the MenuOrder rows below instead of
		// from ModifiersGroup.
		pos.sql("INSERT INTO Product (ProductId, ProductType, Name, IsMenu, IsSized, IsSold) VALUES (30, 1, 'Lunch menu', TRUE, FALSE, TRUE), (40, 1, 'Salad', FALSE, FALSE, TRUE), (41, 1, 'Steak', FALSE, FALSE, TRUE)");
		pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, Position, IsDiscontinued) VALUES (300, 30, '', 1, FALSE), (400, 40, '', 1, FALSE), (410, 41, '', 1, FALSE)");
		pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price) VALUES (1, 30, 300, 12.00), (1, 40, 400, 6.00), (1, 41, 410, 9.00)");
		// Two courses, Starter and Main, each needing exactly one dish.
		pos.sql("INSERT INTO MenuOrder (MenuOrderId, ProductSizeId, Name, Position, KitchenOrder, MinSelectionCount, MaxSelectionCount) VALUES (1, 300, 'Starter', 1, 1, 1, 1), (2, 300, 'Main', 2, 2, 1, 1)");
		pos.sql("INSERT INTO MenuOrderProduct (MenuOrderId, ProductSizeId, Position, Price) VALUES (1, 400, 1, 0), (2, 410, 1, 2.00)");

		builder.setMainProduct(1, 300, 1, BigDecimal.ZERO, null);
		ModifierProduct menu = builder.getMainProduct();
		assertEquals(2, menu.getGroups().size());
		for (ModifierGroup course : menu.getGroups()) {
			builder.selectGroup(course);
			builder.addModifier(1, course.getModifiers().get(0), false);
			// Returning to the main product before the next course lets the loop select the second
			// group cleanly.
			builder.returnToMainProduct();
		}
		assertFalse(builder.checkIfSelectionMissing());

		ModifierPacket line = builder.getModifierPacket();
		assertEquals(300, line.productSizeId);
		assertEquals(2, line.getModifiers().size());
		// Dishes appear in course order: the starter salad first, then the main steak.
		assertEquals(400, line.getModifiers().get(0).productSizeId);
		assertEquals(410, line.getModifiers().get(1).productSizeId);
	}
}
