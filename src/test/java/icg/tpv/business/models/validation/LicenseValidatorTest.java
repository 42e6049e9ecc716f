/*
 * Seeds and loads a POS configuration, points both licence-server system properties at a local
 * server that refuses, and validates twice with the same validator. validate() sets a listener
 * that completes a future with the answer and waits up to 30 s for it. With no token the result
 * must be NOT_VALIDATED; after setValidationToken the same refusal must give
 * OK_WITHOUT_CONNECTION.
 */
package icg.tpv.business.models.validation;

import static org.junit.Assert.*;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.setup.StandInLicenceServer;

/** The licence check of a configured POS against the licence server's stand-in, which refuses. */
@RunWith(RobolectricTestRunner.class)
public class LicenseValidatorTest {

    private static EValidationResult validate(LicenseValidator validator) throws Exception {
        CompletableFuture<EValidationResult> result = new CompletableFuture<>();
        // The message is ignored; only the answer is compared.
        validator.setOnLicenseValidatorListener((answer, message) -> result.complete(answer));
        validator.validateLicense("15", "HioPos", "", "");
        return result.get(30, TimeUnit.SECONDS);
    }

    /**
     * Clears both properties so later tests do not reach the closed server.
     */
    @After
    public void forgetTheStandIn() {
        System.clearProperty("icg.cloudlicense");
        System.clearProperty("icg.cloudlicense.alternative");
    }

    @Test
    public void aRefusedValidationStopsThePosUnlessARecentOneStands() throws Exception {
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        try (StandInLicenceServer server = new StandInLicenceServer(0)) {
            System.setProperty("icg.cloudlicense", server.getAddress());
            // The main and the alternative address both point to the same refusing server, so
            // whichever one is used is refused.
            System.setProperty("icg.cloudlicense.alternative", server.getAddress());
            LicenseValidator validator = Dependencies.getInstance(LicenseValidator.class);

            // never validated: no grace
            assertEquals(EValidationResult.NOT_VALIDATED, validate(validator));

            // validated a moment ago (the token a successful validation leaves): works on without connection
            validator.setValidationToken();
            assertEquals(EValidationResult.OK_WITHOUT_CONNECTION, validate(validator));
        }
    }
}
