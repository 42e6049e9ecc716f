/*
 * Takes the sales-on-hold service from a HubPos's factory and expects the local implementation. A
 * dynamic proxy records the arguments of every onSalesLoaded call. The table is loaded as POS 1,
 * as POS 2, and as POS 2 again after POS 1 holds a sale, which shows the lock being kept and then
 * released.
 */
package icg.tpv.services.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import icg.tpv.business.models.saleOnHold.HubPos;
import icg.tpv.business.models.saleOnHold.HubTablesTest;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.services.cloud.hub.events.OnSalesOnHoldServiceListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sales on hold kept by the POS itself while the shop's hub is off: the table locks as the hub's. */
public class SalesOnHoldServiceLocalTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One argument array per onSalesLoaded call, in call order, so get(0), get(1) and get(2)
     * follow the three loads.
     */
    private final List<Object[]> loaded = new ArrayList<>();

    private ISalesOnHoldService service(HubPos pos) {
        ISalesOnHoldService service = pos.get(SalesOnHoldServiceFactory.class).getService();
        // The proxy returns null for every listener method and records only onSalesLoaded.
        service.setOnSalesOnHoldServiceListener((OnSalesOnHoldServiceListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnSalesOnHoldServiceListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onSalesLoaded"))
                        loaded.add(args);
                    return null;
                }));
        return service;
    }

    /**
     * Shop 1 is fixed. Only the POS, room and table vary between calls.
     */
    static LockInfo table(int posId, int roomId, int tableId) {
        LockInfo lock = new LockInfo();
        lock.posId = posId;
        lock.shopId = 1;
        lock.roomId = roomId;
        lock.tableId = tableId;
        return lock;
    }

    @Test
    public void aTableOpenOnOnePosIsRefusedToTheOtherUntilItsSaleIsHeld() throws Exception {
        HubPos pos = new HubPos(folder.newFolder("pos"), 1, 1, 9);
        ISalesOnHoldService service = service(pos);
        assertSame(SalesOnHoldServiceLocal.class, service.getClass());

        service.loadSales(table(1, 1, 2));
        // POS 1 opening the free table gets 1 as the first argument and null as the sales list.
        assertEquals(1, loaded.get(0)[0]);
        assertNull(loaded.get(0)[3]);

        service.loadSales(table(2, 1, 2));
        assertEquals(2, loaded.get(1)[0]);
        // POS 2 gets 2, and the lock info it receives names POS 1 as the holder.
        assertEquals(1, ((LockInfo) loaded.get(1)[2]).posId);

        List<Document> sales = new ArrayList<>();
        sales.add(HubTablesTest.tableSale(pos, 1, 2, "Coffee", "1.50"));
        // Holding POS 1's sale on the table is what releases it for the next load.
        service.setSalesOnHold(1, 1, sales);

        service.loadSales(table(2, 1, 2));
        // After the hold, POS 2 gets 1 and receives the held sale itself.
        assertEquals(1, loaded.get(2)[0]);
        assertEquals("Coffee", ((List<Document>) loaded.get(2)[3]).get(0).getLines().get(0).getProductName());
    }
}
