/*
 * Feeds SaleOrderReturnController an order built in memory, as if its loader had answered, then
 * moves units and lines to the return and back and totalizes. The listener proxy keeps the
 * document passed second to any onDocuments callback in refund and appends each callback name to
 * heard. Totalizing sends the return to the central server, and the server's records show which
 * products it held.
 */
package icg.tpv.business.models.documentReturn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.documentReturn.purchase.OnPurchaseReturnControllerListener;
import icg.tpv.business.models.documentReturn.purchase.SaleOrderReturnController;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.sync.CentralPos;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A loaded order split between what it keeps and its return: units already returned stay out, lines and units move both ways, the return is sent. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderReturnControllerTest {

    /**
     * Callback names in order; the first must be onDocumentsLoaded.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * The return document as last handed over by an onDocuments callback; the moves below act on
     * it directly.
     */
    private Document refund;

    /**
     * Builds an order line with the given units and already-returned units, the product id reused
     * as size id and a price of 2.00.
     */
    private static DocumentLine line(int number, int productId, double units, double returned) {
        DocumentLine line = new DocumentLine();
        line.lineNumber = number;
        line.productId = productId;
        line.productSizeId = productId;
        line.incrementUnits1(units);
        line.returnedUnits = returned;
        line.setPrice(new BigDecimal("2.00"));
        return line;
    }

    @Test
    public void unitsAndLinesMoveBetweenTheOrderAndItsReturn() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            SaleOrderReturnController controller = Dependencies.getInstance(SaleOrderReturnController.class);
            controller.setOnPurchaseReturnControllerListener((OnPurchaseReturnControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{OnPurchaseReturnControllerListener.class}, (proxy, method, args) -> {
                        if (method.getName().startsWith("onDocuments"))
                            refund = (Document) args[1];
                        // heard.add returns a boolean, which becomes the proxy's return value; for
                        // void callbacks that value is ignored.
                        return heard.add(method.getName() + (method.getName().equals("onException") ? " " + args[0] : ""));
                    }));
            Document order = new Document();
            order.getHeader().setDocumentId(UUID.randomUUID());
            order.getHeader().setCurrency(Dependencies.getInstance(IConfiguration.class).getDefaultCurrency());
            order.getLines().add(line(1, 1, 3, 1));
            order.getLines().add(line(2, 2, 1, 0));
            order.getLines().add(line(3, 3, 1, 1));

            controller.onDocumentLoaded(order);   // as the order loader answers
            assertEquals("onDocumentsLoaded", heard.get(0));
            assertEquals("returned units stay out", 2, order.getLines().size());
            DocumentLine first = order.getLines().get(0);
            assertEquals(2.0, first.getUnits(), 0.001);

            controller.moveUnits(order, first);
            controller.moveLines(order, new ArrayList<>(Arrays.asList(2)));
            assertEquals(2, refund.getLines().size());
            assertEquals(1.0, first.getUnits(), 0.001);
            assertEquals(1, order.getLines().size());

            controller.moveLines(refund, new ArrayList<>(Arrays.asList(2)));
            assertEquals(2, order.getLines().size());
            assertEquals(1, refund.getLines().size());

            controller.totalize();
            for (int i = 0; i < 100 && !heard.contains("onDocumentTotalized"); i++)
                Thread.sleep(50);
            assertTrue(heard.toString(), heard.contains("onDocumentTotalized"));
            // The central server keeps what it received under the order's document id; it must
            // hold product 1, the unit still in the return, and not product 2.
            String sent = central.records("saleOrderReturns").get(order.getHeader().getDocumentId().toString());
            assertTrue(sent, sent.contains("<productId>1</productId>") && !sent.contains("<productId>2</productId>"));
        }
    }
}
