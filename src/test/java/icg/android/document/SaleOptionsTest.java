/*
 * Drives DocumentActivity's sale screen the way a cashier would, on a POS that SalePos seeds on
 * the device. Each test adds its own rows before it acts. Input arrives as keyboard-wedge key
 * events, product button clicks, menu selections through onMenuSelected, and results handed back
 * from screens the activity starts; await, tapOption and typeOnKeyboardScreen bridge those
 * asynchronous steps. Each test checks the rendered line text and, through saved(), the sale as
 * DaoSale stores it. Tests that change Pos, Product or device settings call loadConfiguration
 * before acting.
 */
package icg.android.document;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.document.SalePos;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sale screen's options for lines and for the sale, and what a scanner reads there, as seller selection opens it on a seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class SaleOptionsTest {

    /**
     * Seeded POS shared by setUp and the tests: sql runs statements on its database, get hands out
     * its services such as DaoSale, and loadConfiguration re-reads configuration.
     */
    private SalePos pos;
    /**
     * Sale screen opened in setUp, which every helper reads and drives; a test that opens another
     * activity has to poll that one itself.
     */
    private DocumentActivity activity;

    @Before
    public void setUp() throws Exception {
        pos = SalePos.onDevice(RuntimeEnvironment.getApplication());
        // Wine asks its price; Wrap asks its sauce (a group of one choice out of two)
        pos.sql("INSERT INTO Product (ProductId, Name, ProductType, IsSold, IsSized, AllowDiscounts, IsDiscontinued) VALUES (4, 'Wine', 1, TRUE, FALSE, TRUE, FALSE), (5, 'Wrap', 1, TRUE, FALSE, TRUE, FALSE), (6, 'Zesty sauce', 1, FALSE, FALSE, TRUE, FALSE)");
        // Each product gets one unnamed size, and prices, taxes and modifiers hang on size ids 4
        // to 6 rather than on product ids.
        pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, IsDiscontinued, Position) VALUES (4, 4, '', FALSE, 1), (5, 5, '', FALSE, 1), (6, 6, '', FALSE, 1)");
        // Wine's price of 0 makes the screen ask for a price; Zesty sauce is not sold alone
        // (IsSold FALSE), costs 0.50 and gets no tax row below.
        pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price, Discount, OfferPrice, OfferDiscount, Buying, Got) VALUES (1, 4, 4, 0, 0, 0, 0, 0, 0), (1, 5, 5, 5.50, 0, 0, 0, 0, 0), (1, 6, 6, 0.50, 0, 0, 0, 0, 0)");
        pos.sql("INSERT INTO ProductTax (ProductId, RegionId, Type, Position, TaxId, IsAccumulated) VALUES (4, 0, 1, 1, 1, FALSE), (5, 0, 1, 1, 1, FALSE)");
        pos.sql("INSERT INTO ModifiersGroup (ModifiersGroupId, Name, IsDivisible, PrintMode) VALUES (1, 'Sauce', FALSE, 0)");
        // The group's only modifier is Zesty sauce's size 6, with no units by default.
        pos.sql("INSERT INTO Modifier (ModifiersGroupId, ProductSizeId, Position, DefaultUnits) VALUES (1, 6, 1, 0)");
        // Wrap's size 5 needs exactly one choice from group 1 (minimum and maximum 1); its saved
        // line later carries that modifier's size 6.
        pos.sql("INSERT INTO ProductModifiersGroup (ProductSizeId, ModifiersGroupId, Position, AutoSelection, MinSelectionCount, MaxSelectionCount) VALUES (5, 1, 1, TRUE, 1, 1)");
        // Opens the sale module with no deposit; setup() runs create, start and resume, so the
        // screen is built before any test acts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("hasDeposit", false).putExtra("module", 1);
        activity = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
    }

    /** An unknown code is looked up on the central server, a table's sale on the hub: none answers here, which leaves them off line. */
    @After
    public void online() {
        // ConnectionStatus.INSTANCE is one shared object, so flags that a test or the screen
        // turned off are switched back on after each test instead of being left for the next.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
        ConnectionStatus.INSTANCE.setNetServiceOnLine(true);
    }

    /**
     * Polls up to 150 times, 20 ms apart (about 3 seconds), idling the main looper each round so
     * work the screen posted can run. It gives up silently and leaves the assertion that follows
     * to report a timeout.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs anything posted during the last round, so the screen has settled
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A keyboard-wedge scanner: the code's characters and Enter as keys to the screen. */
    private void scan(String code) {
        for (char c : (code + "\n").toCharArray()) {
            // getEvents yields the full key sequence for a character, including shift presses for
            // capitals such as those in TEA and JUICE.
            KeyEvent[] events = android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(new char[]{c});
            for (KeyEvent event : events)
                activity.dispatchKeyEvent(event);
        }
    }

    /**
     * Text of the line row at index; each child of linesView is expected to be a TextView, and the
     * cast fails otherwise.
     */
    private String line(int index) {
        return ((TextView) activity.linesView.getChildAt(index)).getText().toString();
    }

    @Test
    public void aScannedCodeAddsItsProductAndAnUnknownOneShowsTheMessage() throws Exception {
        // A barcode the POS knows adds one line at 1.00; 999 matches nothing, shows the not-found
        // message and leaves the sale at its one line.
        scan(SalePos.WATER_BARCODE);
        await(() -> activity.linesView.getChildCount() == 1);
        assertEquals("1 x Water  1.00  = 1.00", line(0));
        scan("999");
        await(() -> activity.messageBox.isVisible());
        assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Product not found: 999"));
        assertEquals(1, activity.linesView.getChildCount());
    }

    @Test
    public void aCodeOfSeveralProductsAsksWhichAndAProductOfSeveralSizesWhichSize() throws Exception {
        // Green and Black tea share the reference TEA, so scanning it matches two products and
        // opens choicePopup instead of adding a line.
        pos.sql("INSERT INTO Product (ProductId, Name, Reference, ProductType, IsSold, IsSized, AllowDiscounts, IsDiscontinued) VALUES (20, 'Green tea', 'TEA', 1, TRUE, FALSE, TRUE, FALSE), (21, 'Black tea', 'TEA', 1, TRUE, FALSE, TRUE, FALSE), (22, 'Juice', 'JUICE', 1, TRUE, TRUE, TRUE, FALSE)");
        // Juice is sized (IsSized TRUE), with Small priced 2 and Large priced 3, so adding it
        // opens sizeSelector.
        pos.sql("INSERT INTO ProductSize (ProductSizeId, ProductId, Name, IsDiscontinued, Position) VALUES (20, 20, '', FALSE, 1), (21, 21, '', FALSE, 1), (22, 22, 'Small', FALSE, 1), (23, 22, 'Large', FALSE, 2)");
        pos.sql("INSERT INTO Price (PriceListId, ProductId, ProductSizeId, Price, Discount, OfferPrice, OfferDiscount, Buying, Got) VALUES (1, 20, 20, 1.80, 0, 0, 0, 0, 0), (1, 21, 21, 1.80, 0, 0, 0, 0, 0), (1, 22, 22, 2, 0, 0, 0, 0, 0), (1, 22, 23, 3, 0, 0, 0, 0, 0)");
        pos.sql("INSERT INTO ProductTax (ProductId, RegionId, Type, Position, TaxId, IsAccumulated) VALUES (20, 0, 1, 1, 1, FALSE), (21, 0, 1, 1, 1, FALSE), (22, 0, 1, 1, 1, FALSE)");
        scan("TEA");
        await(() -> activity.choicePopup.getVisibility() == android.view.View.VISIBLE);
        tapOption(activity.choicePopup, "Black tea");
        await(() -> activity.linesView.getChildCount() == 1);
        assertEquals("1 x Black tea  1.80  = 1.80", line(0));
        scan("JUICE");
        await(() -> activity.sizeSelector.getVisibility() == android.view.View.VISIBLE);
        tapOption(activity.sizeSelector, "Large");
        await(() -> activity.linesView.getChildCount() == 2);
        // Large's price of 3 confirms that the chosen size's Price row is used.
        assertEquals("1 x Juice  3.00  = 3.00", line(1));
        // its button asks the size too
        activity.addProduct(22);
        await(() -> activity.sizeSelector.getVisibility() == android.view.View.VISIBLE);
        tapOption(activity.sizeSelector, "Small");
        await(() -> activity.linesView.getChildCount() == 3);
        // Small takes the other Price row, 2.00, on the third line.
        assertEquals("1 x Juice  2.00  = 2.00", line(2));
    }

    /**
     * The POS's Modules value is built from the hairdresser licence's ordinal as one base-36 digit
     * (an ordinal of 12 would give 'c'), followed by the character 1.
     */
    @Test
    public void aServiceTappedOnAHairSalonJoinsTheSale() throws Exception {
        // a hairdresser's POS, where the coffee takes 30 minutes: the controller hands it over as a service line
        pos.sql("UPDATE Pos SET Modules = ? WHERE PosId = 1", Character.forDigit(icg.tpv.entities.configuration.LicenseType.HAIRDRESSER.ordinal(), 36) + "1");
        pos.sql("UPDATE Product SET Duration = 30 WHERE ProductId = ?", SalePos.COFFEE);
        // Re-reads configuration so the changed Modules value and the coffee's Duration are in
        // place before the product is added.
        pos.loadConfiguration();
        activity.addProduct(SalePos.COFFEE);
        await(() -> activity.linesView.getChildCount() == 1);
        assertTrue(line(0), line(0).startsWith("1 x Coffee"));
        // The service line is also stored with the sale, not only shown.
        assertEquals(1, saved().getLines().size());
    }

    @Test
    public void aScalesWeighedCodeAddsItsProductWithTheWeight() throws Exception {
        // the scale's EAN-13 codes (slot 1, device type 15): prefix 21, the article's reference, the weight in grams
        pos.sql("INSERT INTO Device (DeviceId, DeviceType, Name, PosId) VALUES (30, 15, 'Scale codes', 1)");
        // settings in name order: barcodeFormat, decimalDigits, prefixCode
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, StringValue) VALUES (30, 1, 'RRRRRWWWWW')");
        pos.sql("INSERT INTO DeviceConfiguration (DeviceId, ConfigurationId, IntValue) VALUES (30, 2, 3), (30, 3, 1)");
        // Water's reference 12345 is what the code's reference digits must match.
        pos.sql("UPDATE Product SET Reference = '12345' WHERE ProductId = ?", SalePos.WATER);
        pos.loadConfiguration();
        // 2112345012506 splits into prefix 21, reference 12345, weight 01250 and a final check
        // digit; with 3 decimal digits the weight reads 1.250, which gives the 1.25 units checked
        // below.
        scan("2112345012506");
        await(() -> activity.linesView.getChildCount() == 1);
        // The weight is checked on the stored line's units, within 0.0001, not on the line text.
        assertEquals(1.25, saved().getLines().get(0).getUnits(), 0.0001);
        assertTrue(line(0), line(0).contains("Water"));
    }

    @Test
    public void aTablesSaleWhoseHubDoesNotAnswerShowsTheHubsMessage() throws Exception {
        // A port is bound and then released at once, so nothing listens there and connecting to
        // the hub fails.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // the shop's hub is POS 2 (hub model 1, net server), at a port where nothing answers
        pos.sql("INSERT INTO ShopConfiguration (ShopId, ConfigurationId, IntValue, StringValue) VALUES (1, 400, 1, '1'), (1, 401, 0, '127.0.0.1'), (1, 402, ?, ''), (1, 403, 2, '2')", closedPort);
        // Reloads configuration so the hub settings are in place before the table sale opens.
        pos.loadConfiguration();
        // roomId and tableId open the screen on a table's sale, which is the case that goes to the
        // hub.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentActivity.class).putExtra("module", 1).putExtra("roomId", 1).putExtra("tableId", 2);
        DocumentActivity tableSale = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        // Polls longer than await, up to 250 rounds of 20 ms (about 5 seconds), and on this second
        // activity rather than the one setUp opened.
        for (int i = 0; i < 250 && !tableSale.messageBox.isVisible(); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(DocumentActivityTest.texts(tableSale.messageBox, new ArrayList<>()).contains("Cant access net server"));
    }

    /** Taps the option of a popup list that shows caption. */
    private static void tapOption(android.view.View view, String caption) {
        // The caption doubles as the failure message, naming the option that was not found or did
        // not click.
        assertTrue(caption, tapText(view, caption));
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose text equals caption and
     * which has a click listener. It clicks that view and returns what performClick returns, true
     * when a listener ran.
     */
    private static boolean tapText(android.view.View view, String caption) {
        // Requiring a listener skips titles and labels that show the same caption.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(caption) && view.hasOnClickListeners())
            return view.performClick();
        // Otherwise the children are searched in order and the first successful click ends the
        // search; a view that is neither kind yields false.
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (tapText(((android.view.ViewGroup) view).getChildAt(i), caption))
                    return true;
        return false;
    }

    /**
     * Clicks each button whose text matches a name, in the order given, then waits until there are
     * as many lines as names. It assumes the sale starts empty and that each click adds its own
     * line; a name with no button is not clicked, and the wait then runs out.
     */
    private void sell(String... products) throws InterruptedException {
        for (String product : products)
            for (int i = 0; i < activity.productsView.getChildCount(); i++)
                if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals(product))
                    activity.productsView.getChildAt(i).performClick();
        await(() -> activity.linesView.getChildCount() == products.length);
    }

    private Document saved() throws Exception {
        // Reads the current sale back through DaoSale by its document id, so assertions check what
        // was stored and not only what the screen shows.
        return pos.get(DaoSale.class).getSale(activity.getDocument().getHeader().getDocumentId());
    }

    @Test
    public void aLineDiscountOfAReasonWithinItsLimits() throws Exception {
        // The Staff reason allows 0 to 50 percent; its ProductId value of 100 is what the line's
        // discountReasonId holds after saving.
        pos.sql("INSERT INTO DiscountReason (ProductId, Name, MinPercentage, MaxPercentage, IsAlterable, IsDiscountByAmount, MustBePrinted, MustBeAppliedToLines) VALUES (100, 'Staff', 0, 50, TRUE, FALSE, TRUE, FALSE)");
        sell("Water");
        // Tapping the line opens linesPopup; its DISCOUNT entry lists the reasons and then takes a
        // percentage on the keypad.
        activity.linesView.getChildAt(0).performClick();
        assertTrue(activity.linesPopup.isVisible());
        activity.onMenuSelected(activity.linesPopup, LinesPopup.DISCOUNT);
        tapOption(activity.discountReasonsPopup, "Staff");
        // 60 is above the reason's 50 percent maximum, so a message appears and the line keeps its
        // price.
        DocumentActivityTest.tapKeys(activity.keyboard, "6", "0", "OK");
        await(() -> activity.messageBox.isVisible());
        assertTrue(DocumentActivityTest.texts(activity.messageBox, new ArrayList<>()).contains("Max discount exceed  50 %"));
        assertEquals("1 x Water  1.00  = 1.00", line(0));

        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(activity.linesPopup, LinesPopup.DISCOUNT);
        tapOption(activity.discountReasonsPopup, "Staff");
        // 10 percent is within limits: 1.00 less 10% gives 0.90, which is also the sale total.
        DocumentActivityTest.tapKeys(activity.keyboard, "1", "0", "OK");
        assertEquals("1 x Water  1.00  -10%  = 0.90", line(0));
        assertEquals("0.90", activity.totalToolbar.getTotal());
        assertEquals(100, saved().getLines().get(0).discountReasonId);
    }

    @Test
    public void unitsTypedAfterTheDiscountReasonsWereCancelledStayUnits() throws Exception {
        pos.sql("INSERT INTO DiscountReason (ProductId, Name, MinPercentage, MaxPercentage, IsAlterable, IsDiscountByAmount, MustBePrinted, MustBeAppliedToLines) VALUES (100, 'Staff', 0, 50, TRUE, FALSE, TRUE, FALSE)");
        sell("Water");
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(activity.linesPopup, LinesPopup.DISCOUNT);
        // Cancel closes the reasons list without picking one.
        tapOption(activity.discountReasonsPopup, "Cancel");
        // MENU_UNITS is sent with no popup, and the keypad must now take 3 as units rather than as
        // a percentage left over from the cancelled discount.
        activity.onMenuSelected(null, DocumentActivity.MENU_UNITS);
        DocumentActivityTest.tapKeys(activity.keyboard, "3", "OK");
        // 3 units at 1.00 give 3.00.
        assertEquals("3 x Water  1.00  = 3.00", line(0));
        assertEquals("3.00", activity.totalToolbar.getTotal());
    }

    @Test
    public void aSaleDiscountFromTheSalesOptions() throws Exception {
        // Water at 1.00 and Croissant at 1.50 make 2.50 before the sale discount.
        sell("Water", "Croissant");
        // Tapping the title opens headerPopup, which holds the sale's options.
        activity.titleView.performClick();
        assertTrue(activity.headerPopup.isVisible());
        activity.onMenuSelected(activity.headerPopup, HeaderPopup.DISCOUNT);
        // 20 percent of 2.50 is 0.50, which leaves 2.00 on screen and as the stored net amount.
        DocumentActivityTest.tapKeys(activity.keyboard, "2", "0", "OK");
        assertEquals("2.00", activity.totalToolbar.getTotal());
        // compareTo ignores scale, so a stored 2.0 or 2.000 also passes, where equals would not.
        assertEquals(0, new BigDecimal("2.00").compareTo(saved().getHeader().getNetAmount()));
    }

    @Test
    public void aCustomerWithADiscountReasonGivesTheSaleItsDiscount() throws Exception {
        // The customer's reason, Regular, has a 10 percent maximum; 2.50 less 10% gives the 2.25
        // expected below.
        pos.sql("INSERT INTO DiscountReason (ProductId, Name, MinPercentage, MaxPercentage, IsAlterable, IsDiscountByAmount, MustBePrinted, MustBeAppliedToLines) VALUES (101, 'Regular', 0, 10, TRUE, FALSE, TRUE, FALSE)");
        pos.sql("INSERT INTO Customer (CustomerId, Name, FiscalId, DiscountReasonId) VALUES (7, 'Local Bar', 'L-7', 101)");
        // The cloud service is marked off line before the customer is chosen; the @After method
        // turns it back on.
        ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        sell("Water", "Croissant");
        // selectCustomer starts another screen, and receiveResult hands back its result as if
        // customer 7 had been picked.
        activity.selectCustomer();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra("customerId", 7));
        // The discount appears only after the result is processed, so the total is polled for
        // rather than read at once.
        await(() -> "2.25".equals(activity.totalToolbar.getTotal()));
        assertEquals("2.25", activity.totalToolbar.getTotal());
        assertEquals(0, new BigDecimal("2.25").compareTo(saved().getHeader().getNetAmount()));
    }

    @Test
    public void aProductWithNoPriceTakesThePriceTypedOnTheKeypad() throws Exception {
        // Clicks Wine directly rather than through sell, because sell would wait for a line that
        // only appears after the price is typed.
        for (int i = 0; i < activity.productsView.getChildCount(); i++)
            if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals("Wine"))
                activity.productsView.getChildAt(i).performClick();
        // Wine's stored price is 0, so the screen opens keyboardPopup titled Price instead of
        // adding the line.
        await(() -> activity.keyboardPopup.isVisible());
        assertEquals("Price", DocumentActivityTest.texts(activity.keyboardPopup, new ArrayList<>()).get(0));
        // The comma is the decimal separator: 4, comma, 5 gives 4.50.
        DocumentActivityTest.tapKeys(activity.keyboard, "4", ",", "5", "OK");
        await(() -> activity.linesView.getChildCount() == 1);
        assertEquals("1 x Wine  4.50  = 4.50", line(0));
        assertEquals(0, new BigDecimal("4.50").compareTo(saved().getHeader().getNetAmount()));
    }

    @Test
    public void aProductWithModifiersTakesThoseChosenOnTheModifierScreen() throws Exception {
        // The Wrap button opens ModSelectionActivity instead of adding a line, because its size
        // has a required modifier group.
        for (int i = 0; i < activity.productsView.getChildCount(); i++)
            if (((Button) activity.productsView.getChildAt(i)).getText().toString().equals("Wrap"))
                activity.productsView.getChildAt(i).performClick();
        // The started intent is taken off the queue and used both to build the modifier screen
        // and, later, to route its result back.
        Intent selection = shadowOf(activity).getNextStartedActivity();
        assertEquals(icg.android.modSelection.ModSelectionActivity.class.getName(), selection.getComponent().getClassName());
        icg.android.modSelection.ModSelectionActivity screen = Robolectric.buildActivity(icg.android.modSelection.ModSelectionActivity.class, selection).setup().get();
        // The frame is the first child of the content view's first child; the cast fails if that
        // layout changes.
        icg.android.modSelection.ModSelectionFrame frame = (icg.android.modSelection.ModSelectionFrame) ((android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // The frame builds its views asynchronously, so the view under id 1000 has to exist before
        // it can be clicked.
        await(() -> frame.getViewById(1000) != null);
        // Clicking it ends the selection and finishes the screen with a result.
        frame.getViewById(1000).performClick();
        assertTrue(screen.isFinishing());
        // The modifier screen's own result code and intent are handed back, as the system would
        // after it finished.
        shadowOf(activity).receiveResult(selection, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(1, activity.linesView.getChildCount());
        assertTrue(line(0), line(0).startsWith("1 x Wrap") && line(0).contains("+ Zesty sauce"));
        Document sale = saved();
        assertEquals(1, sale.getLines().size());
        assertEquals(1, sale.getLines().get(0).getModifiers().size());
        // The stored modifier is size 6, Zesty sauce's only size.
        assertEquals(6, sale.getLines().get(0).getModifiers().get(0).productSizeId);
    }

    /** The keyboard screen the option opened returns the text typed. */
    private void typeOnKeyboardScreen(String text) {
        // Takes the next started intent, so it must be called right after the option that opened
        // the keyboard screen and before anything else starts an activity.
        Intent keyboard = shadowOf(activity).getNextStartedActivity();
        assertEquals(icg.android.keyboardInput.keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
        // The typed text travels back in the extra value, with RESULT_OK.
        shadowOf(activity).receiveResult(keyboard, android.app.Activity.RESULT_OK, new Intent().putExtra("value", text));
    }

    @Test
    public void theSalesObservationsAndALinesDescriptionAreKept() throws Exception {
        sell("Water");
        activity.titleView.performClick();
        activity.onMenuSelected(activity.headerPopup, HeaderPopup.OBSERVATIONS);
        typeOnKeyboardScreen("No ice");
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(activity.linesPopup, LinesPopup.DESCRIPTION);
        typeOnKeyboardScreen("Sparkling water");
        // The typed description replaces the product name, both on the line and in the stored
        // sale.
        assertEquals("1 x Sparkling water  1.00  = 1.00", line(0));
        Document sale = saved();
        assertEquals("No ice", sale.getHeader().getObservations());
        assertEquals("Sparkling water", sale.getLines().get(0).getProductName());
    }

    @Test
    public void aLineAssignedToAnotherSeller() throws Exception {
        // Bruno, seller 2, is the name that choicePopup lists for the line's SELLER option.
        pos.sql("INSERT INTO Seller (SellerId, Name, SellerProfileId) VALUES (2, 'Bruno', 1)");
        sell("Water");
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(activity.linesPopup, LinesPopup.SELLER);
        tapOption(activity.choicePopup, "Bruno");
        // The line shows its seller in parentheses and stores sellerId 2.
        assertEquals("1 x Water  1.00  (Bruno)  = 1.00", line(0));
        assertEquals(2, saved().getLines().get(0).sellerId);
    }

    @Test
    public void aSaleSplitIntoDocumentsGoesFromOneToTheOther() throws Exception {
        sell("Coffee");
        activity.titleView.performClick();
        // NEW_SPLIT starts a second document with no lines, beside the one that holds the coffee.
        activity.onMenuSelected(activity.headerPopup, HeaderPopup.NEW_SPLIT);
        assertEquals(0, activity.linesView.getChildCount());
        sell("Water");
        // The title names the split being shown.
        assertEquals("Sale  (Split 2)", activity.titleView.getText().toString());
        // The split options are sent straight to onMenuSelected, without reopening headerPopup.
        activity.onMenuSelected(activity.headerPopup, HeaderPopup.PREVIOUS_SPLIT);
        assertTrue(line(0).startsWith("1 x Coffee"));
        activity.onMenuSelected(activity.headerPopup, HeaderPopup.NEXT_SPLIT);
        assertEquals("1 x Water  1.00  = 1.00", line(0));
    }

    @Test
    public void aKitchenPrinterThatDidNotPrintIsListedToRetry() throws Exception {
        // One failed job with its message, in the map shape that sendPrinterErrors takes.
        icg.tpv.entities.devices.KitchenTaskError error = new icg.tpv.entities.devices.KitchenTaskError();
        error.errorMessage = "Printer not responding";
        java.util.Map<Integer, icg.tpv.entities.devices.KitchenTaskError> errors = new java.util.HashMap<>();
        errors.put(12, error);
        // the print manager's failed kitchen job, as PrintManagerMonitor reports it
        pos.get(icg.tpv.business.models.kitchenPrint.KitchenPrintManager.class).sendPrinterErrors(errors);
        // Once the manager reports, the error popup appears on the sale screen and offers Retry.
        await(() -> activity.kitchenPrinterErrorPopup.getVisibility() == android.view.View.VISIBLE);
        assertTrue(DocumentActivityTest.texts(activity.kitchenPrinterErrorPopup, new ArrayList<>()).contains("Retry"));
    }

    @Test
    public void aLineReturnedWithAReason() throws Exception {
        // Damaged is made available to shop 1 through ShopReturnReason.
        pos.sql("INSERT INTO ReturnReason (ReturnReasonId, Name, Days) VALUES (1, 'Damaged', 0)");
        pos.sql("INSERT INTO ShopReturnReason (ReturnReasonId, ShopId) VALUES (1, 1)");
        sell("Water");
        activity.linesView.getChildAt(0).performClick();
        activity.onMenuSelected(activity.linesPopup, LinesPopup.RETURN);
        assertTrue(activity.returnReasonsPopup.getVisibility() == android.view.View.VISIBLE);
        tapOption(activity.returnReasonsPopup, "Damaged");
        // Returning adds a second line of -1 units instead of changing the sold one: 1.00 minus
        // 1.00 leaves the total at 0.00, and the reason's id 1 is stored on that new line.
        assertEquals(2, activity.linesView.getChildCount());
        assertTrue(line(1), line(1).startsWith("-1 x Water"));
        assertEquals("0.00", activity.totalToolbar.getTotal());
        assertEquals(1, saved().getLines().get(1).returnReasonId);
    }
}
