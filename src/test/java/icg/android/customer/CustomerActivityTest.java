/*
 * Runs the seeded POS and its servers, then opens a customer's card either from the customers'
 * list or directly by customerId. Buttons and fields are found by text or hint. Each change is
 * made on the card, saved, and read back by opening the card again, because saving finishes the
 * activity. A second customer is created on the selection screen to check that an e-mail already
 * in use is refused, and that deleting a customer removes it from the central server's records.
 */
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.split.SplitActivityTest;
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

/** A customer's card opened from the customers' list: a second address and an e-mail added, saved on the central server, then removed; its details cleared, changed or undone; another customer's e-mail refused; a customer deleted. */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest {

    /**
     * Stops the servers each test started.
     */
    @After
    public void stop() throws Exception {
        RunServers.stop();
    }

    /**
     * First Button whose text equals text exactly, or null.
     */
    private static Button button(android.app.Activity activity, String text) {
        return find(activity, Button.class, b -> b.getText().toString().equals(text));
    }

    /**
     * First EditText whose hint equals hint.
     */
    private static EditText field(android.app.Activity activity, String hint) {
        return find(activity, EditText.class, e -> hint.equals(String.valueOf(e.getHint())));
    }

    /**
     * Builds the card and waits until the seeded customer's name shows, meaning its data has
     * loaded.
     */
    private static CustomerActivity open(Intent intent) throws InterruptedException {
        CustomerActivity card = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
        waitFor(() -> find(card, TextView.class, t -> t.getText().toString().startsWith("Laura Garcia")) != null);
        return card;
    }

    /**
     * Fills the three address fields, then adds the address with "New address".
     */
    private static void addAddress(CustomerActivity card, String address, String city, String postalCode) {
        field(card, "Address").setText(address);
        field(card, "City").setText(city);
        field(card, "Postal code").setText(postalCode);
        button(card, "New address").performClick();
    }

    @Test
    public void secondAddressAndEmailAreAddedSavedAndRemoved() throws Exception {
        // Seeds, starts the servers and reloads the configuration, in that order, before any
        // screen opens.
        SeededPos.seed();
        RunServers.start("pos");
        Dependencies.getInstance(IConfiguration.class).load();
        Intent list = new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class).putExtra("isConfiguration", true);
        CustomerSelectionActivity customers = Robolectric.buildActivity(CustomerSelectionActivity.class, list).setup().get();
        // Takes the first ListView on screen and waits for rows before clicking row 0.
        ListView rows = find(customers, ListView.class, l -> true);
        waitFor(() -> rows.getAdapter().getCount() > 0);
        rows.performItemClick(null, 0, 0);
        Intent cardIntent = shadowOf(customers).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), cardIntent.getComponent().getClassName());

        CustomerActivity card = open(cardIntent);
        // Save starts disabled while nothing has changed.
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
        // Address buttons read as the address, a comma, then postal code and city.
        waitFor(() -> button(again, "Calle Sol 5, 17001 Girona") != null);
        assertTrue(find(again, TextView.class, t -> t.getText().toString().equals("Email: laura.garcia@example.com")) != null);
        assertTrue(button(again, "Carrer Major 1, 08001 Barcelona") != null);
        button(again, "Calle Sol 5, 17001 Girona").performClick();
        button(again, "Delete address").performClick();
        button(again, "Delete e-mail").performClick();
        button(again, "Save").performClick();
        waitFor(again::isFinishing);

        // The third open checks that the second address is gone and the e-mail is empty.
        CustomerActivity last = open(cardIntent);
        waitFor(() -> button(last, "Carrer Major 1, 08001 Barcelona") != null);
        assertEquals(null, button(last, "Calle Sol 5, 17001 Girona"));
        assertTrue(find(last, TextView.class, t -> t.getText().toString().equals("Email: ")) != null);
    }

    private static TextView text(android.app.Activity activity, String text) {
        return find(activity, TextView.class, t -> t.getText().toString().equals(text));
    }

    /** The Change or Delete button of the detail row that shows that text. */
    private static Button detailButton(android.app.Activity activity, String label, String text) {
        // Finds the first non-button TextView starting with label and a colon, then searches its
        // parent row. get() throws if the row has no button with that text.
        View row = (View) find(activity, TextView.class, t -> !(t instanceof Button) && t.getText().toString().startsWith(label + ":")).getParent();
        return SplitActivityTest.views(row, Button.class, new java.util.ArrayList<>()).stream().filter(b -> b.getText().toString().equals(text)).findFirst().get();
    }

    @Test
    public void detailsAreClearedAndChangedAndAnotherCustomersEmailIsRefused() throws Exception {
        SeededPos.seed();
        RunServers.start("pos");
        Dependencies.getInstance(IConfiguration.class).load();
        // Opens customer 1 directly, without the list.
        Intent cardIntent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class).putExtra("customerId", 1);
        CustomerActivity card = open(cardIntent);
        assertTrue(text(card, "City: Barcelona") != null);

        // the state goes with its city and postal code; Undo reads them back; a city and postal code typed take their place
        detailButton(card, "State", "Delete").performClick();
        assertTrue(text(card, "City: ") != null && text(card, "Postal code: ") != null);
        button(card, "Undo").performClick();
        waitFor(() -> text(card, "City: Barcelona") != null);
        assertTrue(text(card, "Postal code: 08002") != null);
        detailButton(card, "State", "Delete").performClick();
        // Each row's first EditText takes the new value, and that row's Change button applies it.
        SplitActivityTest.views((View) detailButton(card, "City", "Change").getParent(), EditText.class, new java.util.ArrayList<>()).get(0).setText("Girona");
        detailButton(card, "City", "Change").performClick();
        SplitActivityTest.views((View) detailButton(card, "Postal code", "Change").getParent(), EditText.class, new java.util.ArrayList<>()).get(0).setText("17001");
        detailButton(card, "Postal code", "Change").performClick();

        // Laura's own e-mail stays hers; the e-mail of another customer is refused on a new customer's card
        field(card, "Email").setText("laura@example.com");
        // The customer's own new e-mail is accepted here, unlike the same e-mail on the other
        // customer's card below.
        button(card, "Save e-mail").performClick();
        button(card, "Save").performClick();
        waitFor(card::isFinishing);
        assertTrue(card.isFinishing());

        // Read back after saving: the state stays empty while the typed city and postal code
        // remain.
        CustomerActivity again = open(cardIntent);
        waitFor(() -> text(again, "City: Girona") != null);
        assertTrue(text(again, "State: ") != null);
        assertTrue(text(again, "Postal code: 17001") != null);
        assertTrue(text(again, "Email: laura@example.com") != null);

        // A plain selection screen, without isConfiguration, creates a second customer. Form child
        // 4 is the name, and the new id comes back in the result intent.
        CustomerSelectionActivity creating = Robolectric.buildActivity(CustomerSelectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomerSelectionActivity.class)).setup().get();
        LinearLayout form = (LinearLayout) ((android.view.ViewGroup) creating.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(4)).setText("Pere Soler");
        creating.create();
        waitFor(creating::isFinishing);
        Intent pereIntent = new Intent(RuntimeEnvironment.getApplication(), CustomerActivity.class)
                .putExtra("customerId", shadowOf(creating).getResultIntent().getIntExtra("customerId", 0));
        CustomerActivity pere = Robolectric.buildActivity(CustomerActivity.class, pereIntent).setup().get();
        waitFor(() -> find(pere, TextView.class, t -> t.getText().toString().startsWith("Pere Soler")) != null);
        field(pere, "Email").setText("laura@example.com");
        button(pere, "Save e-mail").performClick();
        // The refusal message is waited for, and the card's e-mail stays empty.
        waitFor(() -> text(pere, "Cannot use existing email") != null);
        assertTrue(text(pere, "Cannot use existing email") != null);
        assertTrue(text(pere, "Email: ") != null);

        // Delete customer takes him off the central server
        String pereId = String.valueOf(pereIntent.getIntExtra("customerId", 0));
        // Central records are keyed by the customer id as a string; the record is there before the
        // delete and gone after it.
        assertTrue(RunServers.central.records("customers").containsKey(pereId));
        button(pere, "Delete customer").performClick();
        waitFor(pere::isFinishing);
        assertTrue(pere.isFinishing());
        assertTrue(!RunServers.central.records("customers").containsKey(pereId));
    }
}
