/*
 * Checks the kitchen screen's configuration screen under Robolectric. One test starts again from a
 * kept data folder and shows the stored column count. The other edits the voice and column
 * options, saves them, and reloads the configuration to see them stored. find walks the view tree
 * because control ids repeat across control types.
 */
package src.icg.android.hioscreen.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.start.SeededPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.webservice.central.client.facades.ConfigRemote;

import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import src.icg.android.hioscreen.activities.configuration.HioScreenConfigurationActivity;
import standin.central.StandInCentralServer;

/** The kitchen screen's configuration: its view options are saved and read back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class HioScreenConfigurationTest {

	private StandInCentralServer central;

	@After
	public void stop() {
		if (central != null)
			central.close();
	}

	/** The control of that kind with that id (the screen's ids repeat across kinds). */
	static <T extends View> T find(View view, Class<T> type, int id) {
		// A depth-first search that returns the first view matching both type and id, or null when
		// none does.
		if (type.isInstance(view) && view.getId() == id)
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type, id);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void aRunOnAKeptDataFolderShowsTheOptionsThePosKeeps() throws Exception {
		// Seeds by name instead of by license type, then restarts the servers as a later run
		// would.
		SeededPos.seed("hioscreen");
		// a later run on the kept folder: the servers start again, without the seed's own records
		icg.android.start.RunServers.start("pos");
		// Loads the configuration before the activity is built, so the screen reads the stored POS
		// options.
		Dependencies.getInstance(IConfiguration.class).load();
		try {
			HioScreenConfigurationActivity activity = Robolectric.buildActivity(HioScreenConfigurationActivity.class).setup().get();
			View window = activity.getWindow().getDecorView();
			// Polls up to 100 times, idling the main looper and sleeping 50 ms each time (about
			// five seconds), until combo 1 has a value. The screen fills it after its first
			// layout.
			for (int i = 0; i < 100 && find(window, FormComboBox.class, 1).getValue().isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			assertEquals("4", find(window, FormComboBox.class, 1).getValue());
		} finally {
			// The servers started above are stopped even when the assertion fails.
			icg.android.start.RunServers.stop();
		}
	}

	@Test
	public void viewOptionsAreSavedAndUsedAtTheNextStart() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed(LicenseType.HIOSCREEN);
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// Points the POS's local configuration at the central replacement's port under the
		// "CloudCentral" web service name, then reloads.
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.load();
		// The central server keeps the POS with its configuration (the loaded POS carries it).
		String pos = configuration.getPos().serialize();
		// Stores the loaded POS on the central server, round-tripped through its XML form, so the
		// screen can read and save it there.
		new ConfigRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), local.getLocalConfigurationId().toString())
				.setPos(new Persister().read(Pos.class, pos));

		HioScreenConfigurationActivity activity = Robolectric.buildActivity(HioScreenConfigurationActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		for (int i = 0; i < 100 && find(window, FormComboBox.class, 1).getValue().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		FormCheckBox voice = find(window, FormCheckBox.class, 8);
		assertFalse(voice.isChecked());
		// Clicking the check box's first child toggles it, as a tap on the box would.
		voice.getChildAt(0).performClick();
		// Opens the number keyboard activity. receiveResult then plays back its answer as if the
		// user had typed it.
		activity.onComboClick(find(window, FormComboBox.class, 1), 0);
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "11"));
		// An answer of 11 leaves the combo unchanged, because counts above ten are refused. A
		// second attempt with 3 is accepted.
		assertNotEquals("a column count above ten is refused", "11", find(window, FormComboBox.class, 1).getValue());
		activity.onComboClick(find(window, FormComboBox.class, 1), 0);
		keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "3"));
		// Menu entry 2 is chosen first and the looper idled, then entry 1. The screen then
		// finishes with RESULT_OK and the ConfigurationChanged flag.
		activity.onMenuSelected(null, 2);
		shadowOf(Looper.getMainLooper()).idle();
		activity.onMenuSelected(null, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("ConfigurationChanged", false));

		// Reloading reads the options back from storage, proving they were saved rather than only
		// held by the screen.
		configuration.load();
		PosConfiguration saved = configuration.getPosConfiguration();
		assertTrue(saved.hioScreenVoiceNotifications);
		assertEquals(3, saved.hioScreenColumnCount);
	}
}
