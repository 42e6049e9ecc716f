/*
 * Holds one table sale of two lines on a hub-backed POS, loads it into SplitDocumentEditor, splits
 * it in two and saves, then reads the hub back to check both parts. The hold is awaited through
 * the saved-state queue. Editor progress is awaited through a listener proxy that queues each
 * callback name, so every step waits up to ten seconds for its event before the next call. The
 * parts are then checked by their unit totals at each price.
 */
package icg.tpv.business.models.document.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import icg.tpv.business.models.saleOnHold.HubPos;
import icg.tpv.business.models.saleOnHold.HubProxy;
import icg.tpv.business.models.saleOnHold.HubTablesTest;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.hub.DaoHub;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Splitting a table's sale held on the hub into two sales of the same table. */
public class SplitDocumentEditorTest {

    /**
     * Gives each run a fresh directory for the hub's storage, so sales held in one run cannot show
     * up in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void tableSaleSplitInTwoIsHeldAsTwoSales() throws Exception {
        HubPos pos = new HubPos(folder.newFolder("hub"), 1, 1, 9);
        HubProxy proxy = pos.get(HubProxy.class);
        BlockingQueue<Integer> saved = HubTablesTest.savedStates(proxy);
        // The helper's sale brings a coffee line at 1.50; a second line of four waters at 1.00,
        // numbered 2 after it, is added so the split has two lines to halve.
        Document sale = HubTablesTest.tableSale(pos, 1, 1, "Coffee", "1.50");
        DocumentLine water = new DocumentLine();
        water.lineNumber = 2;
        water.setUnits(4);
        water.setUnits1(4);
        water.productSizeId = 2;
        // The added line gets its own line id and the sale's document id, so it is stored as part
        // of the held sale.
        water.setNewLineId();
        water.setDocumentId(sale.getHeader().getDocumentId());
        water.setPrice(new BigDecimal("1.00"));
        water.setProductName("Water");
        water.setDescription("");
        sale.getLines().add(water);
        List<Document> sales = new ArrayList<>();
        sales.add(sale);
        proxy.setSaleOnHold(sales, null, false);
        // Waits up to ten seconds for the hold to be reported; on a timeout poll returns null,
        // which also fails the equality.
        assertEquals(Integer.valueOf(120), saved.poll(10, TimeUnit.SECONDS));

        BlockingQueue<String> events = new ArrayBlockingQueue<>(10);
        SplitDocumentEditor editor = pos.get(SplitDocumentEditor.class);
        // The listener is a dynamic proxy: every callback is queued by its name, and onException
        // adds its first argument, so a failure shows up in the assertion message instead of as a
        // bare timeout.
        editor.setOnSplitTablesEditorListener((OnSplitDocumentEditorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnSplitDocumentEditorListener.class}, (p, method, args) -> {
                    events.add(method.getName() + (method.getName().equals("onException") ? " " + args[0] : ""));
                    return null;
                }));
        editor.loadDocument(1, 1, false);
        assertEquals("onLoaded", events.poll(10, TimeUnit.SECONDS));

        // splitDocument(2) returns both parts at once; save(true) then reports onSaved through the
        // listener.
        List<Document> split = editor.splitDocument(2);
        assertNotNull(split);
        assertEquals(2, split.size());
        editor.save(true);
        assertEquals("onSaved", events.poll(10, TimeUnit.SECONDS));

        // The hub is read directly rather than through the editor, so the check is on what was
        // stored: two separate sales for the table.
        List<Document> held = pos.get(DaoHub.class).getSales(1, 1);
        assertEquals(2, held.size());
        // each part keeps half of every line: 1 of the 2 coffees and 2 of the 4 waters
        for (Document part : held) {
            assertEquals(2, part.getLines().size());
            assertEquals(1.0, units(part, 1.50), 0.001);
            assertEquals(2.0, units(part, 1.00), 0.001);
        }
    }

    /**
     * Sums the units of lines whose price, as a double, equals the given one exactly; 1.50 and
     * 1.00 are exact in binary, so == matches them. For a part with 1 coffee at 1.50 and 2 waters
     * at 1.00, units(part, 1.00) gives 2.0.
     */
    static double units(Document document, double price) {
        double units = 0;
        for (DocumentLine line : document.getLines())
            if (line.getPrice().doubleValue() == price)
                units += line.getUnits();
        return units;
    }
}
