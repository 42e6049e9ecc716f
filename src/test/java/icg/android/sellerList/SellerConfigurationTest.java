/*
 * Tests the seller and seller profile screens against a central server that runs locally on a free
 * port. Before each test, the POS is seeded, its local configuration is pointed at that server and
 * loaded, and two sellers plus profile 1 are put on the server as serialized records under
 * "sellers". The tests drive SellerListActivity, SellerProfileActivity and SellerEditor. They poll
 * with waitFor because results from the server appear only after later main-looper runs. After
 * each test the server is closed.
 */
package icg.android.sellerList;

import static icg.android.currencyList.CurrencyConfigurationTest.findText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.seller.OnSellerEditorEventListener;
import icg.tpv.business.models.seller.SellerEditor;
import icg.tpv.business.models.sellerSelection.SellerSelectionController;
import icg.tpv.business.models.user.User;
import icg.tpv.business.models.user.UserLoader;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.seller.Seller;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.configuration.DaoConfiguration;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** The sellers of the configuration: added and changed through the seller editor, then logged in with at the seller selection. */
@RunWith(RobolectricTestRunner.class)
public class SellerConfigurationTest {

	private StandInCentralServer central;

	@Before
	public void seededPosOnTheReplacement() throws Exception {
		// Port 0 lets the server pick a free port, which is read back with getPort for the
		// configuration.
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// The local configuration is changed and saved before the load below, so the loaded
		// configuration points at this server.
		local.setIPAddress("127.0.0.1");
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		Dependencies.getInstance(IConfiguration.class).load();
		DaoSeller daoSeller = Dependencies.getInstance(DaoSeller.class);
		Seller anna = new Seller();
		anna.sellerId = SeededPos.SELLER_WITH_PASSWORD;
		anna.setName("Anna");
		anna.sellerProfileId = 1;
		// One seller has the seeded password for both entry and register, and the other has none.
		anna.entryPassword = anna.registerPassword = SeededPos.PASSWORD;
		central.putRecord("sellers", "1", anna.serialize());
		Seller marc = new Seller();
		marc.sellerId = SeededPos.SELLER_WITHOUT_PASSWORD;
		marc.setName("Marc");
		marc.sellerProfileId = 1;
		central.putRecord("sellers", "2", marc.serialize());
		// The profile is taken from the local data, so the server's copy matches the seeded
		// profile 1.
		central.putRecord("sellers", "sellerProfile1", daoSeller.getSellerProfileById(1).serialize());
	}

	@After
	public void stop() {
		central.close();
	}

	/**
	 * Polls up to 100 times, running the main looper and sleeping 50 ms between checks, so it
	 * gives up after about 5 seconds. It returns quietly on timeout, leaving the caller's
	 * assertion to report the failure. The last idle runs any work the final state posted.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clicking a field starts the keyboard activity; the test takes that intent and answers it
	 * with RESULT_OK and a "value" extra, as the keyboard would.
	 */
	private static void type(SellerListActivity activity, View window, String field, String value) {
		findText(window, field).performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", value));
	}

