/*
 * Drives the price list selection screen and the price list editor under Robolectric against a
 * CataloguePos database. The first test seeds a second price list and taps its row by its text. It
 * checks the result returned to the caller, then repeats with the isConfiguration extra and checks
 * that the editor is started instead, with the same id. The second test types a price for a
 * product in the editor, issues a menu command and polls the POS database until the saved price
 * appears.
 */
package icg.android.priceListSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import icg.android.priceListEditor.PriceListEditorActivity;
import icg.tpv.business.models.product.CataloguePos;
import standin.central.StandInCentralServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a price list on the seeded POS returns it; from the configuration it opens in the price list editor,
 * whose Save keeps a typed price in that list (central replacement first, then this POS).
 */
@RunWith(RobolectricTestRunner.class)
public class PriceListSelectionActivityTest {

	/**
	 * Depth-first search of the view tree for the first TextView whose text equals the given
	 * string exactly. It returns null when nothing matches, so a missing row shows up as a
	 * NullPointerException at the caller's performClick.
	 */
	private static TextView find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void chosenPriceListIsReturnedOrEdited() throws Exception {
		CataloguePos pos = new CataloguePos(1);
		// Price list 2 is added to the seeded data so the screen has a row labelled Terrace prices
		// to find.
		pos.sql("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded) VALUES (2, 'Terrace prices', 1, TRUE)");

		Activity selection = Robolectric.buildActivity(PriceListSelectionActivity.class).setup().get();
		find(selection.getWindow().getDecorView(), "Terrace prices").performClick();
		assertTrue(selection.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
		// 0 is the default when the extra is absent, so a result without the id fails here instead
		// of passing.
		assertEquals(2, shadowOf(selection).getResultIntent().getIntExtra("priceListId", 0));

		Intent fromConfiguration = new Intent(RuntimeEnvironment.getApplication(), PriceListSelectionActivity.class).putExtra("isConfiguration", true);
		Activity configuration = Robolectric.buildActivity(PriceListSelectionActivity.class, fromConfiguration).setup().get();
		find(configuration.getWindow().getDecorView(), "Terrace prices").performClick();
		// The click records the intent it starts instead of launching anything, and
		// getNextStartedActivity returns that intent so its target and extra can be checked.
		Intent editor = shadowOf(configuration).getNextStartedActivity();
		assertEquals("icg.android.priceListEditor.PriceListEditorActivity", editor.getComponent().getClassName());
		assertEquals(2, editor.getIntExtra("priceListId", 0));
	}

	@Test
	public void editorSavesTypedPriceInItsList() throws Exception {
		try (StandInCentralServer central = new StandInCentralServer(0)) {
			CataloguePos pos = new CataloguePos(central.getPort());
			PriceListEditorActivity editor = Robolectric.buildActivity(PriceListEditorActivity.class).setup().get();
			find(editor.getWindow().getDecorView(), "Food").performClick();
			// Product rows load asynchronously after the family tap. The loop sleeps 100 ms and
			// drains the main looper up to 100 times, about 10 seconds, until the row reading
			// Sandwich 4.25 appears. The spacing must match the row's label exactly.
			for (int i = 0; i < 100 && find(editor.getWindow().getDecorView(), "Sandwich   4.25") == null; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			find(editor.getWindow().getDecorView(), "Sandwich   4.25").performClick();
			// The keyboard result carries a comma decimal, 4,50, which the query below expects to
			// be stored as 4.5.
			shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "4,50"));
			editor.onMenuSelected(null, 2);
			String sandwich = "SELECT COUNT(*) FROM Price WHERE PriceListId = 1 AND ProductId = 3 AND Price = 4.5";
			// Menu command 2 is followed by this poll, again up to about 10 seconds, because the
			// price reaches the database only after asynchronous work finishes.
			for (int i = 0; i < 100 && pos.one(sandwich).equals("0"); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("1", pos.one(sandwich));
			// Exactly one Price row for product 3 across all lists, so the save replaced the price
			// instead of adding a second row.
			assertEquals("1", pos.one("SELECT COUNT(*) FROM Price WHERE ProductId = 3"));
		}
	}
}
