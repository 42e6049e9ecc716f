package icg.android.erp.dashboards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.dialogs.GraphicMetricsPopup;
import icg.android.erp.graphics.ChartArea;
import icg.android.erp.graphics.ErpChartLayout;
import icg.android.start.R;
import icg.android.erp.session.SessionController;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.sync.CentralPos;
import standin.central.StandInCentralServer;

/** A dashboard of a table, a chart and a global filter, loaded from the ERP cloud replacement on the seeded POS. */
@RunWith(RobolectricTestRunner.class)
public class DashboardsTest {

    private static void texts(View view, List<String> into) {
        if (view instanceof TextView)
            into.add(((TextView) view).getText().toString());
        else if (view.getContentDescription() != null)
            into.add(view.getContentDescription().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), into);
    }

    private static List<String> shown(Dashboards activity) {
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** The texts of the chart: its legend and its categories (the sellers). */
    private static List<String> chart(View view) {
        if (view instanceof ErpChartLayout) {
            List<String> texts = new ArrayList<>();
            texts(view, texts);
            return texts;
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                List<String> texts = chart(((ViewGroup) view).getChildAt(i));
                if (texts != null)
                    return texts;
            }
        return null;
    }

    private static View chartArea(View view) {
        if (view instanceof ChartArea)
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = chartArea(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Dashboard 500: the global filter on the seller, a table of the sales and a chart of their amounts by seller. */
    private static void salesDashboard(StandInCentralServer central) {
        central.putErpDataset("sales", "[{\"attributeId\":1,\"type\":\"Date\",\"name\":\"Date\"},{\"attributeId\":110,\"type\":\"Integer\",\"name\":\"Seller\"},"
                + "{\"attributeId\":3,\"type\":\"Amount\",\"name\":\"Amount\",\"metricId\":1}]",
                "[[\"2026-01-02\",1,12.5],[\"2026-01-02\",2,4],[\"2026-01-03\",1,9]]");
        central.putErpDashboard(500, "{\"name\":\"Sales\",\"type\":1,\"blocks\":["
                + "{\"@type\":\"BlockGlobalFilter\",\"id\":1,\"name\":\"By seller\",\"attributeId\":110,\"attributeType\":\"Integer\"},"
                + "{\"@type\":\"BlockTable\",\"id\":2,\"useGlobalFilter\":true,\"dataset\":\"sales\",\"attributes\":[1,110,3]},"
                + "{\"@type\":\"BlockChart\",\"id\":3,\"useGlobalFilter\":true,\"dataset\":\"sales\",\"attributes\":[110,3],\"groupBy\":110}]}");

    }

    /** The view of the block whose text is that (a table's cell, the global filter's name). */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")   // the run's window
    public void aDashboardLoadsItsTableAndChartAndItsFilterDatesReloadThem() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();   // as the start loads it
            salesDashboard(central);
            Dashboards activity = Robolectric.buildActivity(Dashboards.class, new Intent().putExtra("idDashboard", 500)).setup().get();
            waitFor(() -> shown(activity).contains("2026-01-03") && chart(activity.getWindow().getDecorView()) != null);
            List<String> shown = shown(activity);
            assertTrue(shown.toString(), shown.contains("2026-01-03") && shown.contains("12.5") && shown.contains("4"));
            List<String> chart = chart(activity.getWindow().getDecorView());
            assertTrue(chart.toString(), chart.contains("Amount") && chart.contains("1") && chart.contains("2"));   // one category a seller
            assertEquals("Sales", ReflectionHelpers.getField(activity.findViewById(R.id.header), "title"));
            View bars = chartArea(activity.getWindow().getDecorView());
            assertTrue(bars.getWidth() > 0 && bars.getHeight() > 0);   // the bars have room to show   // the bars have room to show

            ((View) find(activity.getWindow().getDecorView(), "By seller").getParent()).performClick();   // the global filter
            Intent dates = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(DateSelectionActivity.class.getName(), dates.getComponent().getClassName());
            long day = new GregorianCalendar(2026, Calendar.JANUARY, 2).getTimeInMillis();
            shadowOf(activity).receiveResult(dates, Activity.RESULT_OK, new Intent().putExtra("startDate", day).putExtra("endDate", day));
            waitFor(() -> !shown(activity).contains("2026-01-03"));
            shown = shown(activity);
            assertTrue(shown.toString(), shown.contains("2026-01-02") && shown.contains("12.5") && shown.contains("4") && !shown.contains("9"));
        }
    }

    @Test
    public void aDashboardTheErpDoesNotHoldShowsItsMessage() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            Dashboards activity = Robolectric.buildActivity(Dashboards.class, new Intent().putExtra("idDashboard", 501)).setup().get();
            waitFor(() -> shown(activity).contains("Wrong dashboard"));
            assertTrue(shown(activity).toString(), shown(activity).contains("Wrong dashboard"));
        }
    }

    @Test
    public void aDashboardOpenedOnARecordShowsOnlyItsRowsOfThoseDates() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            salesDashboard(central);
            Intent intent = new Intent().putExtra("idDashboard", 500).putExtra("startDate", "2026/1/3").putExtra("endDate", "2026/1/3")
                    .putExtra("idAttributes", new ArrayList<>(Arrays.asList("110"))).putExtra("attributeValues", new ArrayList<>(Arrays.asList("1")))
                    .putExtra("attributeTypes", new ArrayList<>(Arrays.asList("Integer")));
            Dashboards activity = Robolectric.buildActivity(Dashboards.class, intent).setup().get();
            waitFor(() -> shown(activity).contains("2026-01-03"));
            List<String> shown = shown(activity);
            assertTrue(shown.toString(), shown.contains("9") && !shown.contains("12.5") && !shown.contains("2026-01-02"));
        }
    }

    @Test
    public void anExpiredSessionLogsInAgainAndLoadsTheDashboard() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            salesDashboard(central);
            Dashboards activity = Robolectric.buildActivity(Dashboards.class, new Intent().putExtra("idDashboard", 500)).setup().get();
            waitFor(() -> shown(activity).contains("2026-01-03"));
            String expired = SessionController.CURRENT_TOKEN;

            central.expireErpSessions();
            activity.getController().loadDashboard(500, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), "", "");
            waitFor(() -> shown(activity).stream().filter("2026-01-03"::equals).count() == 2);
            assertEquals(shown(activity).toString(), 2, shown(activity).stream().filter("2026-01-03"::equals).count());
            assertTrue(!SessionController.CURRENT_TOKEN.isEmpty() && !SessionController.CURRENT_TOKEN.equals(expired));
        }
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view))
            into.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                all(((ViewGroup) view).getChildAt(i), type, into);
        return into;
    }

    @Test
    public void theMetricInTheChartsFirstColumnIsHiddenAndDrawnAsChosenFromTheMetricsPopup() throws Exception {
        try (StandInCentralServer central = new StandInCentralServer(0)) {
            CentralPos.seed(central.getPort());
            Dependencies.getInstance(IConfiguration.class).load();
            salesDashboard(central);
            // the chart's metric is its first column (position 0), the sellers after it
            central.putErpDashboard(502, "{\"name\":\"Amounts\",\"type\":1,\"blocks\":["
                    + "{\"@type\":\"BlockChart\",\"id\":3,\"dataset\":\"sales\",\"attributes\":[3,110],\"groupBy\":110}]}");
            Dashboards activity = Robolectric.buildActivity(Dashboards.class, new Intent().putExtra("idDashboard", 502)).setup().get();
            waitFor(() -> chart(activity.getWindow().getDecorView()) != null && chart(activity.getWindow().getDecorView()).contains("Amount"));
            activity.getController().changeGraphicType(3, "");   // the type button's metrics
            shadowOf(Looper.getMainLooper()).idle();
            GraphicMetricsPopup popup = all(activity.getWindow().getDecorView(), GraphicMetricsPopup.class, new ArrayList<>()).stream()
                    .filter(p -> p.getVisibility() == View.VISIBLE).findFirst().get();
            String accept = MsgCloud.getMessage("Accept");
            find(popup, "\u2713").performClick();   // hides the series
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, popup.getVisibility());
            assertTrue(find(popup, "-") != null && find(popup, accept) != null);
            find(popup, "Bar").performClick();   // its drawing
            List<String> choices = new ArrayList<>();
            texts(activity.getDropDown(), choices);
            assertTrue(choices.toString(), choices.contains("Spline"));
            find(activity.getDropDown(), "Spline").performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Graphic graphic = ((DashboardLoader) ReflectionHelpers.getField(activity.getController(), "loader")).getGraphicDashboards().get(3).getGraphic();
            assertEquals(popup.getCharTypeCode("Spline"), graphic.getQuery().getHeaders().get(0).getChartType());
        }
    }
}
