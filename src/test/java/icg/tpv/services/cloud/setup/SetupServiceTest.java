/*
 * Points the licence system properties at a StandInLicenceServer on a free port and asks
 * SetupService to initialize a POS. The server refuses, so the error callback must carry the
 * program's server-error message followed by the server's reason. A future holds whichever
 * callback answers first, and the properties are cleared after each test.
 */
package icg.tpv.services.cloud.setup;

import static org.junit.Assert.*;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.Configuration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.localization.Language;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.cloud.setup.events.OnSetupServiceListener;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

import standin.setup.StandInLicenceServer;

/** The licence calls as the setup wizard makes them, against the licence server's stand-in (it refuses). */
public class SetupServiceTest {

    @After
    public void forgetTheStandIn() {
        // Clearing both properties keeps the server's address from leaking into later tests in the
        // same JVM.
        System.clearProperty("icg.cloudlicense");
        System.clearProperty("icg.cloudlicense.alternative");
    }

    @Test
    public void initializePosIsRefusedWithTheProgramsMessage() throws Exception {
        try (StandInLicenceServer server = new StandInLicenceServer(0)) {
            // The main and alternative properties both get the one server's address, and both are
            // set before the service is built.
            System.setProperty("icg.cloudlicense", server.getAddress());
            System.setProperty("icg.cloudlicense.alternative", server.getAddress());
            // A CompletableFuture keeps only its first completion, so the first callback to arrive
            // decides the answer.
            CompletableFuture<String> answer = new CompletableFuture<>();
            SetupService service = new SetupService(Configuration.getCloudSetupAccessParams());
            service.setOnSetupServiceListener(new OnSetupServiceListener() {
                public void onError(String message, StackTraceElement[] stack, ServiceErrorType type, String detail) { answer.complete(message); }
                // A successful initialization completes with "initialized", which makes the
                // assertion below fail and show that text.
                public void onPosInitialized(boolean ok, LocalConfiguration c, boolean su, LicenseType t) { answer.complete("initialized"); }
                public void onCompanyUpdated() {}
                public void onDemoCustomerCreated() {}
                public void onIsMigratingDatabase(boolean m) {}
                public void onLogoCannotBeLoaded() {}
                public void onLogoLoaded(byte[] logo) {}
                public void onPosValidated(ValidationResponse v) {}
                public void onShopUpdated() {}
            });
            service.initializePos("owner@shop.test", "secret", "", UUID.randomUUID(), Language.ENGLISH, false, "15", "Robolectric", "HioPos", "1.0");
            // get throws TimeoutException if neither callback arrives within 30 seconds.
            String message = answer.get(30, TimeUnit.SECONDS);
            // The expected text is the localized ResponseServerError message, then ": ", then the
            // reason the server sent.
            assertEquals(MsgCloud.getMessage("ResponseServerError") + ": Licence refused", message);
        }
    }
}
