/*
 * Robolectric tests of PosListActivity and the PosController behind it, each run against a
 * StandInCentralServer. seed builds the local POS database for one license type and points the
 * local configuration at the server. It then pushes the seeded POS and a POS type with its
 * posTypeId to the server, so the activity has something to load. Each test builds the activity
 * and polls with waitFor until the loaded data shows. It then drives the screen or the controller
 * and checks the server's records or the POS parameters decoded from DaoPos. The central field is
 * set by seed and closed by stop after every test.
 */
package icg.android.posList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.posList.posViewer.PosHeaderColombia;
import icg.android.posType.PosTypeActivity;
import icg.android.start.SeededPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.kiosk.KioskServiceType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.pos.DaoPos;
import icg.webservice.central.client.facades.ConfigRemote;
import icg.webservice.central.client.facades.PosTypesRemote;

import java.util.function.BooleanSupplier;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A terminal edited through PosController from the terminal list, against the central server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class PosControllerTest {

	/**
	 * Stays null if a test fails before seed runs, which is why stop checks it.
	 */
	private StandInCentralServer central;

	private void seed(LicenseType licenseType) throws Exception {
		// Port 0 is passed, and the real port is read back through getPort for the local
		// configuration and for both remote facades.
		central = new StandInCentralServer(0);
		SeededPos.seed(licenseType);
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// A fresh id per test; its string form is the tpvId that every remote call in seed sends.
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		// The configuration is reloaded after the update, so later calls use the new port and
		// webservice name.
		Dependencies.getInstance(IConfiguration.class).load();
		String tpvId = local.getLocalConfigurationId().toString();
		Pos pos = Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID);
		new ConfigRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), tpvId).setPos(pos);
		// The type reuses the POS's own posTypeId, which viewerEditOpensTheTerminalType later
		// expects in the started intent.
		PosType posType = new PosType();
		posType.id = pos.posTypeId;
		posType.name = "Counter type";
		new PosTypesRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), tpvId).savePosType(posType);
	}

	@After
	public void stop() {
		if (central != null)
			central.close();
	}

	/**
	 * Checks at most 100 times, sleeping 50 ms between checks (about 5 s), and idles the main
	 * looper each round so posted UI work runs. The final idle flushes work posted after the last
	 * check. It never fails by itself; callers assert afterwards.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Re-reads the POS from DaoPos on each call, so a polling loop sees the latest saved
	 * parameters rather than a cached copy.
	 */
	private static PosConfiguration savedConfiguration() throws Exception {
		PosConfiguration configuration = new PosConfiguration();
		configuration.decodeParameters(Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID).getParameters());
		return configuration;
	}

	@Test
	public void kioskAliasIsSavedAndReadBack() throws Exception {
		seed(LicenseType.KIOSK);
		PosListActivity activity = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Kiosk Alias: ") != null);
		TextView kioskAlias = CurrencyConfigurationTest.findText(window, "Kiosk Alias: ");
		assertNotNull("a kiosk terminal shows its kiosk configuration", kioskAlias);

		// The click starts the keyboard activity; returning RESULT_OK with a "value" extra hands
		// "Door 2" back as the alias.
		kioskAlias.performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Door 2"));
		// Enables service type 2 directly on the controller; the last assertion expects this to
		// leave table service active.
		controllerOf(activity).setKioskServiceType(2, true);
		// Menu item 2 starts the save that the following poll waits for.
		activity.onMenuSelected(null, 2);
		// A read that throws counts as not saved yet, so polling goes on instead of failing early.
		waitFor(() -> {
			try {
				return "Door 2".equals(savedConfiguration().kioskAlias);
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue("sent to the central server", central.records("kiosk").values().stream().anyMatch(xml -> xml.contains("<alias>Door 2</alias>")));
		assertEquals("kept in the POS's parameters and read back", "Door 2", savedConfiguration().kioskAlias);
		assertTrue("with its table service", KioskServiceType.isTableServiceActive(savedConfiguration().kioskServiceTypes));
	}

	@Test
	public void hioScheduleSellerIsSaved() throws Exception {
		seed(LicenseType.HIOSCHEDULE);
		PosListActivity activity = Robolectric.buildActivity(PosListActivity.class).setup().get();
		// Taken by reflection because the activity keeps its controller in a private field.
		icg.tpv.business.models.pos.PosController controller = controllerOf(activity);
		// Polls until the controller has loaded the schedule configuration, which tells which
		// editor this license gets.
		waitFor(() -> controller.getHioScheduleConfiguration() != null);
		assertNotNull("a schedule terminal is edited by its own editor", controller.getHioScheduleConfiguration());
		assertNull("and not as a kiosk", controller.getKioskConfiguration());

		controller.setSeller(SeededPos.SELLER_WITHOUT_PASSWORD, "Marc");
		// saveChanges is called directly, with no menu, so only the controller's save path is
		// exercised.
		controller.saveChanges();
		waitFor(() -> {
			try {
				return savedConfiguration().sellerId == SeededPos.SELLER_WITHOUT_PASSWORD;
			} catch (Exception e) {
				return false;
			}
		});
		assertEquals(SeededPos.SELLER_WITHOUT_PASSWORD, savedConfiguration().sellerId);
	}

	/**
	 * Throws NoSuchFieldException if PosListActivity no longer has a field named "controller".
	 */
	private static icg.tpv.business.models.pos.PosController controllerOf(PosListActivity activity) throws Exception {
		java.lang.reflect.Field field = PosListActivity.class.getDeclaredField("controller");
		field.setAccessible(true);
		return (icg.tpv.business.models.pos.PosController) field.get(activity);
	}

	@Test
	public void viewerEditOpensTheTerminalType() throws Exception {
		seed(LicenseType.BASIC);
		PosListActivity activity = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> find(window, PosHeaderColombia.class) != null);
		PosHeaderColombia header = find(window, PosHeaderColombia.class);
		assertNotNull("the terminal is shown in the viewer", header);

		// The point is given in unscaled units and scaled by ScreenHelper. The test relies on it
		// landing where the header starts PosTypeActivity.
		float x = ScreenHelper.getScaled(570), y = ScreenHelper.getScaled(80);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same time and place form a tap on the header.
		header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PosTypeActivity.class.getName(), next.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the comparison.
		assertEquals(Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID).posTypeId, next.getIntExtra("posTypeId", -1));
	}

	/**
	 * Depth-first in pre-order, testing the view itself before its children; returns the first
	 * match, or null if there is none.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}
}
