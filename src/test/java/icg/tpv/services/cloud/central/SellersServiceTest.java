/*
 * Runs SellersService against StandInCentralServer on a free port. A listener turns the
 * asynchronous callbacks into items on a blocking queue, and the test waits on that queue. Two
 * sellers are saved and one is loaded back by id. The server is then made unavailable, and exactly
 * one error item is expected.
 */
package icg.tpv.services.cloud.central;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import icg.tpv.entities.HeaderLinesIdentifierList;
import icg.tpv.entities.ImageEntity;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.services.cloud.central.events.OnSellersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import standin.central.StandInCentralServer;

/** A seller saved through the sellers service is stored by the central server and loaded back by its id; a server error reaches onError. */
public class SellersServiceTest {

    /**
     * Holds at most 10 items. Items arrive in the order the callbacks fire: a save result, a
     * seller, a seller list or an error string.
     */
    private final BlockingQueue<Object> results = new ArrayBlockingQueue<>(10);

    /**
     * Callbacks the test does not use do nothing, so only these four ever put anything on the
     * queue.
     */
    private final OnSellersServiceListener listener = new OnSellersServiceListener() {
        public void onSellerLoaded(Seller seller) { results.add(seller); }
        public void onSellerImageLoaded(ImageEntity imageEntity) { }
        public void onSellersLoaded(List<Seller> sellerList, int pageNumber, int totalNumPages, int totalNumRecords) { results.add(sellerList); }
        public void onSellerSaved(HeaderLinesIdentifierList result) { results.add(result); }
        public void onSellerDeleted() { }
        public void onSellerProfileSaved(int sellerProfileId) { }
        public void onSellerProfileDeleted(boolean deleted) { }
        public void onSellerProfileLoaded(SellerProfile sellerProfile) { }
        public void onSellerProfileListLoaded(List<SellerProfile> profileList) { }
        // The error goes in as a String so the test can tell it apart from a Seller by its class.
        public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType errorType, String transactionID) {
            results.add("error: " + errorMessage);
        }
    };

    @Test
    public void sellerIsSavedAndLoadedBackAndAnErrorIsReported() throws Exception {
        // Port 0 lets the server pick a free port, and getPort reads it back. Try-with-resources
        // closes the server even when an assertion fails.
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            LocalConfiguration access = new LocalConfiguration();
            access.setIPAddress("127.0.0.1");
            access.setPort(central.getPort());
            access.setWebserviceName("CloudCentral");
            access.setLocalConfigurationId(UUID.randomUUID());
            SellersService service = new SellersService(access);
            service.setOnSellersServiceListener(listener);

            for (String name : new String[] {"Ann", "Bob"}) {
                Seller seller = new Seller();
                seller.setName(name);
                // The address is padded with spaces on purpose. The loaded seller's address has
                // none, so the padding is dropped somewhere between save and load.
                seller.setEmail(" " + name.toLowerCase() + "@shop.test ");
                service.saveSeller(seller);
                // A fresh server numbers the saves in order: Ann gets header id 1 and Bob gets 2.
                // If poll times out it returns null, and the cast then fails.
                assertEquals(name.equals("Ann") ? 1 : 2, ((HeaderLinesIdentifierList) results.poll(10, TimeUnit.SECONDS)).headerId);
            }
            // The second argument is the id that comes back as sellerId, which is 2 here.
            service.loadSeller(1, 2);
            Seller loaded = (Seller) results.poll(10, TimeUnit.SECONDS);
            assertEquals(2, loaded.sellerId);
            assertEquals("Bob", loaded.getName());
            assertEquals("bob@shop.test", loaded.getEmail());

            central.setUnavailable(true);
            service.loadSeller(1, 1);
            Object error = results.poll(10, TimeUnit.SECONDS);
            assertNotNull(error);
            assertEquals(String.class, error.getClass());
            // The error must arrive once, and nothing else may follow within 200 ms.
            assertNull(results.poll(200, TimeUnit.MILLISECONDS));
        }
    }
}
