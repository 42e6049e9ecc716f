package icg.tpv.business.models.portalRest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.services.PortalRestSocketService;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.documentEditor.SaleEditor;
import icg.tpv.business.models.frontRest.order.FrontRestOrderController;
import icg.tpv.business.models.frontRest.order.OnFrontRestOrderControllerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.document.Document;
import icg.tpv.services.sale.DaoSale;

import java.io.StringWriter;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.simpleframework.xml.core.Persister;

import standin.portal.StandInOrderingPortal;

/** Online orders: the ordering portal's pushed orders and the orders paid at its front. */
@RunWith(RobolectricTestRunner.class)
public class PortalOrdersTest {

    /**
     * Kept in a field so tearDown can close it even when a test fails partway.
     */
    private StandInOrderingPortal portal;

    @After
    public void tearDown() throws Exception {
        // Both properties are cleared so a later test in the same JVM is not pointed at a closed
        // portal.
        System.clearProperty("icg.portalrest.socket");
        System.clearProperty("icg.portalrest");
        if (portal != null)
            portal.close();
    }

    /**
     * Builds an unsaved sale of two units of product 1, stamped with the given shop id.
     */
    private Document order(int shopId) throws Exception {
        SaleEditor editor = Dependencies.getInstance(SaleEditor.class);
        editor.newSale();
        Document sale = editor.getDocument();
        editor.addLineByProductId(sale, 1, 1, 2);
        sale.getHeader().shopId = shopId;
        return sale;
    }

    private static String xml(Document document) throws Exception {
        StringWriter writer = new StringWriter();
        // The order is serialized with Simple XML's Persister, the same form in which the portal
        // pushes it.
        new Persister().write(document, writer);
        return writer.toString();
    }

    @Test
    public void pushedOrderBecomesASaleAndAnotherShopsOrderIsRefused() throws Exception {
        SeededPos.seed(LicenseType.REST);
        Dependencies.getInstance(IConfiguration.class).load();
        portal = new StandInOrderingPortal(0, 0);
        // The socket service connects to the address in this property.
        System.setProperty("icg.portalrest.socket", "127.0.0.1:" + portal.getSocketPort());

        // Creates and starts the service, which opens its connection to the portal.
        ServiceController<PortalRestSocketService> service = Robolectric.buildService(PortalRestSocketService.class).create().startCommand(0, 1);
        // Polls every 20 ms for up to 10 seconds until the shop is connected, since a push with no
        // connection would fail.
        long end = System.currentTimeMillis() + 10000;
        while (!portal.isConnected(SeededPos.SHOP_ID) && System.currentTimeMillis() < end)
            Thread.sleep(20);

        Document order = order(SeededPos.SHOP_ID);
        UUID id = order.getHeader().getDocumentId();
        assertTrue(portal.push(SeededPos.SHOP_ID, id.toString(), xml(order)));
        // Waits up to 10000 ms for the POS to report the order's state back to the portal.
        assertEquals("ACCEPTED", portal.state(id.toString(), 10000));
        Document sale = Dependencies.getInstance(DaoSale.class).getSale(id);
        assertEquals(1, sale.getLines().size());
        // The stored sale keeps the order's single line of two units.
        assertEquals(2.0, sale.getLines().get(0).getUnits(), 0.001);

        Document foreign = order(7);
        String foreignId = foreign.getHeader().getDocumentId().toString();
        // Sent over this shop's connection, but the document itself belongs to shop 7.
        portal.push(SeededPos.SHOP_ID, foreignId, xml(foreign));
        // The refusal names the shop the document was for.
        assertEquals("REFUSED shop 7", portal.state(foreignId, 10000));
        // A refused order must not be stored as a sale.
        assertTrue(!Dependencies.getInstance(DaoSale.class).existsDocument(foreign.getHeader().getDocumentId()));
        service.destroy();
    }

    @Test
    public void orderPaidAtThePortalFrontIsAcceptedOnlyWhenItsAmountMatchesItsLines() throws Exception {
        SeededPos.seed(LicenseType.REST);
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        configuration.load();
        configuration.getLocalConfiguration().licenseShopId = 501; // the shop's number at the portal, as the licence gives it
        portal = new StandInOrderingPortal(0, 0);
        // The controller sends paid orders to the portal's HTTP port through this property.
        System.setProperty("icg.portalrest", "http://127.0.0.1:" + portal.getHttpPort());
        FrontRestOrderController controller = Dependencies.getInstance(FrontRestOrderController.class);
        // Room for the two answers, one from each doFrontRestOrder call below.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(2);
        controller.setOnFrontRestOrderControllerListener(new OnFrontRestOrderControllerListener() {
            public void onOrderAccepted() { answers.add("accepted"); }
            public void onException(Exception exception) { answers.add("refused: " + exception.getMessage()); }
        });

        Document order = order(SeededPos.SHOP_ID);
        controller.doFrontRestOrder(configuration.getLocalConfiguration(), configuration.getShop(), configuration.getDefaultCurrency(), null, order);
        assertEquals("accepted", answers.poll(10, TimeUnit.SECONDS));
        // The portal receives lines as form fields; the first line's units, uds, arrive as "2.0".
        assertEquals("2.0", portal.paidOrder(order.getHeader().getDocumentId().toString()).get("lines[0][uds]"));

        // Adding 1 to the net amount makes it disagree with the lines' sum.
        order.getHeader().setNetAmount(order.getHeader().getNetAmount().add(java.math.BigDecimal.ONE));
        controller.doFrontRestOrder(configuration.getLocalConfiguration(), configuration.getShop(), configuration.getDefaultCurrency(), null, order);
        // The mismatch is refused, and the exception message starts with "Amount".
        assertTrue(answers.poll(10, TimeUnit.SECONDS).startsWith("refused: Amount"));
    }
}
