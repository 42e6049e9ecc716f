package icg.tpv.business.models.orderDeliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.orderReceive.OnReceiveOrderEditorListener;
import icg.tpv.business.models.orderReceive.OrderToReceiveEditor;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.sync.CentralPos;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** Orders to deliver and to receive, as the central server holds them. */
@RunWith(RobolectricTestRunner.class)
public class OrdersToDeliverAndReceiveTest {

    /** Test data the central server holds: a record saved under resource/action. */
    private static void hold(int port, String resourceAction, String field, String xml) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/CloudCentral/" + resourceAction).openConnection();
        // With output enabled, writing the body makes HttpURLConnection send a POST.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The body is a single form field whose value is the URL-encoded XML.
            out.write((field + "=" + URLEncoder.encode(xml, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; asserting 200 stops the test at once if
        // seeding failed.
        assertEquals(200, http.getResponseCode());
    }

    @Test
    public void orderIsMarkedDeliveredAndOrdersToReceiveAreListedByProvider() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            String guid = UUID.randomUUID().toString();
            // The first line has 2 units with none delivered; the second has its 1 unit already
            // delivered, so only the first line is still pending.
            hold(central.getPort(), "ordersToDeliver/saveOrderToDeliver", "xmlOrder", "<orderToDeliver><orderToDeliverGuid>" + guid
                    + "</orderToDeliverGuid><lines><orderToDeliverLine><lineUnits>2</lineUnits><deliveredUnits>0</deliveredUnits></orderToDeliverLine>"
                    + "<orderToDeliverLine><lineUnits>1</lineUnits><deliveredUnits>1</deliveredUnits></orderToDeliverLine></lines></orderToDeliver>");
            // Two orders to receive, for providers 5 and 6, so the listing below can be checked to
            // filter by provider.
            hold(central.getPort(), "ordersToReceive/saveOrderToReceive", "xmlHeader", "<documentHeader><providerId>5</providerId><number>11</number></documentHeader>");
            hold(central.getPort(), "ordersToReceive/saveOrderToReceive", "xmlHeader", "<documentHeader><providerId>6</providerId><number>12</number></documentHeader>");

            OrderToDeliverEditor editor = Dependencies.getInstance(OrderToDeliverEditor.class);
            // Listener callbacks may arrive on another thread; each poll waits up to 10 seconds,
            // and an exception is queued so the instanceof check fails instead of hanging.
            BlockingQueue<Object> events = new ArrayBlockingQueue<>(4);
            editor.setOnDeliverOrderEditorListener(new OnDeliverOrderEditorListener() {
                public void onOrderToDeliverLoaded(OrderToDeliver order) { events.add(order); }
                public void onOrderDelivered() { events.add("delivered"); }
                public void onException(Exception exception) { events.add(exception); }
            });
            editor.loadOrderToDeliver(UUID.fromString(guid));
            assertTrue(events.poll(10, TimeUnit.SECONDS) instanceof OrderToDeliver);
            // The first line has 0 of 2 units delivered, so lines are left to deliver.
            assertTrue(editor.existsLinesToDeliver());
            editor.markAllOrderLinesAsDelivered();
            assertFalse(editor.existsLinesToDeliver());
            editor.confirmOrderDelivering();
            assertEquals("delivered", events.poll(10, TimeUnit.SECONDS));
            // The record stored by hold contains the guid; the first ordersToDeliver record
            // without it is the one written by confirming.
            String delivered = central.records("ordersToDeliver").values().stream().filter(r -> !r.contains(guid)).findFirst().get();
            // The record text is passed as the failure message; the first line must now show its 2
            // units delivered.
            assertTrue(delivered, delivered.contains("<deliveredUnits>2.0</deliveredUnits>"));

            OrderToReceiveEditor receiving = Dependencies.getInstance(OrderToReceiveEditor.class);
            BlockingQueue<List<DocumentHeader>> headers = new ArrayBlockingQueue<>(1);
            receiving.setOnReceiveOrderEditorListener(new OnReceiveOrderEditorListener() {
                public void onOrderToReceiveHeadersLoaded(List<DocumentHeader> result) { headers.add(result); }
                public void onException(Exception exception) { throw new AssertionError(exception); }
            });
            receiving.loadOrderToReceiveHeaders(5);
            List<DocumentHeader> provider5 = headers.poll(10, TimeUnit.SECONDS);
            // Only provider 5's order with number 11 is listed; provider 6's number 12 is left
            // out.
            assertEquals(1, provider5.size());
            assertEquals(11, provider5.get(0).number);
        }
    }
}
