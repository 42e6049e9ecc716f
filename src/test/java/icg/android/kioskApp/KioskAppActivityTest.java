/*
 * Exercises KioskAppActivity end to end under Robolectric. Each test seeds a POS, lets
 * StartActivity launch the kiosk (openKiosk, or startKiosk, which also touches the start screen),
 * then presses buttons found by caption and checks the controller's current document or the
 * database. Buttons are found by walking the shown view tree, so the tests rely on captions and on
 * the order views appear in. Payment screens started for a result are built separately and their
 * results handed back to the kiosk by hand, with the main looper idled or polled between steps
 * because much of the work is asynchronous. The local payment servers are opened in
 * try-with-resources so they close after each test.
 */
package icg.android.kioskApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import icg.android.cashdro.CashdroPaymentActivity;
import icg.android.controls.ScreenHelper;
import icg.android.start.SeededPos;
import icg.android.start.StartActivity;
import icg.android.surfaceControls.base.SceneView;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.connection.Connection;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.product.ProductModifiersGroup;
import icg.tpv.services.product.DaoModifiersGroup;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.cashdro.StandInCashdro;

/** A kiosk-licence POS: the start opens the kiosk; a customer picks a product (with the modifiers it asks for), pays (by card, or cash in the CashDro) and sees the final screen; assistance cancels a sale. */
@RunWith(RobolectricTestRunner.class)
public class KioskAppActivityTest {

