/*
 * Opens ConfigurationActivity on the seeded POS and checks which screen each option starts, how
 * leaving the hub behaves, and that no option opens while off line. Before each test the
 * configuration is loaded and the static cloud connection status is set to connected, and after
 * each test it is set back. Leaving without an edited list finishes at once. Leaving after opening
 * the POS list first starts the synchronization screen and only finishes once that screen returns
 * RESULT_OK.
 */
package icg.android.surfaceConfig;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import icg.android.currencyList.CurrencyListActivity;
import icg.android.posList.PosListActivity;
import icg.android.start.SeededPos;
import icg.android.synchronization.SynchronizationActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.business.models.configuration.IConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The configuration hub: its options open their screens, leaving it synchronizes after a list that asks for it, and nothing opens off line. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationActivityTest {

	@Before
	public void seededPos() throws Exception {
		SeededPos.seed();
		Dependencies.getInstance(IConfiguration.class).load();
		// The connection status is reached through a static call on Configuration, so it outlives
		// a single test and offLineAgain has to reset it.
		Configuration.getCloudConnectionStatus().setConnected(true);
	}

	@After
	public void offLineAgain() {
		Configuration.getCloudConnectionStatus().setConnected(false);
	}

	@Test
	public void optionOpensItsScreenAndCloseLeaves() {
		ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
		// Option 103 must start the currency list, with isConfiguration set to true so the list
		// knows it was opened from this hub.
		activity.onConfigurationOptionSelected(103);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CurrencyListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isConfiguration", false));

		// Menu option 1 leaves the hub. Nothing asked for a synchronization here, so the activity
		// finishes directly.
		activity.onMenuSelected(null, 1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingAfterAnEditedListSynchronizesFirst() {
		ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
		// After option 119 has opened the POS list, leaving the hub no longer finishes straight
		// away.
		activity.onConfigurationOptionSelected(119);
		assertEquals(PosListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.onMenuSelected(null, 1);
		assertFalse(activity.isFinishing());
		assertEquals(SynchronizationActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// Only a RESULT_OK from the synchronization screen lets the hub finish.
		shadowOf(activity).receiveResult(new Intent(activity, SynchronizationActivity.class), android.app.Activity.RESULT_OK, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offLineNoOptionOpens() {
		// The connection is turned off before the activity is built, so no option may start
		// another screen.
		Configuration.getCloudConnectionStatus().setConnected(false);
		ConfigurationActivity activity = Robolectric.buildActivity(ConfigurationActivity.class).setup().get();
		activity.onConfigurationOptionSelected(103);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
