/*
 * Drives DevicesConfigActivity under Robolectric to set up an ESC/POS printer over Ethernet aimed
 * at a StandInPrinter, print the test page to it and save. The @Before method seeds the POS and
 * points its local configuration at a StandInCentralServer, then reloads IConfiguration; @After
 * closes both servers. Values are typed by clicking a field, taking the keyboard intent that the
 * click started, and answering it with a result whose "value" extra holds the text.
 */
package icg.android.devicesConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.start.R;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.device.DaoDevice;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;
import standin.printer.StandInPrinter;

/** The devices screen: a network printer set up, tested on the stand-in printer, and saved. */
@RunWith(RobolectricTestRunner.class)
public class DevicesConfigurationTest {

	private StandInCentralServer central;
	private StandInPrinter printer;

	/**
	 * Order matters. The servers start first so their ports exist, seeding comes before the local
	 * configuration is read, and IConfiguration.load runs last so it picks up the new port and web
	 * service name.
	 */
	@Before
	public void seededPosOnTheReplacement() throws Exception {
		central = new StandInCentralServer(0);
		printer = new StandInPrinter(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		Dependencies.getInstance(IConfiguration.class).load();
	}

	@After
	public void stop() throws Exception {
		printer.close();
		central.close();
	}

	/**
	 * Assumes the click started exactly one activity, the keyboard. receiveResult answers that
	 * intent with RESULT_OK and the text.
	 */
	private static void typeIn(DevicesConfigActivity activity, String field, String value) {
		CurrencyConfigurationTest.findText(activity.getWindow().getDecorView(), field).performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", value));
	}

	@Test
	public void networkPrinterPrintsItsTestAndIsSaved() throws Exception {
		DevicesConfigActivity activity = Robolectric.buildActivity(DevicesConfigActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		DevicesConfigFrame frame = activity.findViewById(R.id.frame);

		CurrencyConfigurationTest.findText(window, "Model: ").performClick();
		// Each option popup that a click opens is answered by calling the frame's onOptionSelected
		// directly with the option text.
		frame.onOptionSelected(0, "ESC/POS", null);
		CurrencyConfigurationTest.findText(window, "Connection: ").performClick();
		frame.onOptionSelected(1, "Ethernet", null);
		typeIn(activity, "IP address", printer.getHost());
		typeIn(activity, "Port: ", String.valueOf(printer.getPort()));
		// Idling the main looper runs the posted UI updates, so the port label shows the typed
		// port before the assertion looks for it.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(CurrencyConfigurationTest.findText(window, "Port: " + printer.getPort()));

		CurrencyConfigurationTest.findText(window, "Test").performClick();
		// Polls up to 100 times, 50 ms apart (about 5 s), idling the looper each round, until the
		// printer has received at least 20 bytes.
		for (int i = 0; i < 100 && printer.received().length < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("the test page reached the printer", printer.received().length >= 20);

		CurrencyConfigurationTest.findText(window, "Graphic mode").performClick();
		// The save is judged only by its effects: the activity finishing, then what DaoDevice and
		// IConfiguration read back.
		activity.onMenuSelected(null, 1);
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(activity.isFinishing());
		DaoDevice daoDevice = Dependencies.getInstance(DaoDevice.class);
		// A positive default device id for this POS shows that a device row was stored.
		assertTrue("the printer is kept as the POS's printer", daoDevice.getDefaultDeviceId(SeededPos.POS_ID, 1) > 0);
		// Reading the default printer back from IConfiguration checks that the port and the
		// graphic mode survived the save.
		assertEquals(printer.getPort(), Dependencies.getInstance(IConfiguration.class).getDefaultPrinter().ipPort);
		assertTrue("its graphic mode ticked", Dependencies.getInstance(IConfiguration.class).getDefaultPrinter().graphicMode);
	}
}
