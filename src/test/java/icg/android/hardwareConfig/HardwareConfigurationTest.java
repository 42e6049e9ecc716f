/*
 * Drives HardwareConfigActivity on a seeded POS whose local configuration points at a central
 * server opened on a free port. Before each test, the database is seeded, the local configuration
 * gets a new id, that port and a webservice name, and IConfiguration is reloaded so that
 * activities read those values. The tests choose options with synthetic touches and clicks. They
 * close the screen with menu option 1 and wait until it is finishing, then read the saved choice
 * back through IConfiguration or by opening the screen again. The helper searches walk the view
 * tree depth-first and return the first match.
 */
package icg.android.hardwareConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.controls.ScreenHelper;
import icg.android.hardwareConfig.devicesViewer.DevicesViewer;
import icg.android.hardwareConfig.frames.FrameTabletDevices;
import icg.android.setup.frames.HardwareViewer;
import icg.android.start.SeededPos;
import icg.android.surfaceConfig.ConfigurationActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.pos.DaoPos;

import java.util.Collections;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.central.StandInCentralServer;

/** The hardware screen from the configuration: the terminal chosen (HioPos T508A(Q)) is saved as the POS device; a tablet's devices are chosen in its frame. */
@RunWith(RobolectricTestRunner.class)
public class HardwareConfigurationTest {

	/**
	 * A new server per test, closed in stop() so its port is released.
	 */
	private StandInCentralServer central;

	@Before
	public void seededPosOnTheReplacement() throws Exception {
		// Port 0 lets the system pick a free port; getPort() reports the port that was chosen.
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		// Must run after updateLocalConfiguration, or the loaded configuration keeps the values
		// from before the seeded update.
		Dependencies.getInstance(IConfiguration.class).load();
	}

	@After
	public void stop() throws Exception {
		central.close();
	}

