package icg.tpv.business.models.reservationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.bookingPortalRestWS.BookingAvailableDaysMapping;
import icg.tpv.entities.bookingPortalRestWS.params.BookingAvailableDaysParams;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.services.portalRest.PortalRestService;
import icg.tpv.sync.CentralPos;

import java.util.Calendar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.reservationList.ReservationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.booking.StandInBookingPortal;

/** Reservations: a booking saved in the booking portal fills its day in the month calendar's free days; cancelling it frees the day. The free days are those of the month asked; the table-ready text is in the customer's language. */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

    @Test
    public void bookingFillsItsDayAndCancellingItFreesTheDay() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 4)) {
            CentralPos.seed(portal.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.load();
            PortalRestService.initializeBookingWsData(1, 501, "booking-key");
            PortalRestService service = new PortalRestService(configuration.getLocalConfiguration());

            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);
            int day = tomorrow.get(Calendar.DAY_OF_MONTH), month = tomorrow.get(Calendar.MONTH) + 1, year = tomorrow.get(Calendar.YEAR);
            assertTrue(new BookingAvailableDaysMapping(service.getBookingAvailableDaysSync(new BookingAvailableDaysParams(), "")).isDayAvailable(day, month, year));

            Reservation reservation = new Reservation();
            reservation.setName("Laura Puig");
            reservation.setPhone("600100200");
            reservation.pax = 4;
            reservation.reservationDate = tomorrow.getTime();
            reservation.reservationTime = tomorrow.getTime();
            Reservation saved = Dependencies.getInstance(ReservationEditor.class).saveReservation(reservation);
            assertNotNull(saved);
            assertEquals("Laura Puig", saved.getName());
            assertFalse(new BookingAvailableDaysMapping(service.getBookingAvailableDaysSync(new BookingAvailableDaysParams(), "")).isDayAvailable(day, month, year));

            // today's booking shows in the reservation list that the seller selection opens
            Reservation today = new Reservation();
            today.setName("Marc Soler");
            today.pax = 2;
            today.reservationDate = new java.util.Date();
            today.reservationTime = today.reservationDate;
            Dependencies.getInstance(ReservationEditor.class).saveReservation(today);
            ReservationListActivity list = Robolectric.buildActivity(ReservationListActivity.class).setup().get();
            assertTrue(waitForText(list, "Marc Soler  2"));
            assertFalse(hasText(list.getWindow().getDecorView(), "Laura Puig"));

            saved.state = icg.tpv.entities.reservation.ReservationState.cancelled.ordinal();
            assertNotNull(Dependencies.getInstance(ReservationEditor.class).saveReservation(saved));
            assertEquals(2, portal.bookings().size());
            assertTrue(new BookingAvailableDaysMapping(service.getBookingAvailableDaysSync(new BookingAvailableDaysParams(), "")).isDayAvailable(day, month, year));
        }
    }

    @Test
    public void freeDaysAnsweredAreThoseOfTheMonthAsked() throws Exception {
        try (StandInBookingPortal portal = new StandInBookingPortal(0, 2)) {
            CentralPos.seed(portal.getPort());
            IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
            configuration.load();
            PortalRestService.initializeBookingWsData(1, 501, "booking-key");
            ReservationEditor editor = Dependencies.getInstance(ReservationEditor.class);

            // the 10th of the month four months ahead, beyond the portal's next days, is taken by a booking of two
            Calendar full = Calendar.getInstance();
            full.add(Calendar.MONTH, 4);
            full.set(Calendar.DAY_OF_MONTH, 10);
            Reservation booked = new Reservation();
            booked.setName("Pere Vila");
            booked.pax = 2;
            booked.reservationDate = full.getTime();
            booked.reservationTime = full.getTime();
            assertNotNull(editor.saveReservation(booked));
            Calendar free = (Calendar) full.clone();
            free.set(Calendar.DAY_OF_MONTH, 11);
            Reservation unconfirmed = new Reservation();
            unconfirmed.reservationDate = free.getTime();

            java.util.concurrent.CountDownLatch loaded = new java.util.concurrent.CountDownLatch(1);
            java.util.concurrent.atomic.AtomicReference<java.util.Map<String, java.util.List<icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation>>> days = new java.util.concurrent.atomic.AtomicReference<>();
            editor.setOnReservationEditorListener(new OnReservationEditorListener() {
                @Override
                public void onBookingAvailableDaysLoaded(BookingAvailableDaysMapping availableDays, java.util.Map<String, java.util.List<icg.tpv.entities.bookingPortalRestWS.licenseSchedules.LicenseScheduleTurnOccupation>> turns) {
                    days.set(turns);
                    loaded.countDown();
                }

                @Override
                public void onException(Exception exception) {
                }
            });
            editor.getAvailableDayInfo(unconfirmed.reservationDate);
            assertTrue(loaded.await(30, java.util.concurrent.TimeUnit.SECONDS));
            assertFalse("the 11th is free", editor.reservationExceedsOccupation(unconfirmed, days.get()));
            assertTrue("the 10th is full", editor.reservationExceedsOccupation(booked, days.get()));
        }
    }

    @Test
    public void tableReadyTextIsInTheCustomersLanguage() throws Exception {
        CentralPos.seed(0);
        icg.tpv.services.translation.DaoTranslation translations = Dependencies.getInstance(icg.tpv.services.translation.DaoTranslation.class);
        // the shop's translation of the sitting literal "table ready" (2) in Spanish (language 2)
        translations.updateInsertTranslationRecord("SittingTranslation", "literalId", 2, 2, "Su mesa está lista");
        ReservationEditor editor = Dependencies.getInstance(ReservationEditor.class);
        assertEquals("Su mesa está lista", editor.getTableReadyLiteral(2));
        assertEquals("no translation of the shop's: the program's text", icg.cloud.messages.MsgCloud.getMessage("TableReady", 3), editor.getTableReadyLiteral(3));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    private static boolean waitForText(ReservationListActivity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            if (hasText(activity.getWindow().getDecorView(), text))
                return true;
            Thread.sleep(50);
        }
        return false;
    }
}
