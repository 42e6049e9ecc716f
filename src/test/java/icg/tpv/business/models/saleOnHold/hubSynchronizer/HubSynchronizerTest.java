/*
 * Seeds a POS with the "rest" profile and starts its servers, then plays another POS of the same
 * shop by uploading a sale straight to the cloud hub. The upload uses a HubServiceWeb set to the
 * configuration's cloud service params. A single synchronizeNetServerHUB call must then copy that
 * sale into the local hub table, keeping its id and alias and marking it synchronized. Whatever
 * RunServers started is stopped after each test.
 */
package icg.tpv.business.models.saleOnHold.hubSynchronizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.ExecutionResult;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.hub.HubSaleFilter;
import icg.tpv.services.hub.DaoHub;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hub's synchronisation brings the sales on hold that another POS of the shop keeps on the cloud hub into this POS's hub table. */
@RunWith(RobolectricTestRunner.class)
public class HubSynchronizerTest {

    @After
    public void stop() throws Exception {
        // Stops what RunServers.start launched, so the next test can seed and start the servers
        // again.
        RunServers.stop();
    }

    @Test
    public void anotherPosSaleOnHoldComesDown() throws Exception {
        SeededPos.seed("rest");
        RunServers.start("rest");
        IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
        // The configuration is loaded before its hub params and shop id are read below.
        configuration.load();
        HubSynchronizer synchronizer = Dependencies.getInstance(HubSynchronizer.class);

        // POS 2 of the shop puts a sale on hold on the cloud hub
        HubServiceWeb otherPos = new HubServiceWeb();
        otherPos.setConnectionParams(configuration.getHubConfig().cloudServiceParams);
        Document sale = new Document();
        UUID id = UUID.randomUUID();
        sale.getHeader().setDocumentId(id);
        sale.getHeader().shopId = configuration.getShop().shopId;
        sale.getHeader().posId = 2;
        // Both posId and ownerPosId are 2, so the sale belongs to the other POS of the shop that
        // this test plays.
        sale.getHeader().ownerPosId = 2;
        sale.getHeader().alias = "B7";
        // The upload must report OK, or the count checked after synchronization would prove
        // nothing.
        assertEquals(ExecutionResult.OK, otherPos.setHubSales(2, Collections.singletonList(sale)).executionResult);

        // Called directly and in the test thread; the DAO is read as soon as it returns.
        synchronizer.synchronizeNetServerHUB();

        HubSaleFilter filter = new HubSaleFilter();
        filter.shopId = configuration.getShop().shopId;
        // Filtered only by shop, so a size of 1 means the uploaded sale is the only one of the
        // shop in the hub table.
        List<Document> sales = Dependencies.getInstance(DaoHub.class).getHubSales(filter);
        assertEquals(1, sales.size());
        assertEquals(id, sales.get(0).getHeader().getDocumentId());
        assertEquals("B7", sales.get(0).getHeader().alias);
        assertTrue(sales.get(0).getHeader().isSynchronized);
    }
}
