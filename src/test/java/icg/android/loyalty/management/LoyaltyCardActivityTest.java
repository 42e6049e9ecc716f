package icg.android.loyalty.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A loyalty card of the central server's type made for Laura; one without a number is refused. */
@RunWith(RobolectricTestRunner.class)
public class LoyaltyCardActivityTest {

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

    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    private static <T extends View> T find(android.app.Activity activity, Class<T> type, Predicate<T> matches) {
        return views(activity.getWindow().getDecorView(), type, new ArrayList<>()).stream().filter(matches).findFirst().orElse(null);
    }

    @Test
    public void cardOfTheChosenTypeIsMadeForTheCustomer() throws Exception {
        SeededPos.seed();
        RunServers.start("pos");
        Dependencies.getInstance(IConfiguration.class).load();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoyaltyCardActivity.class).putExtra("customerId", 1).putExtra("customerName", "Laura Garcia");
        LoyaltyCardActivity activity = Robolectric.buildActivity(LoyaltyCardActivity.class, intent).setup().get();
        waitFor(() -> find(activity, Button.class, b -> b.getText().toString().equals("Club")) != null);
        Button create = find(activity, Button.class, b -> b.getText().toString().equals("Create"));

        // no type chosen yet: refused
        find(activity, EditText.class, e -> "Card number".equals(String.valueOf(e.getHint()))).setText("CLUB-0001");
        create.performClick();
        assertNotNull(find(activity, TextView.class, t -> t.getText().toString().startsWith("Choose the customer and the card type")));

        find(activity, Button.class, b -> b.getText().toString().equals("Club")).performClick();
        create.performClick();
        waitFor(() -> find(activity, TextView.class, t -> !(t instanceof EditText) && t.getText().toString().startsWith("CLUB-0001")) != null);
        assertEquals("CLUB-0001  Laura Garcia  Club  Points: 0", find(activity, TextView.class, t -> !(t instanceof EditText) && t.getText().toString().startsWith("CLUB-0001")).getText().toString());
        assertNull(find(activity, TextView.class, t -> t.getText().toString().startsWith("Choose")));
    }
}
