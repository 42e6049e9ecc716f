/*
 * Seeds a POS, loads its configuration and asks the injected ServicesLoader to book services,
 * collecting its listener callbacks on a blocking queue. The loader is given a customer, and a
 * target date, time and seller, before addService. Each booking is reported asynchronously through
 * onServiceSaved, or onException if it fails. The first test reads the stored service back through
 * DaoService, and the second only checks that two back-to-back additions both come back as saved
 * services.
 */
package icg.tpv.business.models.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.services.service.DaoService;

import java.sql.Time;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agenda: a service booked for a customer with a seller at a time is kept in the POS's agenda. */
@RunWith(RobolectricTestRunner.class)
public class ServicesLoaderTest {

    @Test
    public void serviceAddedForASellerAndTimeIsKept() throws Exception {
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        ServicesLoader loader = Dependencies.getInstance(ServicesLoader.class);
        // The queue takes both saved services and exceptions, so a failed save reaches the test as
        // an object instead of a silent timeout.
        BlockingQueue<Object> saved = new ArrayBlockingQueue<>(2);
        loader.setOnServicesLoaderListener(new OnServicesLoaderListener() {
            public void onServicesSummary(int servicesCount, int canceledServicesCount) { }
            public void onServicesPageLoaded(List<ScheduleService> services, int pageNumber, int pages) { }
            public void onServiceSaved(ScheduleService service) { saved.add(service); }
            public void onServiceDocumentUpdated(ScheduleService service) { }
            public void onServiceStateUpdated() { }
            public void onServicesUpdatedBecauseDeletedLines() { }
            public void onException(Exception exception) { saved.add(exception); }
        });
        loader.setCustomerId(7);
        // Customer, date, time and seller are set before addService books the line at them.
        loader.setTargetDateAndTimeAndSeller(new Date(), Time.valueOf("10:30:00"), SeededPos.SELLER_WITH_PASSWORD);
        DocumentLine line = new DocumentLine();
        line.productId = 3;
        line.productSizeId = 3;
        line.duration = 30;
        line.setProductName("Sandwich");
        loader.addService(line, 0, false);

        // Waits up to ten seconds. If an exception arrives instead, the cast below throws
        // ClassCastException. A timeout gives null and a NullPointerException at
        // service.serviceId.
        Object event = saved.poll(10, TimeUnit.SECONDS);
        ScheduleService service = (ScheduleService) event;
        // Read back from the DAO, so the checks are on what was stored rather than on the object
        // handed to the listener.
        ScheduleService kept = Dependencies.getInstance(DaoService.class).getService(service.serviceId);
        assertEquals(SeededPos.SELLER_WITH_PASSWORD, kept.sellerId);
        // Both sides print as HH:mm:ss, so only the time of day is compared, not the date part.
        assertEquals(Time.valueOf("10:30:00").toString(), kept.startTime.toString());
        assertEquals(30, kept.duration);
    }

    @Test
    public void twoServicesAddedWithoutSellerAreBothKept() throws Exception {
        SeededPos.seed();
        Dependencies.getInstance(IConfiguration.class).load();
        ServicesLoader loader = Dependencies.getInstance(ServicesLoader.class);
        BlockingQueue<Object> saved = new ArrayBlockingQueue<>(4);
        loader.setOnServicesLoaderListener(new OnServicesLoaderListener() {
            public void onServicesSummary(int servicesCount, int canceledServicesCount) { }
            public void onServicesPageLoaded(List<ScheduleService> services, int pageNumber, int pages) { }
            public void onServiceSaved(ScheduleService service) { saved.add(service); }
            public void onServiceDocumentUpdated(ScheduleService service) { }
            public void onServiceStateUpdated() { }
            public void onServicesUpdatedBecauseDeletedLines() { }
            public void onException(Exception exception) { saved.add(exception); }
        });
        loader.setCustomerId(7);
        // Seller 0 books these services with no seller.
        loader.setTargetDateAndTimeAndSeller(new Date(), Time.valueOf("10:30:00"), 0);
        // Products 3 and 4 are added one right after the other, without waiting for the first save
        // to be reported.
        for (int productId = 3; productId <= 4; productId++) {
            DocumentLine line = new DocumentLine();
            line.productId = productId;
            line.productSizeId = productId;
            line.duration = 30;
            loader.addService(line, 0, false);
        }

        // Each of the two events must be a ScheduleService, with up to thirty seconds for each.
        // The message prints the event, so an exception that arrived instead shows in the failure.
        for (int i = 0; i < 2; i++) {
            Object event = saved.poll(30, TimeUnit.SECONDS);
            assertTrue(String.valueOf(event), event instanceof ScheduleService);
        }
    }
}
