package icg.android.kioskApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import icg.android.start.SeededPos;
import icg.android.start.StartActivity;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.entities.configuration.LicenseType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A kiosk-licence POS: the start opens the kiosk; a customer picks a product, pays and sees the final screen; assistance cancels a sale. */
@RunWith(RobolectricTestRunner.class)
public class KioskAppActivityTest {

    static List<Button> buttons(View root) {
        List<Button> found = new ArrayList<>();
        if (root instanceof Button && root.isShown())
            found.add((Button) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    @Test
    public void customerOrdersAndPaysAtTheKiosk() throws Exception {
        SeededPos.seed(LicenseType.KIOSK);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        db.execute("INSERT INTO DocumentType (DocumentTypeId, Name, Kind) VALUES (1, 'Ticket', 1)").go();
        db.execute("INSERT INTO Serie (DocumentTypeId, PosId, Serie, MinNumber, MaxNumber) VALUES (1, 1, 'K1', 1, 999999)").go();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).peekNextStartedActivityForResult();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(KioskAppActivity.class.getName(), next.intent.getComponent().getClassName());

        KioskAppActivity kiosk = Robolectric.buildActivity(KioskAppActivity.class, next.intent).setup().get();
        View root = kiosk.findViewById(android.R.id.content);
        kiosk.startSale();
        List<Button> products = buttons(root);
        assertTrue(products.size() > 2);
        // the first buttons are Assistance, then the shop's products
        products.get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kiosk.controller.isDocumentEmpty());

        kiosk.showAssistance();
        assertTrue(kiosk.isAssistanceShown());
        kiosk.onOptionSelected(null, KioskAppActivity.ASSISTANCE_CANCEL_SALE, null, null);
        assertFalse(kiosk.isAssistanceShown());

        kiosk.startSale();
        buttons(root).get(1).performClick();
        kiosk.showPaymentMeans();
        List<Button> means = buttons(root);
        // the last of the visible payment means (Cash, Card): card, a payment mean with no gateway
        means.get(means.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'K1'").go().intValue());
        assertTrue(buttons(root).isEmpty());
    }
}