	/**
	 * Returns the first HardwareViewer in child order, checking the view itself first, or null
	 * when there is none.
	 */
	private static HardwareViewer findViewer(View view) {
		if (view instanceof HardwareViewer)
			return (HardwareViewer) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				HardwareViewer found = findViewer(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	private static void touch(View view, int action) {
		// Uses x = 10 when no x is given.
		touch(view, action, 10);
	}

	private static void touch(View view, int action, int x) {
		long now = SystemClock.uptimeMillis();
		// The event at (x, 10) is sent straight to onTouchEvent without dispatch, so x is in the
		// view's own coordinates.
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// isInstance also matches subclasses of the requested type.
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

	/**
	 * Saving can finish after the menu call returns. The loop idles the main looper and sleeps 50
	 * ms, up to 100 times (about 5 s), and the assert fails if the activity never starts
	 * finishing.
	 */
	private static void closeAndWait(HardwareConfigActivity activity) throws Exception {
		activity.onMenuSelected(null, 1);
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tabletScaleModelIsChosenAndSaved() throws Exception {
		HardwareConfigActivity activity = Robolectric.buildActivity(HardwareConfigActivity.class, new Intent().putExtra("isConfiguration", true)).setup().get();
		View window = activity.getWindow().getDecorView();
		HardwareViewer selection = findViewer(window);
		// A down and up pair at scaled x 300 picks the entry that makes the tablet frame visible,
		// as the next assert shows.
		touch(selection, MotionEvent.ACTION_DOWN, ScreenHelper.getScaled(300));
		touch(selection, MotionEvent.ACTION_UP, ScreenHelper.getScaled(300));
		FrameTabletDevices frame = find(window, FrameTabletDevices.class);
		assertTrue("the tablet shows its devices", frame.isShown());

		// The first child of the DevicesViewer holds the rows: each title followed by its value
		// row.
		LinearLayout devices = (LinearLayout) find(frame, DevicesViewer.class).getChildAt(0);
		View scaleTitle = CurrencyConfigurationTest.findText(devices, MsgCloud.getMessage("Scale").toUpperCase());
		// The row right after the scale title opens the model popup; this depends on the title
		// coming immediately before its row.
		devices.getChildAt(devices.indexOfChild(scaleTitle) + 1).performClick();
		CurrencyConfigurationTest.findText(frame.getOptionsPopup(), "CAS").performClick();
		assertTrue(CurrencyConfigurationTest.findText(devices, "CAS").isShown());

		closeAndWait(activity);
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		assertEquals("CAS", configuration.getDefaultScale().getModel());
		// A second activity with the same extra starts on the tablet frame, which shows the choice
		// was saved and not only held in memory.
		HardwareConfigActivity again = Robolectric.buildActivity(HardwareConfigActivity.class, new Intent().putExtra("isConfiguration", true)).setup().get();
		assertTrue("the saved tablet opens on its devices", find(again.getWindow().getDecorView(), FrameTabletDevices.class).isShown());
	}

	@Test
	public void selfCheckoutTabletShowsItsDevicesOnly() throws Exception {
		// The licence type travels in the modules' first character, as the seed puts it.
		Dependencies.getInstance(DaoPos.class).setPosModules(Character.forDigit(LicenseType.SELF_CHECKOUT.ordinal(), 36) + "1", SeededPos.POS_ID);
		// Reloaded so the configuration picks up the new modules before the activity is built.
		Dependencies.getInstance(IConfiguration.class).load();
		HardwareConfigActivity activity = Robolectric.buildActivity(HardwareConfigActivity.class, new Intent().putExtra("isConfiguration", true)).setup().get();
		// Called directly, which skips the selection touches of the other tests.
		activity.setTabletHardware();
		FrameTabletDevices frame = find(activity.getWindow().getDecorView(), FrameTabletDevices.class);
		assertNotNull(CurrencyConfigurationTest.findText(frame, MsgCloud.getMessage("LedDisplay").toUpperCase()));
		assertNotNull(CurrencyConfigurationTest.findText(frame, MsgCloud.getMessage("Scale").toUpperCase()));
		// Unlike the LED display and scale rows, no cash drawer row is built for this licence.
		assertNull(CurrencyConfigurationTest.findText(frame, MsgCloud.getMessage("CashDrawer").toUpperCase()));
	}

	@Test
	public void hioPosModelIsChosenAndSaved() throws Exception {
		ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
		// Option 121 starts the hardware screen; its intent is kept in next and reused for the
		// second launch.
		configuration.onConfigurationOptionSelected(121);
		Intent next = shadowOf(configuration).getNextStartedActivity();
		HardwareConfigActivity activity = Robolectric.buildActivity(HardwareConfigActivity.class, next).setup().get();
		View window = activity.getWindow().getDecorView();

		HardwareViewer viewer = findViewer(window);
		assertTrue("a POS without a terminal model starts on the selection", viewer.isShown());
		// With the default x of 10, the touch leaves the selection and shows the terminal list.
		touch(viewer, MotionEvent.ACTION_DOWN);
		touch(viewer, MotionEvent.ACTION_UP);
		assertFalse(viewer.isShown());
		assertTrue(CurrencyConfigurationTest.findText(window, "T508A(Q)").isShown());
		CurrencyConfigurationTest.findText(window, "T508A(Q)").performClick();

		closeAndWait(activity);
		// The cast reaches getPosDevice on the concrete Configuration; the saved model number is
		// 12.
		assertEquals(12, ((Configuration) Dependencies.getInstance(IConfiguration.class)).getPosDevice().model);

		HardwareConfigActivity again = Robolectric.buildActivity(HardwareConfigActivity.class, next).setup().get();
		// A POS that has a saved terminal skips the selection when the screen opens again.
		assertFalse("the saved HioPos shows its devices", findViewer(again.getWindow().getDecorView()).isShown());
		assertTrue(CurrencyConfigurationTest.findText(again.getWindow().getDecorView(), "T508A(Q)").isShown());
	}

	@Test
	public void bluetoothDeviceChosenForTheOrderTicketsPrinterIsItsOwn() throws Exception {
		// a bonded printer (device class 1664, imaging/printer)
		BluetoothDevice bonded = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
		shadowOf(bonded).setName("Kitchen BT");
		// BluetoothClass has no public constructor, so it is built by reflection from the class
		// value 1664.
		shadowOf(bonded).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class, ReflectionHelpers.ClassParameter.from(int.class, 1664)));
		// Only bonded devices are offered, and this printer is the only one.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(bonded));
		HardwareConfigActivity activity = Robolectric.buildActivity(HardwareConfigActivity.class, new Intent().putExtra("isConfiguration", true)).setup().get();
		activity.setTabletHardware();
		FrameTabletDevices frame = find(activity.getWindow().getDecorView(), FrameTabletDevices.class);
		LinearLayout devices = (LinearLayout) find(frame, DevicesViewer.class).getChildAt(0);
		// Rows are addressed relative to the order tickets title: +2 is the connection row and +3
		// is the device row.
		int orderTickets = devices.indexOfChild(CurrencyConfigurationTest.findText(devices, MsgCloud.getMessage("OrderTickets").toUpperCase()));

		devices.getChildAt(orderTickets + 2).performClick();   // Connection: Bluetooth
		CurrencyConfigurationTest.findText(frame.getOptionsPopup(), MsgCloud.getMessage("BlueTooth").toUpperCase()).performClick();
		// The rows are looked up again after each choice, so the indexes point into the current
		// row list.
		devices = (LinearLayout) find(frame, DevicesViewer.class).getChildAt(0);
		devices.getChildAt(orderTickets + 3).performClick();   // Device: the bonded printer
		CurrencyConfigurationTest.findText(frame.getOptionsPopup(), "Kitchen BT").performClick();

		devices = (LinearLayout) find(frame, DevicesViewer.class).getChildAt(0);
		assertTrue(((android.widget.TextView) devices.getChildAt(orderTickets + 3)).getText().toString().endsWith("Kitchen BT"));
		closeAndWait(activity);
		// Only the order tickets printer gets the bonded device; the default printer's device name
		// stays different.
		assertNotEquals("the receipt printer keeps its own device", "Kitchen BT", Dependencies.getInstance(IConfiguration.class).getDefaultPrinter().getDeviceName());
	}
}
