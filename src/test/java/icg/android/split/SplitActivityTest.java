/*
 * Robolectric tests walk a restaurant seed ("rest") from the room into table sales. A sale is made
 * by clicking two products and left with back; a long touch on the occupied table then opens the
 * split screen or a table change. Views are found by walking the decor tree by type and text, and
 * document columns by their header "N: total". The first test moves a line between documents, pays
 * document 1 through the totalization screen, feeds its result back and then splits 0.50 by
 * amount. The second moves a line from table 1 to table 3 and checks table 3's sale.
 */
package icg.android.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import icg.android.document.DocumentActivity;
import icg.android.document.DocumentActivityTest;
import icg.android.room.RoomActivity;
import icg.android.room.TableOptionsPopup;
import icg.android.start.SeededPos;
import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A table's sale split from the room's table options: a line moved to a second document, each paid apart, and a split by amount; a line moved to another table. */
@RunWith(RobolectricTestRunner.class)
public class SplitActivityTest {

    /**
     * Polls up to 200 times at 50 ms, then idles once more so that work posted after the last
     * check also runs. A condition still false is not reported here; callers assert.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds view and each descendant of type to found, depth-first in child order, and returns the
     * same list.
     */
    public static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                views(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    /**
     * Returns the first match in tree order, or null.
     */
    public static <T extends View> T find(android.app.Activity activity, Class<T> type, Predicate<T> matches) {
        return views(activity.getWindow().getDecorView(), type, new ArrayList<>()).stream().filter(matches).findFirst().orElse(null);
    }

    /** The button of that text in the column of the document numbered number. */
    private static Button documentButton(SplitActivity split, int number, String text) {
        // The header is a non-button text starting with the number and ": ", so "1: " never
        // matches "11: ". Searching only its parent keeps the button inside that document's
        // column.
        TextView header = find(split, TextView.class, v -> !(v instanceof Button) && v.getText().toString().startsWith(number + ": "));
        return views((View) header.getParent(), Button.class, new ArrayList<>()).stream().filter(b -> b.getText().toString().equals(text)).findFirst().get();
    }

    private static String total(SplitActivity split, int number) {
        TextView header = find(split, TextView.class, v -> !(v instanceof Button) && v.getText().toString().startsWith(number + ": "));
        // The total is the header text after the prefix: "2: 0.00" gives "0.00". It is null when
        // no column of that number exists, and the loop further down uses that to stop.
        return header == null ? null : header.getText().toString().substring((number + ": ").length());
    }

    @Test
    public void tableSaleSplitByLinesIsPaidDocumentByDocumentAndByAmount() throws Exception {
        SeededPos.seed("rest");
        Dependencies.getInstance(IConfiguration.class).load();
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        // The room's tables appear after a load, so the test waits for button "2".
        waitFor(() -> find(room, Button.class, b -> b.getText().toString().equals("2")) != null);
        find(room, Button.class, b -> b.getText().toString().equals("2")).performClick();
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        DocumentActivityTest.awaitSale(sale);
        sale.productsView.getChildAt(0).performClick();
        sale.productsView.getChildAt(2).performClick();
        // The net amount at scale 2 as plain text, such as "12.50", is compared with the header
        // totals.
        String whole = sale.getDocument().getHeader().getNetAmount().setScale(2).toPlainString();
        sale.onBackPressed();
        // The sale must finish before the room is refreshed and the table shows as occupied.
        waitFor(sale::isFinishing);

        // a long touch on the occupied table offers Split, which opens the split of its sale
        room.refreshState();
        // An occupied table's button shows its number and "Table occupied" on two lines.
        waitFor(() -> find(room, Button.class, b -> b.getText().toString().equals("2\nTable occupied")) != null);
        find(room, Button.class, b -> b.getText().toString().equals("2\nTable occupied")).performLongClick();
        TableOptionsPopup popup = find(room, TableOptionsPopup.class, p -> true);
        assertTrue(popup.isVisible());
        room.onMenuSelected(popup, TableOptionsPopup.SPLIT);
        // peekNextStartedActivity only looks, so the intent is still there for
        // getNextStartedActivity below.
        waitFor(() -> shadowOf(room).peekNextStartedActivity() != null);
        SplitActivity split = Robolectric.buildActivity(SplitActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // Waits until column 2 exists; at first document 1 holds the whole sale and document 2
        // holds 0.00.
        waitFor(() -> total(split, 2) != null);
        assertEquals(whole, total(split, 1));
        assertEquals("0.00", total(split, 2));

        // the second line moves to the second document
        List<Button> lines = views((View) documentButton(split, 1, "Move here").getParent(), Button.class, new ArrayList<>());
        // Index 1 of the buttons sharing a parent with column 1's "Move here" is taken as the
        // second line; selecting it and then document 2's "Move here" moves it.
        lines.get(1).performClick();
        documentButton(split, 2, "Move here").performClick();
        String first = total(split, 1), second = total(split, 2);
        // The whole amount is kept across both documents, within 0.001, and the second one is no
        // longer empty.
        assertEquals(Double.parseDouble(whole), Double.parseDouble(first) + Double.parseDouble(second), 0.001);
        assertTrue(Double.parseDouble(second) > 0);

        // the first document is paid on its own; the other stays
        documentButton(split, 1, "Total").performClick();
        // The payment intent is kept so its result can be delivered back to the split screen.
        ShadowActivity.IntentForResult payment = shadowOf(split).getNextStartedActivityForResult();
        TotalizationActivity total = Robolectric.buildActivity(TotalizationActivity.class, payment.intent).setup().get();
        // The first payment mean must carry exactly document 1's total.
        assertEquals(first, total.getPaymentMeanEditor().getPaymentMeans().get(0).getNetAmount().setScale(2).toPlainString());
        total.closeSale();
        waitFor(total::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(total).getResultCode());
        // The result is handed to the split screen by hand. The paid document then leaves and the
        // other becomes column 1, which the wait below checks.
        shadowOf(split).receiveResult(payment.intent, shadowOf(total).getResultCode(), shadowOf(total).getResultIntent());
        waitFor(() -> second.equals(total(split, 1)));
        assertEquals(second, total(split, 1));

        // by amount: 0.50 of it goes to a new document
        find(split, EditText.class, e -> e.getText().length() == 0).setText("0.50");
        find(split, Button.class, b -> b.getText().toString().equals("By amount")).performClick();
        String rest = total(split, 1);
        assertNotNull(rest);
        boolean halfSplit = false;
        // Columns 2, 3 and so on are scanned until total returns null; one of them must hold 0.50.
        for (int n = 2; total(split, n) != null; n++)
            halfSplit |= "0.50".equals(total(split, n));
        assertTrue(halfSplit);
        // Document 1 keeps the rest: the earlier second total minus 0.50.
        assertEquals(Double.parseDouble(second) - 0.5, Double.parseDouble(rest), 0.001);
    }

    @Test
    public void lineOfATableMovesToAnotherTableThroughChangeTable() throws Exception {
        SeededPos.seed("rest");
        Dependencies.getInstance(IConfiguration.class).load();
        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        waitFor(() -> find(room, Button.class, b -> b.getText().toString().equals("1")) != null);
        find(room, Button.class, b -> b.getText().toString().equals("1")).performClick();
        DocumentActivity sale = Robolectric.buildActivity(DocumentActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        DocumentActivityTest.awaitSale(sale);
        sale.productsView.getChildAt(0).performClick();
        sale.productsView.getChildAt(2).performClick();
        // The product on the second line, index 1, is the one that will be moved.
        String moved = sale.getDocument().getLines().get(1).getProductName();
        sale.onBackPressed();
        waitFor(sale::isFinishing);

        // Change table on table 1, then table 3: its lines and the free table's new sale
        room.refreshState();
        waitFor(() -> find(room, Button.class, b -> b.getText().toString().equals("1\nTable occupied")) != null);
        find(room, Button.class, b -> b.getText().toString().equals("1\nTable occupied")).performLongClick();
        room.onMenuSelected(find(room, TableOptionsPopup.class, p -> true), TableOptionsPopup.TABLE_SHIFT);
        // The room asks for a target table, which shows as the SelectTargetTable message, before
        // table 3 can be chosen.
        waitFor(() -> find(room, TextView.class, t -> t.getText().toString().equals(MsgCloud.getMessage("SelectTargetTable"))) != null);
        find(room, Button.class, b -> b.getText().toString().equals("3")).performClick();
        // Choosing table 3 starts the screen that moves lines between the two tables.
        SplitTablesActivity tables = Robolectric.buildActivity(SplitTablesActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        waitFor(() -> find(tables, Button.class, b -> b.getText().toString().contains(moved)) != null);
        // The line is chosen by a button whose text contains its product name, then saved.
        find(tables, Button.class, b -> b.getText().toString().contains(moved)).performClick();
        find(tables, Button.class, b -> b.getText().toString().equals("Save")).performClick();
        waitFor(tables::isFinishing);
        assertTrue(tables.isFinishing());

        // table 3 now holds the moved line, table 1 the other
        room.refreshState();
        waitFor(() -> find(room, Button.class, b -> b.getText().toString().equals("3\nTable occupied")) != null);
        find(room, Button.class, b -> b.getText().toString().equals("3\nTable occupied")).performClick();
        DocumentActivity third = Robolectric.buildActivity(DocumentActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        DocumentActivityTest.awaitSale(third);
        // Table 3's sale must hold exactly the one moved line.
        assertEquals(1, third.getDocument().getLines().size());
        assertEquals(moved, third.getDocument().getLines().get(0).getProductName());
    }
}
