/*
 * Checks the mobile agenda under the schedule license. A service for today at 23:00 is written
 * straight into the Service table, and the configuration is loaded before the activity starts. The
 * test then finds the service's row and clicks it to open the popup, chooses the replan option,
 * sets tomorrow in the date dialog and 12:15 in the time dialog. Finally it reads the service back
 * through DaoService to confirm the new date and time.
 */
package icg.android.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.start.R;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.services.service.DaoService;
import icg.common.datasource.transactions.ITransactionManager;

import java.sql.Time;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Agenda: the day's services of the schedule app, and a service moved to another day and hour. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMobileActivityTest {

    @Test
    public void serviceOfTheDayIsShownAndMovedToAnotherDayAndHour() throws Exception {
        SeededPos.seed(LicenseType.HIOSCHEDULE);
        // A fresh id keeps the row apart from seeded ones and lets the moved service be read back
        // at the end.
        UUID serviceId = UUID.randomUUID();
        // Parameters fill the placeholders in order: the id, today's date as a java.sql.Date and
        // the start time; the duration is 30 and the other columns are fixed numbers.
        Dependencies.getInstance(ITransactionManager.class).getConnection()
                .execute("INSERT INTO Service (ServiceId, ShopId, StartDate, StartTime, Duration, ServiceState, ProductSizeId, SellerId, CustomerId) VALUES (?, 1, ?, ?, 30, 1, 3, 1, 0)")
                .withParameters(serviceId.toString(), new java.sql.Date(DateUtils.getCurrentDate().getTime()), Time.valueOf("23:00:00")).go();
        Dependencies.getInstance(IConfiguration.class).load();

        ScheduleMobileActivity activity = Robolectric.buildActivity(ScheduleMobileActivity.class).setup().get();
        // Runs the posted loading work so the day's services are on screen before the layout is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ScheduleMobileLayout layout = activity.findViewById(R.id.scheduleMobileLayout);
        // The service's text view is expected as the second child of the layout's first child
        // group.
        TextView serviceView = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(1);
        assertTrue(serviceView.getText().toString().startsWith("Sandwich"));

        serviceView.performClick();
        SchedulePopup popup = activity.findViewById(R.id.SchedulePopup);
        assertTrue(popup.isVisible());
        // The menu choice is delivered directly to the activity rather than by touching the popup.
        activity.onMenuSelected(popup, SchedulePopup.REPLAN);
        Date tomorrow = DateUtils.addDaysToDate(DateUtils.getCurrentDate(), 1);
        Calendar day = Calendar.getInstance();
        day.setTime(tomorrow);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, which is also what DatePickerDialog.updateDate expects, so
        // the fields pass through unchanged.
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // A positive-button click acts as the user pressing OK on the dialog.
        datePicker.onClick(datePicker, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();
        // After the day is chosen, the service view stays shown until the replan is confirmed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.service).getVisibility());

        activity.findViewById(R.id.replanConfirmButton).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The chosen time is stored as a java.sql.Time, whose toString gives the hh:mm:ss form
        // checked below.
        timePicker.updateTime(12, 15);
        timePicker.onClick(timePicker, DialogInterface.BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idle();

        // Reading from the data layer shows the move was saved, not only drawn.
        ScheduleService moved = Dependencies.getInstance(DaoService.class).getService(serviceId);
        assertTrue(DateUtils.isSameDate(tomorrow, moved.getStartDate()));
        assertEquals("12:15:00", moved.startTime.toString());
        // Once the move completes, the service view is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.service).getVisibility());
    }
}
