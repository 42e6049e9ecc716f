package icg.android.productSelection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.product.Family;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Finding products by name and by family in the product selection screen, and returning the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectionActivityTest {

	private ProductSelectionActivity activity;

	@Before
	public void openScreen() throws Exception {
		SeededPos.seed();
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.loadLocalConfiguration();
		configuration.load();
		// No central server here: the screen lists this POS's own products.
		ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSelectionActivity.class).putExtra("priceListId", 1);
		activity = Robolectric.buildActivity(ProductSelectionActivity.class, intent).setup().get();
	}

	@After
	public void reconnect() {
		ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
	}

	private ProductPageViewer viewer() {
		return activity.findViewById(57778);
	}

	private void touchFirstProduct() {
		long now = SystemClock.uptimeMillis();
		viewer().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		viewer().onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void productFoundByNameIsReturned() {
		EditText main = (EditText) activity.findViewById(101);
		main.requestFocus();
		main.setText("sandw");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();

		touchFirstProduct();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		assertEquals(3, result.getIntExtra("productId", 0));
		assertEquals(3, result.getIntExtra("productSizeId", 0));
		assertEquals("Sandwich", result.getStringExtra("productName"));
	}

	@Test
	public void familyFilterListsOnlyItsProductsAndShortTextIsRefused() {
		EditText main = (EditText) activity.findViewById(101);
		main.requestFocus();
		main.setText("sa");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
		assertEquals("fewer than 3 characters clear the box", "", main.getText().toString());
		assertFalse(viewer().hasDataSource());

		Family drinks = new Family();
		drinks.familyId = 1;
		drinks.name = "Drinks";
		activity.onFamilySelected(false, drinks);
		ShadowLooper.idleMainLooper();
		assertEquals("Drinks", ((EditText) activity.findViewById(102)).getText().toString());

		touchFirstProduct();
		assertEquals("Coffee", shadowOf(activity).getResultIntent().getStringExtra("productName"));
	}
}
