/*
 * Opens the product editor with the isConfiguration extra on the seeded CataloguePos database and
 * drives it through menu commands and taps on text, feeding typed values back as keyboard results.
 * After each change the tests issue command 8 and poll the POS database while draining the main
 * looper until the change lands. Several then open the sale screen (DocumentActivity) to check the
 * effect there. The helpers walk the view tree: texts collects every TextView's text, tap clicks
 * each match, optionsPopup finds the options popup, and type answers the keyboard a command
 * starts.
 */
package icg.android.productEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import icg.tpv.business.models.product.CataloguePos;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The catalogue screen as the configuration opens it on the seeded POS: its families and products listed, a new product typed in and saved. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditorActivityTest {

	/**
	 * A fresh database for each test, opened before it and closed after it.
	 */
	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	/**
	 * Collects the text of every TextView, including Buttons because they extend TextView,
	 * depth-first in tree order.
	 */
	private static void texts(View view, List<String> out) {
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}

	private static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		texts(activity.getWindow().getDecorView(), out);
		return out;
	}

	@Test
	public void listsTheCatalogueAndSavesATypedInProduct() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		List<String> shown = texts(activity);
		// Passing shown.toString() as the message prints every collected text when an assert
		// fails.
		assertTrue(shown.toString(), shown.contains("Drinks"));
		assertTrue(shown.toString(), shown.contains("Water"));
		assertTrue(shown.toString(), shown.contains("Unit 1.00"));

		// Command 3 opens the options popup. The manual creation choice is then sent with that
		// popup as the source view, which optionsPopup locates.
		activity.onMenuSelected(null, 3);
		activity.onMenuSelected(optionsPopup(activity.getWindow().getDecorView()), ProductEditorCommands.CREATE_PRODUCTS_MANUAL);
		ShadowActivity.IntentForResult keyboard = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("icg.android.keyboardInput.keyboardInputActivity", keyboard.intent.getComponent().getClassName());
		// The keyboard started for the name is answered with Tonic, and the list shows it at once,
		// before any save.
		shadowOf(activity).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", "Tonic"));
		assertTrue(texts(activity).contains("Tonic"));

		activity.onMenuSelected(null, 8);
		// saved under the id the central server gave it, after the shop's products 1-7
		String familyOfTonic = "SELECT FamilyId FROM FamilyProduct F INNER JOIN Product P ON P.ProductId = F.ProductId WHERE P.Name = 'Tonic' AND P.ProductId = 8";
		// pos.one returns null while no row matches, so this waits up to 100 rounds of 50 ms,
		// about 5 seconds, for Tonic to be saved with id 8 and linked to a family.
		for (int i = 0; i < 100 && pos.one(familyOfTonic) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("1", pos.one(familyOfTonic));
		assertTrue(pos.central.records("catalogue").get("8").contains("<name>Tonic</name>"));
	}

	@Test
	public void aBarCodeAddedToAProductIsSavedAndSellsItWhenScanned() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		// Water chosen, Barcode typed in
		tap(activity.getWindow().getDecorView(), "Water");
		activity.onMenuSelected(null, 9);
		ShadowActivity.IntentForResult keyboard = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", "5000000000001"));
		assertTrue(texts(activity).contains("5000000000001"));

		activity.onMenuSelected(null, 8);
		String saved = "SELECT ProductSizeId FROM BarCode WHERE BarCode = '5000000000001'";
		for (int i = 0; i < 100 && pos.one(saved) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The code is stored against size id 2, and the sale line below shows Water's product id
		// is also 2.
		assertEquals("2", pos.one(saved));

		// the sale screen's scanner reads it (its product locator answers on its own thread): a line of Water
		Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), icg.android.document.DocumentActivity.class).putExtra("module", 1);
		icg.android.document.DocumentActivity sale = Robolectric.buildActivity(icg.android.document.DocumentActivity.class, saleIntent).setup().get();
		// The line is added only after the main looper is drained, so getLines is polled until it
		// is non-empty.
		sale.onBarcodeRead("5000000000001");
		for (int i = 0; i < 100 && sale.getDocument().getLines().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(2, sale.getDocument().getLines().get(0).productId);

		// the code touched and deleted, saved: the scanner no longer finds it
		tap(activity.getWindow().getDecorView(), "5000000000001");
		// Command 7 removes the code just tapped, and the editor stops showing it before any save.
		activity.onMenuSelected(null, 7);
		assertTrue(!texts(activity).contains("5000000000001"));
		activity.onMenuSelected(null, 8);
		// Waits for the saved row to vanish, that is, for pos.one to return null.
		for (int i = 0; i < 100 && pos.one(saved) != null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(null, pos.one(saved));
		sale.onBarcodeRead("5000000000001");
		// There is no condition to wait on, so a fixed 40 rounds of 50 ms, about 2 seconds, give
		// the unknown code time to be looked up. The checks then confirm that no second line was
		// added and the first still has 1 unit.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, sale.getDocument().getLines().size());
		assertEquals(1, sale.getDocument().getLines().get(0).getUnits(), 0.001);
	}

	@Test
	public void aDeletedProductLeavesTheListAndIsSavedAsDeleted() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		tap(activity.getWindow().getDecorView(), "Water");
		// Deleting Water leaves Coffee, which is in the same family, in the list.
		activity.onMenuSelected(null, 7);
		assertTrue(texts(activity).contains("Coffee"));
		assertTrue(texts(activity).toString(), !texts(activity).contains("Water"));
		activity.onMenuSelected(null, 8);
		String inDrinks = "SELECT COUNT(*) FROM FamilyProduct WHERE ProductId = 2";
		// The deletion is checked through the FamilyProduct rows of product 2, polled until none
		// remain.
		for (int i = 0; i < 100 && !"0".equals(pos.one(inDrinks)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("0", pos.one(inDrinks));
	}

	@Test
	public void aProductMovedIntoANewSubfamilyIsSavedThereAndAFamilyWithProductsIsNotDeleted() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		// Command 2 creates the family Bakery and command 10 creates Bread under it, each named
		// through the keyboard.
		type(activity, 2, "Bakery");
		type(activity, 10, "Bread");
		assertTrue(texts(activity).toString(), texts(activity).contains("Bread"));
		// Water of Drinks moved into Bakery - Bread
		tap(activity.getWindow().getDecorView(), "Drinks");
		tap(activity.getWindow().getDecorView(), "Water");
		// Command 11 followed by tapping the entry Bakery - Bread moves the selected Water into
		// that subfamily.
		activity.onMenuSelected(null, 11);
		tap(activity.getWindow().getDecorView(), "Bakery - Bread");
		assertTrue(texts(activity).toString(), texts(activity).contains("Water"));
		activity.onMenuSelected(null, 8);
		// The join through ParentFamilyId matches only a family whose parent is Bakery, so the
		// query returns Bread only once Water sits in the new subfamily.
		String familyOfWater = "SELECT F.Name FROM FamilyProduct FP INNER JOIN Family F ON F.FamilyId = FP.FamilyId INNER JOIN Family P ON P.FamilyId = F.ParentFamilyId WHERE FP.ProductId = 2 AND P.Name = 'Bakery'";
		for (int i = 0; i < 100 && pos.one(familyOfWater) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("Bread", pos.one(familyOfWater));
		// No link to family 1 remains, so Water was moved rather than copied.
		assertEquals("0", pos.one("SELECT COUNT(*) FROM FamilyProduct WHERE ProductId = 2 AND FamilyId = 1"));

		// Drinks still holds Coffee: the editor refuses to delete it
		tap(activity.getWindow().getDecorView(), "Drinks");
		activity.onMenuSelected(null, 7);
		// Drained once so that anything the delete posted is shown before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(activity).toString(), texts(activity).contains("Cannot delete families with products"));
		assertTrue(texts(activity).contains("Coffee"));
	}

	@Test
	public void aSizeTableGivenToAProductMakesItsSizesAndIsSaved() throws Exception {
		// A size table with id 1 and three sizes, S, M and L at positions 0 to 2, is put on the
		// central server before the editor opens.
		pos.central.putRecord("sizes", "1", "<sizeTable><sizeTableId>1</sizeTableId><tableName>Shirts</tableName><sizes>"
				+ "<size><position>0</position><sizeTableId>1</sizeTableId><name>S</name></size><size><position>1</position><sizeTableId>1</sizeTableId><name>M</name></size>"
				+ "<size><position>2</position><sizeTableId>1</sizeTableId><name>L</name></size></sizes></sizeTable>");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		tap(activity.getWindow().getDecorView(), "Water");
		activity.onMenuSelected(null, 12);
		waitFor(activity, "Shirts   S, M, L");
		tap(activity.getWindow().getDecorView(), "Shirts   S, M, L");
		// Each size is then listed with a price of 1.00.
		waitFor(activity, "L 1.00");
		assertTrue(texts(activity).toString(), texts(activity).containsAll(java.util.Arrays.asList("S 1.00", "M 1.00", "L 1.00")));

		activity.onMenuSelected(null, 8);
		String sizes = "SELECT COUNT(*) FROM ProductSize WHERE ProductId = 2 AND Name IN ('S', 'M', 'L')";
		for (int i = 0; i < 100 && !"3".equals(pos.one(sizes)); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals("3", pos.one(sizes));
		// The product itself also records size table 1.
		assertEquals("1", pos.one("SELECT SizeTableId FROM Product WHERE ProductId = 2"));

		// its button on the sale screen asks which size, as a product seeded with sizes does
		Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), icg.android.document.DocumentActivity.class).putExtra("module", 1);
		icg.android.document.DocumentActivity sale = Robolectric.buildActivity(icg.android.document.DocumentActivity.class, saleIntent).setup().get();
		// For a product with sizes, addProduct shows the size selector and adds no line until a
		// size is picked.
		sale.addProduct(2);
		for (int i = 0; i < 100 && sale.sizeSelector.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(View.VISIBLE, sale.sizeSelector.getVisibility());
		assertTrue(sale.getDocument().getLines().isEmpty());
	}

	@Test
	public void aHiddenFamilyIsLeftOutOfTheSaleScreensFamilies() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		tap(activity.getWindow().getDecorView(), "Food");
		// Command 13 hides the selected Food. The list labels it as not visible, and the DAO is
		// polled until isHiddenFamily(2, 1) is true.
		activity.onMenuSelected(null, 13);
		assertTrue(texts(activity).toString(), texts(activity).contains("Food (Not visible)"));
		icg.tpv.services.product.DaoFamily daoFamily = icg.guice.Dependencies.getInstance(icg.tpv.services.product.DaoFamily.class);
		for (int i = 0; i < 100 && !daoFamily.isHiddenFamily(2, 1); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		List<String> shown = new ArrayList<>();
		for (icg.tpv.entities.product.Family family : daoFamily.getFamilies(icg.cloud.messages.MsgCloud.getLanguageId(), 1, false))
			shown.add(family.name);
		// Once Food is hidden, only Drinks may remain in what getFamilies returns.
		assertEquals("[Drinks]", shown.toString());
	}

	@Test
	public void newProductOffersTheGalleryAndTheImportOfAFile() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductEditorActivity.class).putExtra("isConfiguration", true);
		ProductEditorActivity activity = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
		View popup = optionsPopup(activity.getWindow().getDecorView());
		// The popup starts invisible and command 3 shows it. After the text import choice is sent
		// with the popup as source, the last assert checks it is hidden again.
		assertEquals(View.INVISIBLE, popup.getVisibility());
		activity.onMenuSelected(null, 3);
		assertEquals(View.VISIBLE, popup.getVisibility());
		activity.onMenuSelected(popup, ProductEditorCommands.CREATE_PRODUCTS_GALLERY);
		assertEquals("icg.android.productGallery.ProductGalleryActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Command 3 is sent again to reopen the popup before the second choice.
		activity.onMenuSelected(null, 3);
		activity.onMenuSelected(popup, ProductEditorCommands.CREATE_PRODUCTS_TEXT);
		Intent file = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("icg.android.fileimport.FileImportActivity", file.getComponent().getClassName());
		// The file import is started for a result with KIND_OF_IMPORT set to 1. 0 is the default
		// when the extra is absent.
		assertEquals(1, file.getIntExtra("KIND_OF_IMPORT", 0));
		assertEquals(View.INVISIBLE, popup.getVisibility());
	}

	/**
	 * Returns the first ProductOptionsPopup found depth-first, or null.
	 */
	private static View optionsPopup(View view) {
		if (view instanceof icg.android.productEditor.controls.ProductOptionsPopup)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = optionsPopup(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Polls up to 100 rounds of 50 ms, about 5 seconds, and returns quietly on timeout. The tap or
	 * assert that follows is what reports a missing text.
	 */
	private static void waitFor(Activity activity, String text) throws Exception {
		for (int i = 0; i < 100 && !texts(activity).contains(text); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/**
	 * Sends a menu command that must start an activity for result, then answers that activity with
	 * the given value as RESULT_OK.
	 */
	private static void type(ProductEditorActivity activity, int menu, String value) {
		activity.onMenuSelected(null, menu);
		ShadowActivity.IntentForResult keyboard = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(keyboard.intent, Activity.RESULT_OK, new Intent().putExtra("value", value));
	}

	/**
	 * Does not stop at the first match: every TextView in the tree with that text is clicked.
	 */
	private static void tap(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			view.performClick();
			return;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				tap(((ViewGroup) view).getChildAt(i), text);
	}
}
