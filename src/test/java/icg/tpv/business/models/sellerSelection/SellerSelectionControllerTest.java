/*
 * Every test seeds a POS, loads its local and full configuration, and initializes the injected
 * SellerSelectionController with a listener that turns each callback into a short line of text on
 * a queue. The tests then call the controller and compare the next line with the expected result
 * code and seller, so callbacks are checked in the order they are raised. The time clock test also
 * reads the TimeClock table of the H2 database directly.
 */
package icg.tpv.business.models.sellerSelection;

import static org.junit.Assert.*;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Page;
import icg.tpv.entities.seller.Seller;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Login and time clock of the seller selection screen, on the seeded POS (its own hub). */
@RunWith(RobolectricTestRunner.class)
public class SellerSelectionControllerTest {

    /**
     * Unbounded and shared between the listener and the test; callbacks are taken off it in the
     * order they were added, whichever thread raised them.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private SellerSelectionController controller;

    @Before
    public void seed() throws Exception {
        SeededPos.seed();
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.loadLocalConfiguration();
        configuration.load();
        controller = Dependencies.getInstance(SellerSelectionController.class);
        controller.setOnSellerSelectionControllerListener(new OnSellerSelectionControllerListener() {
            // A page reads "page <index>/<totalPages> <count>"; loadSellerPage(2, 1) below expects
            // "page 1/2 1".
            public void onPageLoaded(int pageIndex, Page<Seller> page) { events.add("page " + pageIndex + "/" + page.totalPages + " " + page.elements.size()); }
            public void onVisibleSellersChanged() { events.add("changed"); }
            // The seller's name is appended only when a seller comes back, so a refused login
            // reads just "login <result>", as in "login 3".
            public void onSellerAuthenticationFinished(int result, Seller seller) { events.add("login " + result + (seller == null ? "" : " " + seller.getName())); }
            public void onShutdownAuthenticationFinished(boolean result) { events.add("shutdown " + result); }
            public void onCheckInFinished(int result, int sellerId, String message) { events.add("in " + result + " " + sellerId); }
            public void onCheckOutFinished(int result, int sellerId, String message) { events.add("out " + result + " " + sellerId); }
            public void showMessage(String message) { events.add("message " + message); }
            public void onHubUnreachable() { events.add("hub unreachable"); }
            public void onServerConnectionLost() { events.add("connection lost"); }
            public void onException(Exception exception) { events.add("exception " + exception); }
        });
        // The poll without a timeout just below relies on initialize having raised
        // onVisibleSellersChanged before it returns.
        controller.initialize();
        // The screen is told to ask for the first page.
        assertEquals("changed", events.poll());
    }

    /**
     * Waits up to ten seconds and returns null on timeout, which then fails the equals.
     */
    private String next() throws InterruptedException {
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void rightPasswordEntersWrongIsRefused() throws Exception {
        controller.verifyPassword(SeededPos.PASSWORD, EAuthenticationTarget.NoSpecified);
        // The seeded password logs in with result 1 as the seller named Anna; the wrong one gives
        // 3 and no seller.
        assertEquals("login 1 Anna", next());
        controller.verifyPassword("9999", EAuthenticationTarget.NoSpecified);
        assertEquals("login 3", next());
    }

    @Test
    public void tappedSellerEntersOnlyWithoutPassword() throws Exception {
        controller.verifySellerId(SeededPos.SELLER_WITHOUT_PASSWORD, false);
        assertEquals("login 1 Marc", next());
        controller.verifySellerId(SeededPos.SELLER_WITH_PASSWORD, false);
        // Tapping the seller that has a password is refused with result 2 and no seller.
        assertEquals("login 2", next());
    }

    @Test
    public void sellersComeInPages() throws Exception {
        controller.loadSellerPage(2, 1);
        // One page of two in total, with one seller on it.
        assertEquals("page 1/2 1", next());
    }

    @Test
    public void clockInAndOutWriteTheTimeClock() throws Exception {
        // Clock in, clock in again, clock out, clock out again, then a wrong password: each step
        // reports its own code from 1 to 5 for seller 1, and the wrong password reports seller 0.
        controller.verifyPassword(SeededPos.PASSWORD, EAuthenticationTarget.CheckIn);
        assertEquals("in 1 1", next());
        controller.verifyPassword(SeededPos.PASSWORD, EAuthenticationTarget.CheckIn);
        assertEquals("in 2 1", next());
        controller.verifyPassword(SeededPos.PASSWORD, EAuthenticationTarget.CheckOut);
        assertEquals("out 3 1", next());
        controller.verifyPassword(SeededPos.PASSWORD, EAuthenticationTarget.CheckOut);
        assertEquals("out 4 1", next());
        controller.verifyPassword("9999", EAuthenticationTarget.CheckIn);
        assertEquals("in 5 0", next());
        // Opens the BDFront file over JDBC with the password from the icg.db.password property, to
        // see the rows the controller wrote.
        String db = RuntimeEnvironment.getApplication().getDatabasePath("BDFront").getPath();
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + db + ";CASE_INSENSITIVE_IDENTIFIERS=TRUE", "sa", System.getProperty("icg.db.password"));
             ResultSet rs = c.createStatement().executeQuery("SELECT SellerId, StartTime, EndTime, ShopId, PosId FROM TimeClock")) {
            // Exactly one row for seller 1 and POS 1, with both a start and an end time, so the
            // repeated check-in and check-out added no second row.
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
            assertNotNull(rs.getTimestamp(2));
            assertNotNull(rs.getTimestamp(3));
            assertEquals(1, rs.getInt(5));
            assertFalse(rs.next());
        }
    }

    @Test
    public void lockPasswordGuardsShutdown() throws Exception {
        // On this seeded POS an empty lock password passes shutdown, and "1" is refused.
        controller.verifyPassword("", EAuthenticationTarget.Shutdown);
        assertEquals("shutdown true", next());
        controller.verifyPassword("1", EAuthenticationTarget.Shutdown);
        assertEquals("shutdown false", next());
    }
}
