package icg.android.customer;

import static icg.android.split.SplitActivityTest.find;
import static icg.android.split.SplitActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.customerSelection.CustomerSelectionActivity;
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

/** A customer's card opened from the customers' list: a second address and an e-mail added, saved on the central server, then removed. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    @After
    public void stop() throws Exception {
        RunServers.stop();
    }

    private static Button button(android.app.Activity activity, String text) {
        return find(activity, Button.class, b -> b.getText().toString().equals(text));
    }

    private static EditText field(android.app.Activity activity, String hint) {
        return find(activity, EditText.class, e -> hint.equals(String.valueOf(e.getHint())));
    }

    private static CustomerActivity open(Intent intent) throws InterruptedException {
        CustomerActivity card = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        waitFor(() -> find(card, TextView.class, t -> t.getText().toString().startsWith("Laura Garcia")) != null);
        return card;
    }

    private static void addAddress(CustomerActivity card, String address, String city, String postalCode) {
        field(card, "Address").setText(address);
        field(card, "City").setText(city);
        field(card, "Postal code").setText(postalCode);
        button(card, "New address").performClick();
    }

    @Test
    public void secondAddressAndEmailAreAddedSavedAndRemoved() throws Exception {
        SeededPos.seed();
        RunServers.start("pos");
        Dependencies.getInstance(IConfiguration.class).load();
        Intent list = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class).putExtra("isConfiguration", true);
        CustomerSelectionActivity customers = Robolectric.buildActivity(CustomerSelectionActivity.class, list).setup().get();
        ListView rows = find(customers, ListView.class, l -> true);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        Intent cardIntent = shadowOf(customers).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), cardIntent.getComponent().getClassName());

        CustomerActivity card = open(cardIntent);
        assertTrue(!button(card, "Save").isEnabled());
        addAddress(card, "Carrer Major 1", "Barcelona", "08001");
        addAddress(card, "Calle Sol 5", "Girona", "17001");
        field(card, "Email").setText("laura.garcia@example.com");
        button(card, "Save e-mail").performClick();
        button(card, "Save").performClick();
        waitFor(card::isFinishing);
        assertTrue(card.isFinishing());

        // read back from the central server: both addresses and the new e-mail; the second is removed, and the e-mail
        CustomerActivity again = open(cardIntent);
        waitFor(() -> button(again, "Calle Sol 5, 17001 Girona") != null);
        assertTrue(find(again, TextView.class, t -> t.getText().toString().equals("Email: laura.garcia@example.com")) != null);
        assertTrue(button(again, "Carrer Major 1, 08001 Barcelona") != null);
        button(again, "Calle Sol 5, 17001 Girona").performClick();
        button(again, "Delete address").performClick();
        button(again, "Delete e-mail").performClick();
        button(again, "Save").performClick();
        waitFor(again::isFinishing);

        CustomerActivity last = open(cardIntent);
        waitFor(() -> button(last, "Carrer Major 1, 08001 Barcelona") != null);
        assertEquals(null, button(last, "Calle Sol 5, 17001 Girona"));
        assertTrue(find(last, TextView.class, t -> t.getText().toString().equals("Email: ")) != null);
    }
}
