package icg.android.dailyCashCount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.dailyCashCount.DailyCashCount;
import icg.tpv.entities.utilities.DateUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shop's day counted on the central server: yesterday's sales closed once, today and a second close refused. */
@RunWith(RobolectricTestRunner.class)
public class DailyCashCountActivityTest {

    @After
    public void stop() throws Exception {
        RunServers.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void views(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views(((ViewGroup) view).getChildAt(i), found);
    }

    private static List<View> views(DailyCashCountActivity activity) {
        List<View> found = new ArrayList<>();
        views(activity.findViewById(android.R.id.content), found);
        return found;
    }

    private static Button button(DailyCashCountActivity activity, String text) {
        for (View view : views(activity))
            if (view instanceof Button && ((Button) view).getText().toString().equals(text))
                return (Button) view;
        return null;
    }

    private static Button day(DailyCashCountActivity activity, Date date) {
        for (View view : views(activity))
            if (view.getTag() instanceof DailyCashCount && DateUtils.isSameDate(((DailyCashCount) view.getTag()).getPeriodDate(), date))
                return (Button) view;
        return null;
    }

    private static boolean shows(DailyCashCountActivity activity, String text) {
        for (View view : views(activity))
            if (view instanceof TextView && ((TextView) view).getText().toString().contains(text))
                return true;
        return false;
    }

    @Test
    public void pastDayIsClosedOnceWithItsSalesAndTodayIsRefused() throws Exception {
        SeededPos.seed();
        RunServers.start("pos");
        Dependencies.getInstance(IConfiguration.class).load();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        Date day = DateUtils.getDateWithoutTime(yesterday.getTime());
        // two sales of yesterday as the POS exports them (the second one twice: its last version counts)
        for (String sale : new String[]{sale("a", day, "4.25", "0.39"), sale("b", day, "1.00", "0.09"), sale("b", day, "1.50", "0.14")})
            HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + RunServers.central.getPort() + "/CloudCentral/sync/exportRecord"))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("groupCode=2&xmlData=" + URLEncoder.encode(sale, StandardCharsets.UTF_8))).build(), HttpResponse.BodyHandlers.ofString());

        DailyCashCountActivity activity = Robolectric.buildActivity(DailyCashCountActivity.class).setup().get();
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            waitFor(() -> day(activity, new Date()) != null);
            button(activity, "<").performClick();
        }
        waitFor(() -> day(activity, day) != null);
        day(activity, day).performClick();
        waitFor(() -> shows(activity, "Total: 5.75"));
        assertTrue(shows(activity, "Tax 10.0 %: Base 5.22  0.53"));
        button(activity, "Close").performClick();
        waitFor(() -> day(activity, day).getText().toString().endsWith("5.75"));
        assertTrue(((DailyCashCount) day(activity, day).getTag()).recordId > 0);

        button(activity, "Close").performClick();
        assertTrue(shows(activity, "This period is already closed"));
        Date now = new Date();
        if (day(activity, now) != null) {
            day(activity, now).performClick();
            waitFor(() -> shows(activity, DateUtils.getDateAsString(now, "EEEE, d MMMM")));
            button(activity, "Close").performClick();
            assertTrue(shows(activity, "Only a past day can be closed"));
        }
        // the counts the central server keeps: this one, with its total and the aggregate it starts
        DailyCashCountActivity again = Robolectric.buildActivity(DailyCashCountActivity.class).setup().get();
        if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            waitFor(() -> day(again, new Date()) != null);
            button(again, "<").performClick();
        }
        waitFor(() -> day(again, day) != null && day(again, day).getText().toString().endsWith("5.75"));
        assertNotNull(day(again, day));
        assertEquals(5.75, ((DailyCashCount) day(again, day).getTag()).aggregateTotal.doubleValue(), 0.001);
    }

    private static String sale(String id, Date day, String net, String tax) {
        String guid = "00000000-0000-0000-0000-00000000000" + id;
        return "<document><header><documentId>" + guid + "</documentId><shopId>1</shopId><date>" + DateUtils.getDateAsString(day, "yyyy-MM-dd")
                + " 00:00:00.0 UTC</date><netAmount>" + net + "</netAmount></header><taxes><documentTax><percentage>10.0</percentage><taxAmount>" + tax
                + "</taxAmount><taxBase>" + new java.math.BigDecimal(net).subtract(new java.math.BigDecimal(tax)).toPlainString() + "</taxBase><taxId>2</taxId></documentTax></taxes></document>";
    }
}
