/*
 * Adds a kitchen screen through the kitchen screens activity on a seeded POS that has the kitchen
 * screens module on. Each field is filled by clicking its label and answering the keyboard
 * activity that opens with a "value" result. The test checks that the new screen is listed as
 * name, two spaces, then ip:port. It also checks that the configuration holds the screen with port
 * 8080 and the first situation switched on.
 */
package icg.android.kitchenScreens;

import static icg.android.currencyList.CurrencyConfigurationTest.findText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.services.pos.DaoPos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A kitchen screen added with its address takes the orders of its situation. */
@RunWith(RobolectricTestRunner.class)
public class KitchenScreensActivityTest {

	/**
	 * Clicks the field found by its label text, takes the keyboard intent it started, and returns
	 * RESULT_OK with the typed value as the "value" extra.
	 */
	private static void type(KitchenScreensActivity activity, View window, String field, String value) {
		findText(window, field).performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", value));
	}

	@Test
	public void screenAddedWithItsAddressTakesItsSituation() throws Exception {
		SeededPos.seed();
		// the kitchen screens module (8) on, beside the time clock (1)
		Dependencies.getInstance(DaoPos.class).setPosModules(Character.forDigit(LicenseType.BASIC.ordinal(), 36) + "10000001", SeededPos.POS_ID);
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.load();
		KitchenScreensActivity activity = Robolectric.buildActivity(KitchenScreensActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// Lets the activity finish its posted loading before the seeded screen is looked for.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("the seeded screen listed", findText(window, "Bar screen"));
		// Menu item 2 starts a new screen; item 3, used after the fields are filled, saves it.
		activity.onMenuSelected(null, 2);
		type(activity, window, "Name:", "Kitchen screen");
		type(activity, window, "IP address:", "10.0.0.7");
		type(activity, window, "Port:", "8080");
		activity.onMenuSelected(null, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("listed with its address", findText(window, "Kitchen screen  10.0.0.7:8080"));
		KitchenScreenDevice added = null;
		// The configuration's kitchen screens are searched by address to find the one just added.
		for (KitchenScreenDevice screen : configuration.getKitchenScreens())
			if (screen.getIpAddress().equals("10.0.0.7"))
				added = screen;
		assertNotNull("the POS sends orders to it", added);
		assertEquals(8080, added.port);
		assertTrue("for the first situation no screen had (the kitchen)", added.getSituations()[0]);
	}
}
