package icg.android.kioskApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import icg.android.cashdro.CashdroPaymentActivityTest;
import icg.android.controls.ScreenHelper;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.surfaceControls.base.SceneView;
import icg.android.start.SeededPos;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.services.pos.DaoPos;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.cashdro.StandInCashdro;

/** A self-checkout-licence POS: the start opens the kiosk in self-checkout mode; the customer reads products, the plate checks their weight, pays and gets the final frame. */
@RunWith(RobolectricTestRunner.class)
public class SelfCheckoutTest {

    private static Connection seed() throws Exception {
        SeededPos.seed(LicenseType.SELF_CHECKOUT);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        // the coffee (size 1) weighs 250 g, 10 g either way
        db.execute("UPDATE ProductSize SET BarCode = '8400001', Weight = 0.25, WeightTolerance = 0.01 WHERE ProductSizeId = 1").go();
        return db;
    }


    /** The reader types the code and an Enter. */
    private static void read(KioskAppActivity kiosk, String code) {
        for (char c : code.toCharArray())
            kiosk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
        kiosk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown())
            return type.cast(view);
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void productReadWeighedAndPaid() throws Exception {
        Connection db = seed();
        KioskAppActivity kiosk = KioskAppActivityTest.openKiosk();
        assertTrue(kiosk.selfCheckoutStartFrame.isVisible());

        read(kiosk, "8400001");
        SelfCheckoutController selfCheckout = kiosk.selfCheckoutController;
        waitFor(() -> !selfCheckout.getCurrentDocument().isEmpty());
        assertEquals(View.VISIBLE, kiosk.selfCheckOutFrame.getVisibility());
        assertEquals(1, selfCheckout.getCurrentDocument().getLines().get(0).productSizeId);
        // put the product on the plate
        assertEquals(1, selfCheckout.getCurrentState());
        selfCheckout.onWeightChanged(new BigDecimal("0.245"));
        assertEquals(0, selfCheckout.getCurrentState());

        // Finish and pay, then the second of the payment means (Cash, Card), two 300 px cells from (100, 330)
        tap(kiosk.selfCheckOutFrame.getViewById(167), 5, 5);
        SceneView paymentMeans = find(kiosk.findViewById(android.R.id.content), SceneView.class);
        assertNotNull(paymentMeans);
        tap(paymentMeans, ScreenHelper.getScaled(100 + 300 + 150), ScreenHelper.getScaled(330 + 150));
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());
        assertEquals(2, db.getNumber("SELECT PaymentMeanId FROM SalePaymentMean").go().intValue());
        assertEquals(View.GONE, kiosk.selfCheckOutFrame.getVisibility());
        assertNotNull(find(kiosk.findViewById(android.R.id.content), SelfCheckoutFinalFrame.class));
    }

    @Test
    public void plateWeightRulesAndAssistance() throws Exception {
        seed();
        KioskAppActivity kiosk = KioskAppActivityTest.openKiosk();
        SelfCheckoutController selfCheckout = kiosk.selfCheckoutController;
        kiosk.startSelfCheckoutSale();
        // something on the plate that was not read: unknown product, until it is taken off
        selfCheckout.onWeightChanged(new BigDecimal("0.1"));
        assertEquals(3, selfCheckout.getCurrentState());
        selfCheckout.onWeightChanged(BigDecimal.ZERO);
        assertEquals(0, selfCheckout.getCurrentState());

        // a product heavier than its read one waits for an assistant
        read(kiosk, "8400001");
        waitFor(() -> selfCheckout.getCurrentState() == 1);
        selfCheckout.onWeightChanged(new BigDecimal("0.4"));
        assertEquals(99, selfCheckout.getCurrentState());
        // a code that is no seller's password is ignored; the assistant's password opens the assistance mode
        selfCheckout.onCodeRead("9999");
        assertFalse(selfCheckout.isInAssistanceMode);
        selfCheckout.onCodeRead(SeededPos.PASSWORD);
        assertTrue(selfCheckout.isInAssistanceMode);
        selfCheckout.acceptWeightOfCurrentProduct();
        selfCheckout.exitAssistanceEditMode();
        assertEquals(0, selfCheckout.getCurrentState());

        // taking the product off asks for it back; deleting its line accepts the lighter plate
        selfCheckout.onWeightChanged(BigDecimal.ZERO);
        assertEquals(2, selfCheckout.getCurrentState());
        kiosk.selfCheckOutFrame.deleteLine(selfCheckout.getCurrentDocument(), selfCheckout.getCurrentDocument().getLines().get(0));
        selfCheckout.refreshCurrentState();
        assertEquals(0, selfCheckout.getCurrentState());
        assertTrue(selfCheckout.getCurrentDocument().isEmpty());
    }

    @Test
    public void cashIsPaidInTheCashdroFrame() throws Exception {
        try (StandInCashdro cashdro = new StandInCashdro(0, "admin", "1234")) {
            Connection db = CashdroPaymentActivityTest.seedWithCashdro(cashdro.getPort());
            db.execute("UPDATE ProductSize SET BarCode = '8400001' WHERE ProductSizeId = 1").go();
            // a self-checkout POS (licence in the first character) with the CashDro module (9) on
            Dependencies.getInstance(DaoPos.class).setPosModules(Character.forDigit(LicenseType.SELF_CHECKOUT.ordinal(), 36) + "100000001", SeededPos.POS_ID);
            Dependencies.getInstance(IConfiguration.class).load();
            KioskAppActivity kiosk = Robolectric.buildActivity(KioskAppActivity.class).setup().get();
            read(kiosk, "8400001");
            waitFor(() -> !kiosk.selfCheckoutController.getCurrentDocument().isEmpty());

            // Cash, the first of the two payment means, goes to the CashDro
            tap(kiosk.selfCheckOutFrame.getViewById(167), 5, 5);
            tap(find(kiosk.findViewById(android.R.id.content), SceneView.class), ScreenHelper.getScaled(100 + 150), ScreenHelper.getScaled(330 + 150));
            waitFor(() -> cashdro.getOperation(1) != null && "E".equals(cashdro.getOperation(1).state));
            // a 2.00 coin for the coffee's 1.50: the CashDro gives 0.50 back and the sale is closed
            int halves = cashdro.count(50);
            cashdro.insert(1, 200);
            waitFor(() -> kiosk.selfCheckOutFrame.getVisibility() == View.GONE);
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());
            assertEquals(halves - 1, cashdro.count(50));
        }
    }
}
