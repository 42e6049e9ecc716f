package icg.android.hardwareConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.setup.frames.HardwareViewer;
import icg.android.start.SeededPos;
import icg.android.surfaceConfig.ConfigurationActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;

import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** The hardware screen from the configuration: the terminal chosen (HioPos T508A(Q)) is saved as the POS device. */
@RunWith(RobolectricTestRunner.class)
public class HardwareConfigurationTest {

	private StandInCentralServer central;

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
		Dependencies.getInstance(IConfiguration.class).load();
	}

	@After
	public void stop() throws Exception {
		central.close();
	}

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
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
	}

	@Test
	public void hioPosModelIsChosenAndSaved() throws Exception {
		ConfigurationActivity configuration = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
		configuration.onConfigurationOptionSelected(121);
		Intent next = shadowOf(configuration).getNextStartedActivity();
		HardwareConfigActivity activity = Robolectric.buildActivity(HardwareConfigActivity.class, next).setup().get();
		View window = activity.getWindow().getDecorView();

		HardwareViewer viewer = findViewer(window);
		assertTrue("a POS without a terminal model starts on the selection", viewer.isShown());
		touch(viewer, MotionEvent.ACTION_DOWN);
		touch(viewer, MotionEvent.ACTION_UP);
		assertFalse(viewer.isShown());
		assertTrue(CurrencyConfigurationTest.findText(window, "T508A(Q)").isShown());
		CurrencyConfigurationTest.findText(window, "T508A(Q)").performClick();

		activity.onMenuSelected(null, 1);
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(activity.isFinishing());
		assertEquals(12, ((Configuration) Dependencies.getInstance(IConfiguration.class)).getPosDevice().model);

		HardwareConfigActivity again = Robolectric.buildActivity(HardwareConfigActivity.class, next).setup().get();
		assertFalse("the saved HioPos shows its devices", findViewer(again.getWindow().getDecorView()).isShown());
		assertTrue(CurrencyConfigurationTest.findText(again.getWindow().getDecorView(), "T508A(Q)").isShown());
	}
}