	@Test
	public void sellerAddedAndChangedLogsInWithItsPassword() throws Exception {
		SellerListActivity activity = Robolectric.buildActivity(SellerListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// The seller list is ready once the seeded seller shows and no profile is on screen yet.
		waitFor(() -> findText(window, "Anna") != null && findText(window, "Manager") == null);
		activity.onMenuSelected(null, 2);
		// Option 2 is followed by the profile list appearing.
		waitFor(() -> findText(window, "Manager") != null);
		// the profiles may come after New, which then gives the seller none: it is touched, as a user would
		findText(window, "Manager").performClick();
		type(activity, window, "Name:", "Joan");
		type(activity, window, "Password:", SeededPos.PASSWORD);
		// The password already used by another seller is refused, so no masked value appears in
		// the field.
		assertNull("Anna's password refused", findText(window, "****"));
		type(activity, window, "Password:", "5678");
		// Option 3 is followed by checks that the seller was stored both locally and on the
		// server.
		activity.onMenuSelected(null, 3);
		SellerSelectionController selection = Dependencies.getInstance(SellerSelectionController.class);
		// the list, loaded again from the central server once saved, shows Joan's row above the name field
		waitFor(() -> selection.getSellerbyPassword("5678") != null && findText(window, "Joan") != findText(window, "Name: Joan"));
		assertEquals("the new seller logs in with its password", "Joan", selection.getSellerbyPassword("5678").getName());
		// The server keeps each seller as XML, so the new seller's name element must be found in
		// one of the records.
		assertTrue("kept by the central server", central.records("sellers").values().stream().anyMatch(xml -> xml.contains("<name>Joan</name>")));

		// Touching another seller and then the new one reloads the new one into the editor.
		findText(window, "Anna").performClick();
		findText(window, "Joan").performClick();
		waitFor(() -> findText(window, "Name: Joan") != null);
		assertNotNull("the seller touched is shown", findText(window, "Name: Joan"));
		type(activity, window, "Password:", "9999");
		activity.onMenuSelected(null, 3);
		waitFor(() -> selection.getSellerbyPassword("9999") != null);
		assertEquals("the changed password logs in", "Joan", selection.getSellerbyPassword("9999").getName());
		// After the change, only the new password finds the seller.
		assertNull("the old one no longer", selection.getSellerbyPassword("5678"));
	}

	@Test
	public void permissionTakenFromAProfileIsGoneForItsSeller() throws Exception {
		SellerProfileActivity activity = Robolectric.buildActivity(SellerProfileActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> findText(window, "Manager") != null);
		findText(window, "Manager").performClick();
		waitFor(() -> findText(window, "Name: Manager") != null);
		((android.widget.CompoundButton) findCheck(window, "23")).performClick();
		activity.onMenuSelected(null, 3);
		DaoSeller daoSeller = Dependencies.getInstance(DaoSeller.class);
		waitFor(() -> {
			try {
				// Index 22 of the options string is permission 23, since the index starts at 0.
				// Any exception while the save is still running counts as not yet.
				return daoSeller.getSellerProfileById(1).getOptions().charAt(22) == '0';
			} catch (Exception e) {
				return false;
			}
		});
		// In the server's record the 23rd character of the options is 0, and the characters around
		// it stay 1.
		assertTrue("kept by the central server", central.records("sellers").get("sellerProfile1").contains("<options>1111111111111111111111011"));
		UserLoader userLoader = Dependencies.getInstance(UserLoader.class);
		// Loading the seller with the password under profile 1 makes the user's permissions come
		// from the changed profile.
		userLoader.loadCurrentUser(SeededPos.SELLER_WITH_PASSWORD, "Anna", 1);
		User user = userLoader.getUser();
		assertFalse("Anna's profile no longer resets", user.hasPermission(23));
		assertTrue("its other permissions stay", user.hasPermission(24));
	}

	@Test
	public void sellerRemovedFromTheListAndSavedIsNotLoadedAgain() throws Exception {
		SellerEditor editor = Dependencies.getInstance(SellerEditor.class);
		List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
		// A dynamic proxy records each listener call by method name, adding the first argument for
		// onException. The list is a CopyOnWriteArrayList because calls may arrive on another
		// thread while the test reads it.
		editor.setOnSellerEditorEventListener((OnSellerEditorEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{OnSellerEditorEventListener.class}, (proxy, method, args) -> {
					heard.add(method.getName() + (method.getName().equals("onException") ? " " + args[0] : ""));
					return null;
				}));
		editor.loadSellers();
		Seller marc = editor.getSellers().stream().filter(seller -> seller.getName().equals("Marc")).findFirst().get();
		editor.deleteSeller(marc);
		editor.saveSellers();
		// Waits for either outcome, so a failed save ends the wait early and the assertion message
		// lists every event heard.
		waitFor(() -> heard.stream().anyMatch(event -> event.equals("onSellerSaved") || event.startsWith("onException")));
		assertTrue(heard.toString(), heard.contains("onSellerSaved"));

		// Loading again after the save shows the deleted seller is gone and the others remain.
		editor.loadSellers();
		assertTrue(editor.getSellers().stream().noneMatch(seller -> seller.getName().equals("Marc")));
		assertTrue(editor.getSellers().stream().anyMatch(seller -> seller.getName().equals("Anna")));
	}

	/**
	 * Depth-first search that returns the first CompoundButton, in child order, whose caption
	 * matches exactly, or null if none does.
	 */
	private static View findCheck(View view, String caption) {
		if (view instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) view).getText().toString().equals(caption))
			return view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = findCheck(((android.view.ViewGroup) view).getChildAt(i), caption);
				if (found != null)
					return found;
			}
		return null;
	}
}
