/*
 * Holds a one-line coffee sale at one table, opens SplitTablesEditor on that table and another one
 * with nothing held, moves every line across and saves, then checks through DaoHub where the sale
 * is held. The listener proxy queues each callback name and, on onLoaded, keeps its two document
 * lists: the first is read as the source side, the second as the target. Each step waits up to ten
 * seconds for its event before the next call.
 */
package icg.tpv.business.models.document.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.tpv.business.models.saleOnHold.HubPos;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubTablesTest;
import icg.tpv.entities.document.Document;
import icg.tpv.services.hub.DaoHub;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Lines of a table's held sale moved to another table. */
public class SplitTablesEditorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void saleMovedToAnEmptyTableIsHeldThere() throws Exception {
        HubPos pos = new HubPos(folder.newFolder("hub"), 1, 1, 9);
        HubProxy proxy = pos.get(HubProxy.class);
        BlockingQueue<Integer> saved = HubTablesTest.savedStates(proxy);
        List<Document> sales = new ArrayList<>();
        sales.add(HubTablesTest.tableSale(pos, 1, 1, "Coffee", "1.50"));
        proxy.setSaleOnHold(sales, null, false);
        assertEquals(Integer.valueOf(120), saved.poll(10, TimeUnit.SECONDS));

        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        List<List<Document>> loaded = new ArrayList<>();
        SplitTablesEditor editor = pos.get(SplitTablesEditor.class);
        editor.setTargetBarSection(-1);
        editor.setOnSplitTablesEditorListener((OnSplitTablesEditorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnSplitTablesEditorListener.class}, (p, method, args) -> {
                    if (method.getName().equals("onLoaded")) {
                        // Both lists are stored before the event name is queued, so by the time
                        // the poll sees onLoaded the test can read them.
                        loaded.add((List<Document>) args[0]);
                        loaded.add((List<Document>) args[1]);
                    }
                    events.add(method.getName() + (method.getName().equals("onException") ? " " + args[0] : ""));
                    return null;
                }));
        editor.loadDocuments(1, 1, 1, 2, null);
        assertEquals("onLoaded", events.poll(10, TimeUnit.SECONDS));
        Document source = loaded.get(0).get(0), target = loaded.get(1).get(0);
        // The empty table still yields a document, a new one, so moveAllLines has a target to put
        // the lines in.
        assertTrue(target.isNew());

        editor.moveAllLines(source, target);
        editor.save();
        assertEquals("onSaved", events.poll(10, TimeUnit.SECONDS));

        DaoHub hub = pos.get(DaoHub.class);
        assertEquals(1, hub.getSales(1, 2).size());
        assertEquals("Coffee", hub.getSales(1, 2).get(0).getLines().get(0).getProductName());
        // the first table holds no sale with lines (none at all: null)
        List<Document> left = hub.getSales(1, 1);
        // Accepts all three ways an emptied table can read back: null, an empty list, or a sale
        // with no lines.
        assertTrue(left == null || left.isEmpty() || left.get(0).getLines().isEmpty());
    }
}
