/*
 * Opens SerialNumberActivity for a document line of 3 units, once for batch numbers and once for
 * serial numbers. Each time it collects the screen's EditText fields, fills some of them and calls
 * accept. It then reads the DocumentLineSerialNumberList returned in the result intent's
 * "serialNumbers" extra.
 */
package icg.android.serialNumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import icg.android.start.SeededPos;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumberList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A line's batches (one row with the line's units) and its serial numbers (a row a unit; empty rows are not returned). */
@RunWith(RobolectricTestRunner.class)
public class SerialNumberActivityTest {

    /**
     * Pre-order depth-first walk, so the list follows the layout's order and row indexes below
     * match the screen's rows.
     */
    static List<EditText> edits(View root) {
        List<EditText> found = new ArrayList<>();
        if (root instanceof EditText)
            found.add((EditText) root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(edits(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    /**
     * The line and the mode travel as intent extras, as the activity is started by the rest of the
     * app.
     */
    private static SerialNumberActivity open(boolean batches) {
        DocumentLine line = new DocumentLine();
        line.setUnits(3);
        line.lineNumber = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialNumberActivity.class)
                .putExtra("selectedLine", line).putExtra("isEditingBatchNumbers", batches);
        return Robolectric.buildActivity(SerialNumberActivity.class, intent).setup().get();
    }

    @Test
    public void batchesAndSerialNumbersAreReturned() throws Exception {
        SeededPos.seed();
        SerialNumberActivity batches = open(true);
        List<EditText> rows = edits(batches.findViewById(android.R.id.content));
        // Batch mode shows a single row: a field for the batch number and a field for the units,
        // filled with the line's 3 units as 3.0.
        assertEquals(2, rows.size());
        assertEquals("3.0", rows.get(1).getText().toString());
        rows.get(0).setText("L42");
        batches.accept();
        DocumentLineSerialNumberList batch = (DocumentLineSerialNumberList) shadowOf(batches).getResultIntent().getSerializableExtra("serialNumbers");
        assertEquals(Activity.RESULT_OK, shadowOf(batches).getResultCode());
        assertEquals("L42", batch.getList().get(0).getBatchNumber());
        // A delta of 0 requires the total to be exactly 3.
        assertEquals(3, batch.getTotalUnits(), 0);

        SerialNumberActivity serials = open(false);
        rows = edits(serials.findViewById(android.R.id.content));
        // Serial mode gives a field for each unit, so 3 units give 3 rows.
        assertEquals(3, rows.size());
        rows.get(0).setText("SN1");
        // The middle row is left empty to check that it is dropped.
        rows.get(2).setText("SN3");
        serials.accept();
        DocumentLineSerialNumberList numbers = (DocumentLineSerialNumberList) shadowOf(serials).getResultIntent().getSerializableExtra("serialNumbers");
        assertEquals(2, numbers.getList().size());
        assertEquals("SN3", numbers.getList().get(1).getSerialNumber());
        // Position is the row's zero-based index, so the third row keeps position 2 even though
        // the empty second row is skipped.
        assertEquals(2, numbers.getList().get(1).position);
    }
}
