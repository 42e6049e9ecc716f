/*
 * Drives the product selection screen under Robolectric on a seeded POS. Each test opens the
 * screen with an intent, types a search into the name box and presses Enter, touches the first
 * product on the page viewer, then reads the result the activity finishes with. Before each test
 * the POS is seeded and configuration loaded. Most tests first run the connection monitor so the
 * central server counts as off line. The teardown puts the shared ConnectionStatus back on line so
 * that state doesn't leak into the next test. The helpers find views by id, by type or by text
 * through a depth-first walk of the view tree.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.EditText;

import icg.android.familySelector.FamilySelectorPopup;
import icg.android.product.ProductCardActivity;
import icg.android.services.CloudConnectionMonitor;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Finding products by name and by family in the product selection screen (this POS's own products once the central server is found unreachable), and returning the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class ProductSelectionActivityTest {

	/**
	 * Screen under test, set by open and read by every helper; a helper called before open fails
	 * with a NullPointerException.
	 */
	private ProductSelectionActivity activity;

	@Before
	public void seed() throws Exception {
		// Seeding must come first: both configuration loads below read what it wrote, and the
		// local configuration is loaded before load() runs.
		SeededPos.seed();
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.loadLocalConfiguration();
		configuration.load();
	}

	/** No central server answers here (port 0): the connection monitor the seller selection runs finds it so, and the screen lists this POS's own products. */
	private static void centralFoundUnreachable() {
		Dependencies.getInstance(CloudConnectionMonitor.class).checkConnections();
		// Asserts that the check really left the server off line, so a later search can't quietly
		// reach it.
		assertFalse(ConnectionStatus.INSTANCE.isCloudServerOnLine());
	}

	private void open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist by the
		// time get() returns it.
		activity = Robolectric.buildActivity(ProductSelectionActivity.class, intent).setup().get();
	}

	private void openForSale() {
		// Sale mode has a price list id of 1 and no isConfigMode extra, so touching a product
		// finishes the activity with it rather than starting the product card.
		open(new Intent(RuntimeEnvironment.getApplication(), ProductSelectionActivity.class).putExtra("priceListId", 1));
	}

	@After
	public void reconnect() {
		// ConnectionStatus.INSTANCE is a singleton shared by every test in the process; putting it
		// back on line here keeps one test's off-line state out of the next one.
		ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
	}

	private void searchByName(String text) {
		// The name box is found by id 101. It takes focus first because the Enter key goes to the
		// activity, which passes key events to the focused view.
		EditText main = (EditText) activity.findViewById(101);
		main.requestFocus();
		main.setText(text);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Runs the work the search posted to the main thread, so the listing is in place before
		// the caller touches it or checks it.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void configModeOpensTheProductCardAndReturnsTheSizeChosenThere() {
		centralFoundUnreachable();
		open(new Intent(RuntimeEnvironment.getApplication(), ProductSelectionActivity.class).putExtra("isConfigMode", true));
		searchByName("coffee");
		// Only the search needed the off-line status; the card and the returned result run with
		// the cloud back on line.
		ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
		touchFirstProduct();
		// In config mode the touch doesn't finish the screen; it starts the product card for
		// product 1 instead.
		assertFalse(activity.isFinishing());
		Intent cardIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductCardActivity.class.getName(), cardIntent.getComponent().getClassName());
		assertEquals(1, cardIntent.getIntExtra("productId", 0));

		// The card runs as its own activity. A click on its "Unit" text gives RESULT_OK, and that
		// result intent is handed back to the selection screen as its activity result. The screen
		// then finishes, carrying size id 1.
		ProductCardActivity card = Robolectric.buildActivity(ProductCardActivity.class, cardIntent).setup().get();
		findChild(card.findViewById(android.R.id.content), TextView.class, "Unit").performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		shadowOf(activity).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(card).getResultIntent());
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("productSizeId", 0));
	}

	private static <T extends View> T findChild(Object parent, Class<T> type) {
		// A null text matches any view of the type.
		return findChild(parent, type, null);
	}

	/** The first view of the type under parent (with that text, when text is given). */
	private static <T extends View> T findChild(Object parent, Class<T> type, String text) {
		// The cast is unchecked, so parent must be a ViewGroup or a ClassCastException follows.
		// The walk is depth-first: a child is tested before its own children and before later
		// siblings, so the first match in that order wins.
		ViewGroup group = (ViewGroup) parent;
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// When a text is given, the TextView cast means type must be a TextView type; any
			// other view type combined with a text throws.
			if (type.isInstance(child) && (text == null || text.equals(((TextView) child).getText().toString())))
				return type.cast(child);
			if (child instanceof ViewGroup) {
				T found = findChild(child, type, text);
				if (found != null)
					return found;
			}
		}
		// Null when nothing matches, which is what the family test's check for "Food" expects.
		return null;
	}

	private ProductPageViewer viewer() {
		// Looked up by id on each call rather than cached, so it always reflects the current view
		// tree.
		return activity.findViewById(57778);
	}

	private void touchFirstProduct() {
		// A down and an up at (5, 5), 10 ms apart, are sent straight to the viewer and read as a
		// tap on the product at its top-left. Both events share the same down time, which ties
		// them into one gesture.
		long now = SystemClock.uptimeMillis();
		viewer().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		viewer().onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
	public void productFoundByNameIsReturned() throws Exception {
		// Opened while the central server still counts as on line: the search asks it, it can't be
		// reached, nothing is listed and the cloud counts as off line from then on.
		openForSale();
		searchByName("sandw");
		// Polls up to 100 times at 50 ms intervals, about 5 seconds, for the failed request to
		// mark the cloud off line. The request completes outside the looper idling, so without
		// this wait the checks below would race it.
		for (int i = 0; i < 100 && ConnectionStatus.INSTANCE.isCloudServerOnLine(); i++)
			Thread.sleep(50);
		ShadowLooper.idleMainLooper();
		// No data source means the failed search listed nothing.
		assertFalse(viewer().hasDataSource());
		Object content = activity.findViewById(android.R.id.content);
		// The unreachable-server message is on screen. Its Accept text is clicked before searching
		// again.
		assertTrue(findChild(content, TextView.class, MsgCloud.getMessage("CloudServerUnreachable")).isShown());
		findChild(content, TextView.class, MsgCloud.getMessage("Accept")).performClick();

		// the search again lists this POS's own products
		searchByName("sandw");
		touchFirstProduct();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The seeded local product that "sandw" matches has product id 3, size id 3 and the name
		// Sandwich.
		assertEquals(3, result.getIntExtra("productId", 0));
		assertEquals(3, result.getIntExtra("productSizeId", 0));
		assertEquals("Sandwich", result.getStringExtra("productName"));
	}

	@Test
	public void familyFilterListsOnlyItsProductsAndShortTextIsRefused() {
		centralFoundUnreachable();
		openForSale();
		EditText main = (EditText) activity.findViewById(101);
		main.requestFocus();
		main.setText("sa");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ShadowLooper.idleMainLooper();
		// Two letters are below the three-character minimum: the box is cleared and nothing is
		// listed.
		assertEquals("fewer than 3 characters clear the box", "", main.getText().toString());
		assertFalse(viewer().hasDataSource());

		EditText family = (EditText) activity.findViewById(102);
		family.setText("Dri");
		// Done on the family box opens the family selector filtered by its text: "Dri" keeps
		// Drinks and leaves out Food.
		family.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The selector is found by its type under the parent of view 57779, not by its own id.
		FamilySelectorPopup selector = findChild(activity.findViewById(57779).getParent(), FamilySelectorPopup.class);
		assertEquals(View.VISIBLE, selector.getVisibility());
		TextView drinks = findChild(selector, TextView.class, "Drinks");
		assertEquals("only the matching family is listed", null, findChild(selector, TextView.class, "Food"));
		drinks.performClick();
		ShadowLooper.idleMainLooper();
		// Choosing Drinks writes its name into the family box. The next touch then picks Coffee,
		// the first product listed for that family.
		assertEquals("Drinks", ((EditText) activity.findViewById(102)).getText().toString());

		touchFirstProduct();
		assertEquals("Coffee", shadowOf(activity).getResultIntent().getStringExtra("productName"));
	}

	@Test
	public void aBarCodeScannedInPortraitKeepsTheResultsShown() {
		centralFoundUnreachable();
		openForSale();
		searchByName("coffee");
		assertEquals(View.VISIBLE, viewer().getVisibility());
		// Scanner input goes straight to the activity's callback, with no view involved; idling
		// afterwards runs anything the scan posted before the visibility check.
		activity.onScannerDataRead("8410000000030");
		ShadowLooper.idleMainLooper();
		assertEquals("the results stay in front of the filters", View.VISIBLE, viewer().getVisibility());
	}
}
