/*
 * Checks that Hsc__OrderListController stores orders in a fresh file database and reads them back.
 * Each test creates the schema in a temporary folder and uses a proxy IConfiguration that only
 * supplies the shop. It saves an order through one controller and then reads it through new
 * controllers built over the same transaction manager. Writes happen in the background, so reload
 * polls until the expected number of lines appears. The first test checks the course header lines
 * and their names, modifiers and removal. The second checks that a sent course's new line state
 * survives a reload.
 */
package src.icg.android.hioscreen.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.common.datasource.connection.DataSource;
import icg.guice.GuiceTransactionManager;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.database.DatabaseManager;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLineModifier;
import icg.tpv.entities.shop.Shop;

import java.io.FileInputStream;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import src.icg.android.hioscreen.database.DaoScreenOrder;
import src.icg.android.hioscreen.database.DaoScreenOrderConfiguration;
import src.icg.android.hioscreen.database.DaoScreenOrderHeader;
import src.icg.android.hioscreen.database.DaoScreenOrderLine;
import src.icg.android.hioscreen.database.DaoScreenOrderLineModifier;

public class Hsc__OrderListControllerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * This field is set at the start of each test, and controller() reads it, so it must be
     * assigned before any controller is built.
     */
    private GuiceTransactionManager transactionManager;

    /**
     * Builds a line with one unit and state 1. A test that needs another state overrides it after
     * the call.
     */
    private static Hsc__ScreenOrderLine line(String id, int order, String description) {
        Hsc__ScreenOrderLine line = new Hsc__ScreenOrderLine();
        line.setSaleLineId(id);
        line.setOrder(order);
        line.setDescription(description);
        line.setUnits(1);
        line.setState(1);
        return line;
    }

    /**
     * All DAOs share one transaction manager. The same line DAO is passed to the header DAO, to
     * the order DAO and to the controller.
     */
    private Hsc__OrderListController controller(IConfiguration configuration) {
        DaoScreenOrderLine daoLine = new DaoScreenOrderLine(transactionManager, new DaoScreenOrderLineModifier(transactionManager));
        return new Hsc__OrderListController(new DaoScreenOrder(configuration, new DaoScreenOrderHeader(transactionManager, daoLine), daoLine), daoLine,
                new DaoScreenOrderConfiguration(transactionManager));
    }

    /**
     * The orders read back once the background writes show the expected line count (header lines
     * included); none expected means the order is gone. Lines are written in list order, so the
     * last one's arrival means the modifiers before it are stored.
     */
    private Hsc__OrderListController reload(IConfiguration configuration, int lineCount) throws Exception {
        Hsc__OrderListController result = null;
        // The loop tries up to 50 times with a 100 ms pause, about 5 s in all, building a new
        // controller each time so nothing cached from an earlier read is reused.
        for (int i = 0; i < 50; i++) {
            result = controller(configuration);
            result.loadOrdersFromDatabase();
            List<Hsc__ScreenOrderHeader> orders = result.getOrders();
            // Example: with lineCount 4 the loop stops once the first order has 4 lines; with 0 it
            // stops once no order is left. If neither happens in time, the last controller is
            // returned anyway and the test's assertions decide.
            if (lineCount == 0 ? orders.isEmpty() : !orders.isEmpty() && orders.get(0).getLines().size() == lineCount) break;
            Thread.sleep(100);
        }
        return result;
    }

    @Test
    public void storedOrderComesBackWithConfiguredCourseNames() throws Exception {
        // Each test gets its own database file in the JUnit temporary folder, built from the
        // schema script at version 451.
        DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
        transactionManager = new GuiceTransactionManager(dataSource);
        new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        // Course 1 gets the configured name "Starters"; course 2 gets no row, which is why its
        // header below takes the default "Orden 2".
        dataSource.getConnection().execute("INSERT INTO ScreenOrderConfiguration (OrderNumber, Name) VALUES (?, ?)").withParameters(1, "Starters").go();
        Shop shop = new Shop();
        shop.shopId = 4;
        // Only getShop is answered, with shop 4. Every other method gives null, and a method whose
        // return type is primitive would throw NullPointerException from the proxy.
        IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getName().equals("getShop") ? shop : null);

        Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
        order.setSaleId("sale-1");
        order.setShopId(4);
        order.setDate(new Date());
        order.setDescription("Table 3");
        Hsc__ScreenOrderLine soup = line("line-1", 1, "Soup");
        Hsc__ScreenOrderLineModifier noSalt = new Hsc__ScreenOrderLineModifier();
        noSalt.setDescription("No salt");
        soup.getModifiers().add(noSalt);
        order.getLines().add(soup);
        order.getLines().add(line("line-2", 2, "Steak"));
        // modifyOrder returns before its writes are stored, so the order is read back through
        // reload rather than from this controller.
        controller(configuration).modifyOrder(order);

        // Four lines are expected: the "Starters" header, Soup, the "Orden 2" header and Steak.
        // Each course (line order 1 and 2) adds one header line ahead of its items.
        Hsc__OrderListController reloaded = reload(configuration, 4);
        List<Hsc__ScreenOrderLine> lines = reloaded.getOrder("sale-1").getLines();
        assertEquals(4, lines.size());
        assertEquals("Starters", lines.get(0).getDescription());
        assertEquals("Soup", lines.get(1).getDescription());
        assertEquals("No salt", lines.get(1).getModifiers().get(0).getDescription());
        assertEquals("Orden 2", lines.get(2).getDescription());
        assertEquals("Table 3", reloaded.getOrder("sale-1").getDescription());

        // Removal is also written in the background, so the check polls with reload until no order
        // is left.
        reloaded.removeOrder("sale-1");
        assertTrue(reload(configuration, 0).getOrders().isEmpty());
    }

    /** A course sent to the kitchen keeps its lines' new state once the screen starts again. */
    @Test
    public void sentCourseIsStored() throws Exception {
        DataSource<?, ?> dataSource = DataSource.forFile(folder.getRoot() + "/BDFront", "test");
        transactionManager = new GuiceTransactionManager(dataSource);
        new DatabaseManager(dataSource).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
        Shop shop = new Shop();
        shop.shopId = 4;
        IConfiguration configuration = (IConfiguration) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IConfiguration.class},
                (proxy, method, args) -> method.getName().equals("getShop") ? shop : null);
        Hsc__ScreenOrderHeader order = new Hsc__ScreenOrderHeader();
        order.setSaleId("sale-1");
        order.setShopId(4);
        order.setDate(new Date());
        Hsc__ScreenOrderLine soup = line("line-1", 1, "Soup");
        // Starting from state 0 gives sendOrder a change to make, since the assertion below
        // expects state 1.
        soup.setState(0);
        order.getLines().add(soup);
        controller(configuration).modifyOrder(order);

        // The stored order as a started screen holds it (with its course's header), then its course is sent.
        reload(configuration, 2).sendOrder("sale-1", 1);

        Hsc__ScreenOrderLine stored = null;
        // reload only waits for the line count, not for the state update. This loop therefore
        // rereads every 100 ms, up to 50 times, until Soup's state is 1.
        for (int i = 0; i < 50 && (stored == null || stored.getState() != 1); i++) {
            Thread.sleep(100);
            stored = reload(configuration, 2).getOrder("sale-1").getLines().get(1);
        }
        assertEquals("Soup", stored.getDescription());
        assertEquals(1, stored.getState());
    }
}
