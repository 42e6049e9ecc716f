/*
 * Walks the setup wizard on a freshly created database, using a StandInLicenceServer reached
 * through the icg.cloudlicense system properties. The test picks English and Spain from popup
 * lists and enters an account with an empty password, expecting the wizard's own required-field
 * message. It then enters a password the licence server refuses, expecting that error on screen
 * and the local configuration left uninitialised. Menu option 1 then cancels, which finishes the
 * activity with RESULT_CANCELED. The helpers search the view tree depth-first, and waitFor pumps
 * the main looper while background work completes.
 */
package icg.android.setup.frames;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.controls.messageBox.MessageBox;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.setup.SetupMainActivity;
import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.entities.country.Country;
import icg.tpv.services.configuration.DaoConfiguration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.setup.StandInLicenceServer;

/** The setup wizard on a fresh POS: language and country, the account, its refusal by the licence stand-in, cancel. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

    @After
    public void forgetTheStandIn() {
        System.clearProperty("icg.cloudlicense");
        System.clearProperty("icg.cloudlicense.alternative");
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return (T) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static TextView text(View root, String text) {
        // Matches only on the whole, exact text, and returns the first match in pre-order.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
            return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void waitFor(MessageBox messageBox, String message) throws InterruptedException {
        // Runs up to 300 rounds of 100 ms (about 30 s) and returns quietly on timeout, so each
        // caller asserts the message afterwards.
        for (int i = 0; i < 300 && text(messageBox, message) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    @Test
    public void theAccountIsRefusedByTheLicenceServerAndCancelClosesTheProgram() throws Exception {
        System.setProperty("icg.db.password", "test");
        Application application = RuntimeEnvironment.getApplication();
        Dependencies.initialize(application);
        // The database is built from the raw creation script at StartActivity's current version,
        // so the wizard starts on an empty POS.
        Dependencies.getInstance(IDatabaseManager.class).createDatabase(application.getResources().openRawResource(R.raw.database_creation), StartActivity.DATABASE_VERSION);
        Dependencies.getInstance(IConfiguration.class).load();

        try (StandInLicenceServer server = new StandInLicenceServer(0)) {
            // The main and the alternative licence address both name the same server, so either
            // address the wizard tries reaches it.
            System.setProperty("icg.cloudlicense", server.getAddress());
            System.setProperty("icg.cloudlicense.alternative", server.getAddress());
            SetupMainActivity activity = Robolectric.buildActivity(SetupMainActivity.class).setup().get();
            View layout = activity.getLayout();

            // language and country, each from its list
            FrameLanguage languageFrame = find(layout, FrameLanguage.class);
            OptionsPopup popup = find(layout, OptionsPopup.class);
            assertEquals(View.VISIBLE, languageFrame.getVisibility());
            // comboClick opens the shared OptionsPopup for that combo, and clicking an entry's
            // text picks it.
            languageFrame.comboClick(FrameLanguage.LANGUAGE, 0);
            text(popup, "English").performClick();
            languageFrame.comboClick(FrameLanguage.COUNTRY, 0);
            text(popup, "Spain").performClick();
            assertSame(Country.Spain, activity.getController().getSelectedCountry());
            assertEquals("en", activity.getController().getLanguageISOCode());
            languageFrame.buttonClick(FrameLanguage.CONTINUE);

            // the account: an empty password is refused by the wizard itself
            FrameIdentification identification = find(layout, FrameIdentification.class);
            assertEquals(View.VISIBLE, identification.getVisibility());
            ((EditText) identification.getViewById(FrameIdentification.USER)).setText("owner@shop.test");
            ((EditText) identification.getViewById(FrameIdentification.PASSWORD)).setText("");
            // Menu option 4 submits the account, and option 1 below cancels the setup.
            activity.onMenuSelected(null, 4);
            MessageBox messageBox = activity.getMessageBox();
            waitFor(messageBox, MsgCloud.getMessage("RequiredField") + ": " + MsgCloud.getMessage("Password"));
            assertNotNull(text(messageBox, MsgCloud.getMessage("RequiredField") + ": " + MsgCloud.getMessage("Password")));

            // sent: the licence server refuses, the wizard shows the program's message
            ((EditText) identification.getViewById(FrameIdentification.PASSWORD)).setText("secret");
            activity.onMenuSelected(null, 4);
            String refused = MsgCloud.getMessage("ResponseServerError") + ": Licence refused";
            waitFor(messageBox, refused);
            assertNotNull(text(messageBox, refused));
            // A refused account leaves the local configuration uninitialised and keeps the wizard
            // open.
            assertFalse(Dependencies.getInstance(DaoConfiguration.class).getLocalConfiguration().initialized);
            assertFalse(activity.isFinishing());

            // Close cancels the setup, which closes the program
            activity.onMenuSelected(null, 1);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
