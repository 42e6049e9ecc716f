package icg.android.reservationNew.models;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingConfiguration;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.bookingPortalRestWS.params.ShopParams;
import icg.tpv.services.portalRest.OnPortalRestServiceListener;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.strings.StringsController;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The shop's shifts as the booking portal's configuration gives them (one schedule a shift and week
 * day): those of the day the screen shows, the one going on now, and each by its id.
 */
public class ShiftsManager {

    private final IConfiguration configuration;
    private Date date = new Date();

    @Inject
    public ShiftsManager(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Reads the booking configuration from the portal when the configuration holds none; blocks until it answers. */
    public void loadBookingConfiguration() throws InterruptedException {
        if (configuration.getBookingConfiguration() != null)
            return;
        CountDownLatch answered = new CountDownLatch(1);
        PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());
        service.setOnPortalRestServiceListener(new OnPortalRestServiceListener() {
            @Override
            public void onBookingConfigurationLoaded(BookingConfiguration entry) {
                configuration.setBookingConfiguration(entry);
                answered.countDown();
            }

            @Override
            public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionID) {
                answered.countDown();
            }
        });
        ShopParams params = new ShopParams();
        params.shopId = configuration.getShop().shopId;
        service.getBookingConfiguration(params, StringsController.getString("portalRestEncodingKey"));
        answered.await(30, TimeUnit.SECONDS);
    }

    public void setDate(Date date) {
        this.date = date;
    }

    private static int weekDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** The shifts of the day shown. */
    public List<LicenseSchedule> getShifts() {
        BookingConfiguration booking = configuration.getBookingConfiguration();
        return booking == null ? new ArrayList<>() : new ArrayList<>(booking.getShiftSchedulesByWeekDay(weekDay(date)).values());
    }

    public LicenseSchedule getLicenseScheduleByShiftId(int shiftId) {
        for (LicenseSchedule schedule : getShifts())
            if (schedule.getShiftId() == shiftId)
                return schedule;
        return null;
    }

    /** Today's shift going on now; null when none is. */
    public LicenseSchedule getCurrentLicenseSchedule() {
        BookingConfiguration booking = configuration.getBookingConfiguration();
        Date now = new Date();
        return booking == null ? null : booking.getScheduleByDateTime(now, new Time(now.getTime()));
    }
}
