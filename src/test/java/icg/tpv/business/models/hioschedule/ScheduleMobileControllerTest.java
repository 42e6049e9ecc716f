/*
 * Checks two ScheduleMobileController rules on services written straight into the Service table
 * for today's date. The first test asks hasSeveralServicesPerHour whether a 30-minute service
 * would clash at a given start against two 60-minute services of seller 1, varying the start, the
 * state and the seller. The second loads two services as a pack and walks through them with
 * replanService and deleteService, checking how the selection moves and that the replanned start
 * is stored.
 */
package icg.tpv.business.models.hioschedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import icg.android.start.SeededPos;
import icg.common.datasource.transactions.ITransactionManager;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Agenda: a service placed over another of the same seller is a conflict, other sellers' and cancelled ones are not;
 * a pack's services are placed one after another.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMobileControllerTest {

    @Test
    public void overlapWithTheSameSellersLiveServiceIsAConflict() throws Exception {
        SeededPos.seed();
        // Each row lasts 60 minutes in shop 1; the id, date, start, ServiceState and SellerId are
        // the parameters.
        String insert = "INSERT INTO Service (ServiceId, ShopId, StartDate, StartTime, Duration, ServiceState, ProductSizeId, SellerId, CustomerId) VALUES (?, 1, ?, ?, 60, ?, 3, ?, 0)";
        java.sql.Date today = new java.sql.Date(DateUtils.getCurrentDate().getTime());
        // From 10:00 to 11:00, state 1, seller 1.
        Dependencies.getInstance(ITransactionManager.class).getConnection().execute(insert).withParameters(UUID.randomUUID().toString(), today, Time.valueOf("10:00:00"), 1, 1).go();
        // From 12:00 to 13:00 for the same seller, with state 4.
        Dependencies.getInstance(ITransactionManager.class).getConnection().execute(insert).withParameters(UUID.randomUUID().toString(), today, Time.valueOf("12:00:00"), 4, 1).go();
        Dependencies.getInstance(IConfiguration.class).load();
        ScheduleMobileController controller = Dependencies.getInstance(ScheduleMobileController.class);
        controller.loadScheduleAndServices(DateUtils.getCurrentDate(), true);

        ScheduleService moving = new ScheduleService();
        moving.serviceId = UUID.randomUUID();
        moving.sellerId = 1;
        moving.duration = 30;
        // 10:45 to 11:15 overlaps 10:00 to 11:00: a conflict.
        assertTrue(controller.hasSeveralServicesPerHour(moving, Time.valueOf("10:45:00"), moving.serviceId));
        // 11:00 to 11:30 starts exactly where the 10:00 service ends, so touching ends are no
        // conflict.
        assertFalse(controller.hasSeveralServicesPerHour(moving, Time.valueOf("11:00:00"), moving.serviceId));
        // 12:15 to 12:45 lies inside the 12:00 service, yet no conflict is found: only its state
        // differs from the 10:00 case.
        assertFalse(controller.hasSeveralServicesPerHour(moving, Time.valueOf("12:15:00"), moving.serviceId));
        moving.sellerId = 2;
        // 10:15 overlaps the 10:00 service in time, but that service belongs to seller 1, not 2.
        assertFalse(controller.hasSeveralServicesPerHour(moving, Time.valueOf("10:15:00"), moving.serviceId));
    }

    @Test
    public void packServicesArePlacedOneAfterAnother() throws Exception {
        SeededPos.seed();
        // Both services start at 09:00, last 30 minutes and belong to seller 1 in state 1.
        String insert = "INSERT INTO Service (ServiceId, ShopId, StartDate, StartTime, Duration, ServiceState, ProductSizeId, SellerId, CustomerId) VALUES (?, 1, ?, ?, 30, 1, 3, 1, 0)";
        java.sql.Date today = new java.sql.Date(DateUtils.getCurrentDate().getTime());
        String first = UUID.randomUUID().toString(), second = UUID.randomUUID().toString();
        for (String id : new String[] { first, second })
            Dependencies.getInstance(ITransactionManager.class).getConnection().execute(insert).withParameters(id, today, Time.valueOf("09:00:00")).go();
        Dependencies.getInstance(IConfiguration.class).load();
        ScheduleMobileController controller = Dependencies.getInstance(ScheduleMobileController.class);

        // The given ids make a pack, and the first of the list is the selected service.
        controller.loadScheduleAndServices(null, Arrays.asList(first, second));
        assertTrue(controller.isPack());
        ScheduleService placed = controller.getCurrentSelectedService();
        assertEquals(first, placed.serviceId.toString());
        placed.startTime = Time.valueOf("16:00:00");
        // Replanning the selected service moves the selection on to the pack's next one.
        controller.replanService(placed);
        assertEquals(second, controller.getCurrentSelectedService().serviceId.toString());
        controller.deleteService(controller.getCurrentSelectedService());
        // Deleting the last one leaves nothing selected.
        assertNull(controller.getCurrentSelectedService());
        // The first service's new start of 16:00 was written to the database.
        assertEquals(Time.valueOf("16:00:00").toString(), Dependencies.getInstance(icg.tpv.services.service.DaoService.class).getService(UUID.fromString(first)).startTime.toString());
    }
}
