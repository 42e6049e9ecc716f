/*
 * Drives an RKIOSK kiosk through a paid sale to its final frame, then presses Print and answers No
 * to the e-mail offer. It waits for an out-of-service message whose text ends in "(101)". The find
 * helper returns the first shown view of a class, and the test uses it to reach both the final
 * frame and the message. Reflection reads the e-mail button's caption from private fields.
 */
package icg.android.kioskApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.entities.configuration.LicenseType;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An RKIOSK POS: after paying, the ticket cannot be printed, the customer declines the e-mail, and the kiosk goes out of service. */
@RunWith(RobolectricTestRunner.class)
public class RKioskCheckoutFinalFrameTest {

    /**
     * Searches depth-first, parent before children, and returns the first match that is both of
     * the type and shown; it returns null if there is none. A hidden view is skipped, but its
     * children are still searched.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown())
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void printErrorLeadsOutOfService() throws Exception {
        SeededPos.seed(LicenseType.RKIOSK);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        KioskAppActivity kiosk = KioskAppActivityTest.openKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        kiosk.startSale();
        // Clicks the second button on the sale screen to add a line before the payment means are
        // shown.
        KioskAppActivityTest.buttons(root).get(1).performClick();
        kiosk.showPaymentMeans();
        List<Button> means = KioskAppActivityTest.buttons(root);
        // Pays with the last payment mean offered; idling the looper lets the sale close before
        // the count is checked.
        means.get(means.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());

        RKioskCheckoutFinalFrame finalFrame = find(root, RKioskCheckoutFinalFrame.class);
        assertNotNull(finalFrame);
        // the e-mail button names its job: the ticket sent by e-mail
        java.lang.reflect.Field button = icg.android.kioskApp.frame_kioskCheckoutFinal.KioskCheckoutFinalFrame.class.getDeclaredField("emailButton");
        java.lang.reflect.Field caption = icg.android.controls.form.FormImageCaptionButton.class.getDeclaredField("caption");
        // Both fields are private, so they must be made accessible before Field.get can read them.
        button.setAccessible(true);
        caption.setAccessible(true);
        assertEquals("Send ticket by e-mail", caption.get(button.get(finalFrame)));
        // Print: no printer answers, so the frame asks about the e-mail; No shows the thanks
        finalFrame.buttonClick(1004);
        finalFrame.buttonClick(203);
        TextView outOfService = null;
        // Polls for up to ten seconds. Because find returns only the first shown TextView in tree
        // order, the loop keeps trying until that first non-button view carries the message ending
        // in "(101)".
        for (int i = 0; i < 200 && outOfService == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView shown = find(root, TextView.class);
            if (shown != null && !(shown instanceof Button) && shown.getText().toString().endsWith("(101)"))
                outOfService = shown;
        }
        assertNotNull(outOfService);
    }
}
