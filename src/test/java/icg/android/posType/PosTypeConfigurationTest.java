/*
 * Robolectric test of PosTypeActivity against a StandInCentralServer. Before each test, the seeded
 * POS database is pointed at the server and POS type 1, named "Counter type", is saved there
 * through PosTypesRemote. The same remote later reads the type back to check what the activity
 * sent. The test renames the type through a keyboard result and clicks the first yes/no option. It
 * then selects menu item 2 and polls the server until the new name arrives.
 */
package icg.android.posType;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.form.FormCheckBox;
import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.start.SeededPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.webservice.central.client.facades.PosTypesRemote;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** The POS type from the configuration, against the central server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class PosTypeConfigurationTest {

	private StandInCentralServer central;
	/**
	 * Built in setup with the same root URI and configuration id the activity uses; shared by
	 * setup and the test.
	 */
	private PosTypesRemote remote;

	@Before
	public void seededPosOnTheReplacement() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		// Reloaded so the activity reaches the server on its new port.
		Dependencies.getInstance(IConfiguration.class).load();
		remote = new PosTypesRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), local.getLocalConfigurationId().toString());
		PosType posType = new PosType();
		posType.id = 1;
		posType.name = "Counter type";
		remote.savePosType(posType);
	}

	@After
	public void stop() {
		central.close();
	}

	/**
	 * Package-private like firstCheckBox. It polls at most 100 times at 50 ms, idling the main
	 * looper each round and once more at the end.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first in pre-order; returns the first FormCheckBox found, or null if the tree has
	 * none.
	 */
	static FormCheckBox firstCheckBox(View view) {
		if (view instanceof FormCheckBox)
			return (FormCheckBox) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				FormCheckBox found = firstCheckBox(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void nameAndOptionAreSavedToTheCentralServer() throws Exception {
		PosTypeActivity activity = Robolectric.buildActivity(PosTypeActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Counter type") != null);
		assertNotNull(CurrencyConfigurationTest.findText(window, "Counter type"));

		// Clicking the name starts the keyboard activity, whose RESULT_OK "value" becomes the new
		// name.
		CurrencyConfigurationTest.findText(window, "Counter type").performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Bar type"));
		FormCheckBox option = firstCheckBox(window);
		assertNotNull("the type's yes/no options are shown", option);
		// Clicks child 0 of the checkbox; the test only checks afterwards that the saved type has
		// parameters.
		option.getChildAt(0).performClick();
		activity.onMenuSelected(null, 2);

		// Loads type 1 from the server on each round; an exception counts as not saved yet.
		waitFor(() -> {
			try {
				return "Bar type".equals(remote.loadPosType(1).name);
			} catch (Exception e) {
				return false;
			}
		});
		PosType saved = remote.loadPosType(1);
		assertEquals("Bar type", saved.name);
		assertFalse("the option went with it", saved.getParameters().isEmpty());
	}
}
