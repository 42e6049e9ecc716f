/*
 * Builds a fresh database from the raw creation script and loads the configuration. It then points
 * both licence server properties at a local licence server on a free port, which refuses.
 * initializePos runs against that server, and the listener completes one future with whichever
 * outcome comes first. The test expects the refusal message and checks that the local
 * configuration was neither marked initialized nor given an id.
 */
package icg.tpv.business.models.setup;

import static org.junit.Assert.*;

import android.app.Application;

import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.entities.localization.Language;
import icg.tpv.services.configuration.DaoConfiguration;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.setup.StandInLicenceServer;

/** The setup's account access on a fresh POS: the licence server's stand-in refuses, and the POS stays unconfigured. */
@RunWith(RobolectricTestRunner.class)
public class AccountAccessTest {

    @After
    public void forgetTheStandIn() {
        // Both properties are set inside the test; clearing them keeps later tests in the same JVM
        // from calling a server that is already closed.
        System.clearProperty("icg.cloudlicense");
        System.clearProperty("icg.cloudlicense.alternative");
    }

    @Test
    public void aRefusedInitializationLeavesThePosUnconfigured() throws Exception {
        // Set before the database is created or opened in this test.
        System.setProperty("icg.db.password", "test");
        Application application = RuntimeEnvironment.getApplication();
        Dependencies.initialize(application);
        IDatabaseManager databaseManager = Dependencies.getInstance(IDatabaseManager.class);
        // Creates the schema from the raw script at StartActivity's database version, giving the
        // unconfigured POS that the setup starts from.
        databaseManager.createDatabase(application.getResources().openRawResource(R.raw.database_creation), StartActivity.DATABASE_VERSION);
        Dependencies.getInstance(IConfiguration.class).load();

        // Port 0 lets the server take a free port, and try-with-resources closes it even when an
        // assertion fails.
        try (StandInLicenceServer server = new StandInLicenceServer(0)) {
            System.setProperty("icg.cloudlicense", server.getAddress());
            // The main and the alternative address are the same, so either route reaches this
            // server.
            System.setProperty("icg.cloudlicense.alternative", server.getAddress());
            AccountAccess accountAccess = Dependencies.getInstance(AccountAccess.class);
            // Every outcome completes the same future and only the first completion counts, so a
            // callback other than onException shows up as its own text in the failure.
            CompletableFuture<String> answer = new CompletableFuture<>();
            accountAccess.setOnAccountAccessListener(new OnAccountAccessListener() {
                public void onException(String errorMessage) { answer.complete(errorMessage); }
                public void onPosInitialized(boolean posIsConfigured) { answer.complete("initialized"); }
                public void onStartConfigurationSaved() {}
                public void onLogoLoaded(byte[] logo) {}
                public void onSuperUserPasswordRequired() { answer.complete("super user"); }
                public void onConfigModeInitialization() { answer.complete("config mode"); }
                public void onInitializationCancelled() { answer.complete("cancelled"); }
            });

            accountAccess.initializePos("owner@shop.test", "secret", "", Language.ENGLISH, false, false, "15", "Robolectric", "HioPos", "1.0", "");

            // The localized ResponseServerError text followed by the server's refusal; get waits
            // up to thirty seconds and throws TimeoutException if no callback came.
            assertEquals(MsgCloud.getMessage("ResponseServerError") + ": Licence refused", answer.get(30, TimeUnit.SECONDS));
            DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
            // The refusal left the local configuration uninitialized and without an id.
            assertFalse(daoConfiguration.getLocalConfiguration().initialized);
            assertNull(daoConfiguration.getLocalConfiguration().getLocalConfigurationId());
        }
    }
}
