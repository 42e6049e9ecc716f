/*
 * Starts the kitchen screen's launcher activity on a seeded kitchen-screen POS, waits until it
 * starts another activity, and checks that it is the orders screen. It also checks that the POS is
 * registered as one configured node.
 */
package src.icg.android.hioscreen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import icg.android.start.SeededPos;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import src.icg.android.hioscreen.activities.start.HioScreenStartActivity;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;

/** The kitchen screen's own start (its launcher entry): a kitchen-screen POS opens the orders screen. */
@RunWith(RobolectricTestRunner.class)
public class HioScreenStartTest {

    @Test
    public void kitchenScreenStartOpensTheOrdersScreen() throws Exception {
        SeededPos.seed(LicenseType.HIOSCREEN);
        Activity start = Robolectric.buildActivity(HioScreenStartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);
        ShadowActivity.IntentForResult opened = null;
        android.content.Intent started = null;
        // Polls up to 300 times with 50 ms sleeps. The peek calls leave the started intents
        // queued, and either a plain start or a start for result ends the loop.
        for (int i = 0; i < 300 && started == null && opened == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            opened = shadow.peekNextStartedActivityForResult();
            started = shadow.peekNextStartedActivity();
            Thread.sleep(50);
        }
        // Only a plain start passes. A start for result alone leaves started null.
        assertNotNull("the start opens a screen", started);
        assertEquals("src.icg.android.hioscreen.activities.hioscreen.HioScreenActivity", started.getComponent().getClassName());
        // this kitchen screen is a configured node of the shop's ring
        assertEquals(1, HioScreenLiveRepository.getInstance().getConfiguredNodes().size());
    }
}
