package icg.android.priceListSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import icg.tpv.business.models.product.CataloguePos;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing a price list on the seeded POS returns it; from the configuration it opens in the price list editor. */
@RunWith(RobolectricTestRunner.class)
public class PriceListSelectionActivityTest {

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
		pos.sql("INSERT INTO PriceList (PriceListId, Name, CurrencyId, IsTaxIncluded) VALUES (2, 'Terrace prices', 1, TRUE)");

		Activity selection = Robolectric.buildActivity(PriceListSelectionActivity.class).setup().get();
		find(selection.getWindow().getDecorView(), "Terrace prices").performClick();
		assertTrue(selection.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(selection).getResultCode());
		assertEquals(2, shadowOf(selection).getResultIntent().getIntExtra("priceListId", 0));

		Intent fromConfiguration = new Intent(RuntimeEnvironment.getApplication(), PriceListSelectionActivity.class).putExtra("isConfiguration", true);
		Activity configuration = Robolectric.buildActivity(PriceListSelectionActivity.class, fromConfiguration).setup().get();
		find(configuration.getWindow().getDecorView(), "Terrace prices").performClick();
		Intent editor = shadowOf(configuration).getNextStartedActivity();
		assertEquals("icg.android.priceListEditor.PriceListEditorActivity", editor.getComponent().getClassName());
		assertEquals(2, editor.getIntExtra("priceListId", 0));
	}
}