    /**
     * Walks depth-first in child order and keeps only shown Buttons; skip(1) and the first-match
     * lookups depend on that order, and an empty list is how the tests recognise the final frame.
     */
    static List<Button> buttons(View root) {
        List<Button> found = new ArrayList<>();
        if (root instanceof Button && root.isShown())
            found.add((Button) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    /**
     * Matches by prefix, so "Water" also finds "Water Unit" and a count appended to a caption is
     * ignored; the first match in tree order wins, and get() throws when nothing matches, which
     * fails the test.
     */
    static Button button(View root, String caption) {
        return buttons(root).stream().filter(b -> b.getText().toString().startsWith(caption)).findFirst().get();
    }

    @Test
    public void productAsksForItsModifiersAndTheLineCarriesTheChoice() throws Exception {
        SeededPos.seed(LicenseType.KIOSK);
        // the sandwich (size 3) comes with a drink to choose: coffee (size 1) or water (size 2)
        DaoModifiersGroup modifiers = Dependencies.getInstance(DaoModifiersGroup.class);
        // Group 5 holds two modifiers, sizes 1 and 2, at positions 1 and 2; it is then attached to
        // size 3 with exactly one choice required (minimum and maximum 1).
        ModifierGroupRecord drink = new ModifierGroupRecord();
        drink.modifiersGroupId = 5;
        drink.setName("Drink");
        modifiers.insertModifiersGroup(drink);
        for (int size = 1; size <= 2; size++) {
            ModifierRecord modifier = new ModifierRecord();
            modifier.productSizeId = size;
            modifier.position = size;
            modifiers.insertModifier(5, modifier);
        }
        ProductModifiersGroup sandwichDrink = new ProductModifiersGroup();
        sandwichDrink.productSizeId = 3;
        sandwichDrink.modifiersGroupId = 5;
        sandwichDrink.position = 1;
        sandwichDrink.autoSelection = true;
        sandwichDrink.minSelectionCount = 1;
        sandwichDrink.maxSelectionCount = 1;
        Dependencies.getInstance(DaoProduct.class).insertProductSizeModifiersGroup(3, Collections.singletonList(sandwichDrink));

        KioskAppActivity kiosk = startKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        button(root, "Sandwich").performClick();
        // A product with a required group opens the modifier choice, and idling lets that frame
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        // the group's minimum is asked for before the line is completed
        button(root, MsgCloud.getMessage("Accept")).performClick();
        // The minimum of 1 is not yet met, so Accept leaves the line's modifiers empty.
        assertTrue(kiosk.controller.getCurrentDocument().getLines().get(0).getModifiers().isEmpty());

        // the group's one choice completes it, and the line takes it
        button(root, "Water Unit").performClick();
        // The maximum is 1, so choosing water completes the group without Accept. The line keeps
        // size 3 and price 4.25, compared with compareTo so scale is ignored, and has one modifier
        // of size 2.
        shadowOf(Looper.getMainLooper()).idle();
        DocumentLine sandwich = kiosk.controller.getCurrentDocument().getLines().get(0);
        assertEquals(3, sandwich.productSizeId);
        assertEquals(0, new BigDecimal("4.25").compareTo(sandwich.getPrice()));
        assertEquals(1, sandwich.getModifiers().size());
        assertEquals(2, sandwich.getModifiers().get(0).productSizeId);
    }

    @Test
    public void customerChoosesTakeAwayUnderTheShopsNameForIt() throws Exception {
        // A seed with several service types active; openKiosk leaves the start frame up, and
        // touching it offers them.
        SeededPos.seed("kiosk_services");
        KioskAppActivity kiosk = openKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        button(root, MsgCloud.getMessage("TouchToStart")).performClick();
        // both service types active: eat in under its default name, take away under the shop's English one
        assertEquals(MsgCloud.getMessage("Local"), button(root, MsgCloud.getMessage("Local")).getText().toString());
        button(root, "Take out").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Take out sets service type 2 on the document header, and a product can then be added as
        // usual.
        assertEquals(2, kiosk.controller.getCurrentDocument().getHeader().serviceTypeId);
        button(root, "Coffee").performClick();
        assertEquals(1, kiosk.controller.getCurrentDocument().getLines().size());
    }

    @Test
    public void tableServiceAsksTheTablesNumber() throws Exception {
        SeededPos.seed("kiosk_services");
        KioskAppActivity kiosk = openKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        button(root, MsgCloud.getMessage("TouchToStart")).performClick();
        // Table service starts an input activity for the table number; its result is delivered by
        // hand with "7" as the value.
        button(root, MsgCloud.getMessage("OnTable")).performClick();
        shadowOf(kiosk).receiveResult(shadowOf(kiosk).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent().putExtra("value", "7"));
        shadowOf(Looper.getMainLooper()).idle();
        // Service type 5, with the header alias ending in two spaces and the number.
        assertEquals(5, kiosk.controller.getCurrentDocument().getHeader().serviceTypeId);
        assertTrue(kiosk.controller.getCurrentDocument().getHeader().alias.endsWith("  7"));
    }

    @Test
    public void aChosenModifierIsGivenBackByItsMinus() throws Exception {
        SeededPos.seed("kiosk_extras");
        KioskAppActivity kiosk = startKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        // In this seed the Wrap opens its modifier groups: the yoghurt sauce is one choice, and
        // the zesty sauce is counted per click.
        button(root, "Wrap").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        button(root, "Yoghurt sauce Unit").performClick();
        // the Extras group: two zesty sauces, one given back
        button(root, "Zesty sauce Unit").performClick();
        button(root, "Zesty sauce Unit").performClick();
        // A modifier's count is appended to its caption, so two clicks show 2.
        assertTrue(button(root, "Zesty sauce Unit").getText().toString().endsWith("2"));
        // The minus button's caption starts with U+2212 and a space, so prefix lookups for the
        // plain caption never reach it.
        button(root, "\u2212 Zesty sauce Unit").performClick();
        assertTrue(button(root, "Zesty sauce Unit").getText().toString().endsWith("1"));
        button(root, MsgCloud.getMessage("Accept")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<DocumentLine> modifiers = kiosk.controller.getCurrentDocument().getLines().get(0).getModifiers();
        // Two modifier lines, the second of size 7 with one unit left after the minus.
        assertEquals(2, modifiers.size());
        assertEquals(7, modifiers.get(1).productSizeId);
        assertEquals(1, modifiers.get(1).getUnits(), 0);
    }

    @Test
    public void aTicketLineTakesAUnitMoreOrLessAndGoesAtItsLast() throws Exception {
        SeededPos.seed(LicenseType.KIOSK);
        KioskAppActivity kiosk = startKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        button(root, "Coffee").performClick();
        button(root, "Sandwich").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first "+" in tree order belongs to the coffee line, which goes to two units.
        button(root, "+").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the sandwich's minus, the second line's
        buttons(root).stream().filter(b -> b.getText().toString().equals("\u2212")).skip(1).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the sandwich's only unit removes its line; coffee remains with 2 units and a
        // net of 3.00, so each coffee is 1.50.
        assertEquals(1, kiosk.controller.getCurrentDocument().getLines().size());
        DocumentLine coffee = kiosk.controller.getCurrentDocument().getLines().get(0);
        assertEquals(1, coffee.productId);
        assertEquals(2, coffee.getUnits(), 0);
        assertEquals(0, new BigDecimal("3.00").compareTo(kiosk.controller.getCurrentDocument().getHeader().getNetAmount()));

        // the last line gone, the sale's coupons go with it
        kiosk.controller.getCurrentDocument().getMixMatchCoupons().add(new icg.tpv.entities.document.DocumentMixMatchCoupon());
        // The only minus left is the coffee's: 2 units to 1, then 1 to 0, which removes the last
        // line.
        for (int units = 2; units > 0; units--) {
            button(root, "\u2212").performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(kiosk.controller.getCurrentDocument().getLines().isEmpty());
        assertTrue(kiosk.controller.getCurrentDocument().getMixMatchCoupons().isEmpty());
    }

    @Test
    public void languageFlagChosenOnTheStartFrameBecomesTheKiosksLanguage() throws Exception {
        // the kiosk seed's shop languages: English (its own), then Spanish
        SeededPos.seed(LicenseType.KIOSK);
        KioskAppActivity kiosk = openKiosk();
        // openKiosk leaves the start frame up, where the flags are drawn in a SceneView; English
        // is active first.
        assertEquals(Language.ENGLISH.getId(), MsgCloud.getLanguageId());
        SceneView flags = find(kiosk.findViewById(android.R.id.content), SceneView.class);
        assertNotNull(flags);
        // Flags sit in slots of 60 scaled pixels; x = slot/2 and y = 1.5 slots hit the middle of
        // the second slot, so if getScaled(60) gives 60 the tap lands at (30, 90).
        int slot = ScreenHelper.getScaled(60);
        tap(flags, slot / 2, slot + slot / 2);
        assertEquals(Language.SPANISH.getId(), MsgCloud.getLanguageId());
        // The start button's caption is read again in the new language and must equal the message
        // looked up now.
        assertEquals(MsgCloud.getMessage("TouchToStart"), button(kiosk.findViewById(android.R.id.content), MsgCloud.getMessage("TouchToStart")).getText().toString());
        // Spanish is now on top: English is the second flag
        tap(flags, slot / 2, slot + slot / 2);
        assertEquals(Language.ENGLISH.getId(), MsgCloud.getLanguageId());
    }

    /**
     * A down and, 50 ms later, an up at the same point, dispatched straight to the view, then the
     * looper is idled so the choice takes effect.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first shown view of the type, depth-first, or null when there is none, which the
     * caller asserts against.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown())
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The program's start on the seeded kiosk POS: StartActivity opens the kiosk, whose start screen is touched. */
    static KioskAppActivity startKiosk() throws Exception {
        KioskAppActivity kiosk = openKiosk();
        button(kiosk.findViewById(android.R.id.content), MsgCloud.getMessage("TouchToStart")).performClick();
        return kiosk;
    }

    /** The kiosk as StartActivity opens it on the seeded POS. */
    static KioskAppActivity openKiosk() throws Exception {
        // StartActivity starts the kiosk for a result only after its own asynchronous startup, so
        // this polls up to 600 times, 50 ms apart (about 30 seconds), peeking so the intent stays
        // queued.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult next = null;
        for (int i = 0; i < 600 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).peekNextStartedActivityForResult();
            Thread.sleep(50);
        }
        assertNotNull(next);
        assertEquals(KioskAppActivity.class.getName(), next.intent.getComponent().getClassName());
        // The kiosk is built from the intent StartActivity produced, so it gets the same extras a
        // real launch would.
        return Robolectric.buildActivity(KioskAppActivity.class, next.intent).setup().get();
    }

    @Test
    public void cashIsPaidThroughTheCashdroWithChange() throws Exception {
        // Port 0 lets the server choose its port; the try block closes the server when the test
        // ends.
        try (StandInCashdro cashdro = new StandInCashdro(0, "admin", "1234")) {
            // the kiosk seed (the CashDro module on), its CashDro's settings pointing at the stand-in
            SeededPos.seed(LicenseType.KIOSK);
            // Points the seeded cash machine settings at the local server's port.
            SeededPos.cashdro("127.0.0.1", cashdro.getPort());
            Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
            KioskAppActivity kiosk = startKiosk();
            View root = kiosk.findViewById(android.R.id.content);
            button(root, "Coffee").performClick();
            button(root, MsgCloud.getMessage("Pay")).performClick();
            button(root, "Cash").performClick();

            // Choosing Cash starts CashdroPaymentActivity for a result; it is built here from that
            // intent because Robolectric does not launch started activities by itself.
            ShadowActivity.IntentForResult payment = shadowOf(kiosk).getNextStartedActivityForResult();
            CashdroPaymentActivity cashdroScreen = Robolectric.buildActivity(CashdroPaymentActivity.class, payment.intent).setup().get();
            // Waits up to ten seconds, until the server's operation 1 exists and is in state "E",
            // before any money goes in.
            for (int i = 0; i < 200 && (cashdro.getOperation(1) == null || !"E".equals(cashdro.getOperation(1).state)); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // a 2.00 coin for the coffee's 1.50: the CashDro gives 0.50 back
            int halves = cashdro.count(50);
            // A 200 goes into operation 1, against a coffee of 1.50.
            cashdro.insert(1, 200);
            for (int i = 0; i < 200 && !cashdroScreen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The payment screen's own result code and intent are handed to the kiosk, as the
            // system would deliver them.
            shadowOf(kiosk).receiveResult(payment.intent, shadowOf(cashdroScreen).getResultCode(), shadowOf(cashdroScreen).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // One closed sale in series T1, one 50 fewer in the machine, and the Type 1 payment
            // rows summing to 0.50, which is 2.00 minus 1.50.
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());
            assertEquals(halves - 1, cashdro.count(50));
            assertEquals(0, new BigDecimal("0.50").compareTo(db.<BigDecimal>getNumber("SELECT SUM(NetAmount) FROM SalePaymentMean WHERE Type = 1").go()));
            assertTrue(buttons(root).isEmpty());
        }
    }

    @Test
    public void theCardIsChargedThroughThePosGateway() throws Exception {
        try (standin.gateway.StandInUsaEpay usaEpay = new standin.gateway.StandInUsaEpay(0, "kiosk-key")) {
            SeededPos.seed(LicenseType.KIOSK);
            KioskAppActivity kiosk = startKiosk();
            // the POS's gateway typed on its configuration screen
            icg.android.gatewayConfig.GatewayConfigActivity config = Robolectric.buildActivity(icg.android.gatewayConfig.GatewayConfigActivity.class).setup().get();
            // The form is read by position: children 2, 3 and 4 take the gateway type, the local
            // server's URL and the same key the server was opened with.
            ViewGroup form = (ViewGroup) ((ViewGroup) config.findViewById(android.R.id.content)).getChildAt(0);
            ((android.widget.EditText) form.getChildAt(2)).setText("USAePay");
            ((android.widget.EditText) form.getChildAt(3)).setText(usaEpay.getUrl());
            ((android.widget.EditText) form.getChildAt(4)).setText("kiosk-key");
            // Saved and closed before payment, so the Card choice that follows finds the gateway.
            config.save();
            config.finish();
            Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
            View root = kiosk.findViewById(android.R.id.content);
            button(root, "Coffee").performClick();
            button(root, MsgCloud.getMessage("Pay")).performClick();
            button(root, "Card").performClick();

            ShadowActivity.IntentForResult payment = shadowOf(kiosk).getNextStartedActivityForResult();
            // With a gateway configured, Card opens GatewayPaymentActivity instead of closing the
            // sale at once as in customerOrdersAndPaysAtTheKiosk.
            assertEquals(icg.android.gatewayPayment.GatewayPaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
            icg.android.gatewayPayment.GatewayPaymentActivity gateway = Robolectric.buildActivity(icg.android.gatewayPayment.GatewayPaymentActivity.class, payment.intent).setup().get();
            ViewGroup card = (ViewGroup) ((ViewGroup) gateway.findViewById(android.R.id.content)).getChildAt(0);
            // the whole amount, not to be changed: the card is asked for
            for (int i = 0; i < 200 && !"Card number".equals(((android.widget.TextView) card.getChildAt(1)).getText().toString()); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // An expiry two years ahead keeps the card valid on any run date; the year goes in as
            // two digits, so 2031 would be entered as 31.
            java.time.YearMonth expiry = java.time.YearMonth.now().plusYears(2);
            ((android.widget.EditText) card.getChildAt(4)).setText("4000100011112224");
            ((android.widget.EditText) card.getChildAt(5)).setText(String.valueOf(expiry.getMonthValue()));
            ((android.widget.EditText) card.getChildAt(6)).setText(String.valueOf(expiry.getYear() % 100));
            ((android.widget.EditText) card.getChildAt(7)).setText("123");
            // next() submits the card; the charge runs asynchronously, so the test waits for the
            // screen to finish.
            gateway.next();
            for (int i = 0; i < 200 && !gateway.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            String transactionId = shadowOf(gateway).getResultIntent().getStringExtra("transactionId");
            // The server recorded a transaction under the returned id, for 1.5, the coffee's
            // price.
            assertEquals(1.5, usaEpay.getTransaction(transactionId).amount, 0.001);
            shadowOf(kiosk).receiveResult(payment.intent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // the sale closed, its card payment locked with the gateway's authorization
            assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());
            // The authorization id the screen returned is the one stored on the locked payment
            // row.
            assertEquals(shadowOf(gateway).getResultIntent().getStringExtra("authorizationId"),
                    db.getString("SELECT AuthorizationId FROM SalePaymentMean WHERE IsLocked = TRUE").go());
            assertTrue(buttons(root).isEmpty());
        }
    }

    @Test
    public void customerOrdersAndPaysAtTheKiosk() throws Exception {
        SeededPos.seed(LicenseType.KIOSK);
        Connection db = Dependencies.getInstance(ITransactionManager.class).getConnection();
        KioskAppActivity kiosk = startKiosk();
        View root = kiosk.findViewById(android.R.id.content);
        button(root, "Coffee").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The document holds a product before assistance is called, so there is a sale to cancel.
        assertFalse(kiosk.controller.isDocumentEmpty());

        button(root, MsgCloud.getMessage("Assistance")).performClick();
        assertTrue(kiosk.isAssistanceShown());
        // The cancel option is chosen directly through the option handler, with no menu touch.
        kiosk.onOptionSelected(null, KioskAppActivity.ASSISTANCE_CANCEL_SALE, null, null);
        assertFalse(kiosk.isAssistanceShown());

        // After the cancel the start frame is back and must be touched again to begin a new sale.
        button(root, MsgCloud.getMessage("TouchToStart")).performClick();
        button(root, "Water").performClick();
        button(root, MsgCloud.getMessage("Pay")).performClick();
        // card: a payment mean with no gateway, the whole amount
        button(root, "Card").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, db.getNumber("SELECT COUNT(*) FROM Sale WHERE IsClosed = TRUE AND Serie = 'T1'").go().intValue());
        // The payment row with PaymentMeanId 2 carries 1, the whole amount.
        assertEquals(0, BigDecimal.ONE.compareTo(db.<BigDecimal>getNumber("SELECT NetAmount FROM SalePaymentMean WHERE PaymentMeanId = 2").go()));
        // the final frame, with no button to touch
        assertTrue(buttons(root).isEmpty());
    }

    @Test
    public void aProductReadByItsBarCodeStartsTheSaleWithIt() throws Exception {
        SeededPos.seed(LicenseType.KIOSK);
        // Only openKiosk: a code read on the start frame is enough to begin the sale.
        KioskAppActivity kiosk = openKiosk();
        // Each digit becomes its key code as an offset from KEYCODE_0, since KEYCODE_0 to
        // KEYCODE_9 are consecutive; Enter then ends the code.
        for (char c : "8410000000030".toCharArray())
            kiosk.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_0 + (c - '0')));
        kiosk.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        // The lookup runs asynchronously, so this polls up to 100 times, 50 ms apart, until a line
        // appears.
        for (int i = 0; i < 100 && kiosk.controller.getCurrentDocument().getLines().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The code resolves to product 3, which the screen lists as "1 x Sandwich".
        assertEquals(3, kiosk.controller.getCurrentDocument().getLines().get(0).productId);
        List<String> texts = new java.util.ArrayList<>();
        collect(kiosk.findViewById(android.R.id.content), texts);
        assertTrue(texts.toString(), texts.contains("1 x Sandwich"));
    }

    /**
     * Collects shown TextViews only, depth-first; Buttons are TextViews too, so their captions are
     * gathered as well.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof android.widget.TextView && view.isShown())
            texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
    }
}
