/*
 * Builds a modifier group through the group list and editor screens, answering each picker the
 * editor opens with a prepared result. The list's option 2 starts the editor; the editor's options
 * 2, 3 and 4 are answered with a product, the name "Extras" and two product sizes, and option 6
 * leads to the saved rows. The test waits for those rows, checks the group, its two modifiers and
 * the copy kept centrally, then starts a sale of product 3 and expects the document controller to
 * ask for modifier selection.
 */
package icg.android.modifierEditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import icg.android.modifiersGroupList.ModifiersGroupListActivity;
import icg.tpv.business.models.document.DocumentController;
import icg.tpv.business.models.document.OnDocumentControllerListener;
import icg.tpv.business.models.product.CataloguePos;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A modifier group of two modifiers made from the configuration's list for the sandwich: saved, and the sale asks for its modifiers. */
@RunWith(RobolectricTestRunner.class)
public class ModifierEditorActivityTest {

	/**
	 * Opened before each test and closed after it; the test reads the database and the central
	 * records through it.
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
	 * Delivers RESULT_OK with the given data for the intent the activity started last, so it must
	 * follow the menu call that started that picker.
	 */
	private static void answer(Activity activity, Intent result) {
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
	}

	@Test
	public void groupGivenToAProductMakesTheSaleAskForModifiers() throws Exception {
		ModifiersGroupListActivity list = Robolectric.buildActivity(ModifiersGroupListActivity.class).setup().get();
		list.onMenuSelected(null, 2);
		ModifierEditorActivity editor = Robolectric.buildActivity(ModifierEditorActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();

		editor.onMenuSelected(null, 2);
		// Product 3 is the sandwich the group is given to; the checks and the sale below use that
		// same id as its size.
		answer(editor, new Intent().putExtra("productId", 3));
		editor.onMenuSelected(null, 3);
		answer(editor, new Intent().putExtra("value", "Extras"));
		editor.onMenuSelected(null, 4);
		// Each option 4 is answered with one product and size, so two answers give the group its
		// two modifiers.
		answer(editor, new Intent().putExtra("productId", 1).putExtra("productSizeId", 1));
		editor.onMenuSelected(null, 4);
		answer(editor, new Intent().putExtra("productId", 2).putExtra("productSizeId", 2));
		editor.onMenuSelected(null, 6);
		// Polls up to 200 times at 50 ms, about 10 seconds, until one group is linked to size 3;
		// if it never appears, the assertions below fail.
		for (int i = 0; i < 200 && !"1".equals(pos.one("SELECT COUNT(*) FROM ProductModifiersGroup WHERE ProductSizeId = 3")); i++)
			Thread.sleep(50);
		// Runs whatever was posted to the main looper while the rows were being written, before
		// the results are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Extras", pos.one("SELECT G.Name FROM ModifiersGroup G INNER JOIN ProductModifiersGroup P ON P.ModifiersGroupId = G.ModifiersGroupId WHERE P.ProductSizeId = 3"));
		assertEquals("2", pos.one("SELECT COUNT(*) FROM Modifier M INNER JOIN ProductModifiersGroup P ON P.ModifiersGroupId = M.ModifiersGroupId WHERE P.ProductSizeId = 3"));
		// The group's name must also appear among the records the central side keeps under
		// "modifiers".
		assertTrue(pos.central.records("modifiers").values().toString().contains("Extras"));

		DocumentController controller = pos.get(DocumentController.class);
		CompletableFuture<Integer> asked = new CompletableFuture<>();
		// A dynamic proxy stands in for the listener: only the selection request and exceptions
		// settle the future, and every other callback returns null.
		controller.setOnDocumentControllerListener((OnDocumentControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {OnDocumentControllerListener.class}, (proxy, method, args) -> {
					if (method.getName().equals("onModifiersSelectionRequired"))
						asked.complete((Integer) args[1]); // the sandwich's size (LineBuilder hands it on first)
					else if (method.getName().equals("onException"))
						asked.completeExceptionally((Exception) args[0]);
					return null;
				}));
		// The document mode is set and a sale opened before a line is added, since the line goes
		// into the current sale.
		controller.setDocumentMode(1);
		controller.newSale();
		controller.setNewLineProduct(3, 3, 1.0);
		// Waits at most 5 seconds: a listener that is never called gives a TimeoutException, and
		// onException makes get throw ExecutionException.
		assertEquals(3, (int) asked.get(5, TimeUnit.SECONDS));
	}
}
