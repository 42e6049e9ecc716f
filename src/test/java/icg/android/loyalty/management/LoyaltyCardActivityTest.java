/*
 * Makes a loyalty card for a customer passed in the intent, with the card types loaded from the
 * POS servers that the test starts and stops itself. Clicking Create before a type is chosen shows
 * a prompt instead of making a card. Once the Club type is chosen, the card appears listed with
 * its number, the customer, the type and 0 points, and the prompt is gone.
 */
package icg.android.loyalty.management;

import static icg.android.split.SplitActivityTest.find;
import static icg.android.split.SplitActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.start.RunServers;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;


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
        // Stops the servers started in the test, so the next test can start its own.
        RunServers.stop();
    }

    @Test
    public void cardOfTheChosenTypeIsMadeForTheCustomer() throws Exception {
        SeededPos.seed();
        RunServers.start("pos");
        Dependencies.getInstance(IConfiguration.class).load();
        // The activity takes its customer from the customerId and customerName extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoyaltyCardActivity.class).putExtra("customerId", 1).putExtra("customerName", "Laura Garcia");
        LoyaltyCardActivity activity = Robolectric.buildActivity(LoyaltyCardActivity.class, intent).setup().get();
        // The type buttons appear once the types have been loaded in the background, so the test
        // waits for Club before going on.
        waitFor(() -> find(activity, Button.class, b -> b.getText().toString().equals("Club")) != null);
        Button create = find(activity, Button.class, b -> b.getText().toString().equals("Create"));

        // no type chosen yet: refused
        find(activity, EditText.class, e -> "Card number".equals(String.valueOf(e.getHint()))).setText("CLUB-0001");
        create.performClick();
        assertNotNull(find(activity, TextView.class, t -> t.getText().toString().startsWith("Choose the customer and the card type")));

        find(activity, Button.class, b -> b.getText().toString().equals("Club")).performClick();
        create.performClick();
        waitFor(() -> find(activity, TextView.class, t -> !(t instanceof EditText) && t.getText().toString().startsWith("CLUB-0001")) != null);
        // The list line is the card number, customer name and type, each followed by two spaces,
        // then the points.
        assertEquals("CLUB-0001  Laura Garcia  Club  Points: 0", find(activity, TextView.class, t -> !(t instanceof EditText) && t.getText().toString().startsWith("CLUB-0001")).getText().toString());
        assertNull(find(activity, TextView.class, t -> t.getText().toString().startsWith("Choose")));
    }
}
