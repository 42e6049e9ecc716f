/*
 * Lays out a 400 by 100 table at (10, 20) and checks cell bounds, given as column, row, column
 * span and row span.
 */
package icg.android.bakery.controls.custom.customTable;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A fill column takes what the fixed and percentage columns leave; spans join cells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomTableTest {
    @Test
    public void fillColumnTakesTheRest() {
        // The fixed column takes 10..110 and the 25% column takes 100 of the 400, at 310..410. The
        // fill column gets the 200 between them, less 5 on each side: 115..305.
        CustomTable table = new CustomTable().addColumn(100, 0, 0).addFillColumn(5, 5).addPercentageColumn(25d, 0, 0)
                .addRows(50, 50).calculateLayout(new Rect(10, 20, 410, 120));
        assertEquals(new Rect(115, 20, 305, 70), table.getCellBounds(1, 0, 1, 1));
        assertEquals(new Rect(310, 70, 410, 120), table.getCellBounds(2, 1, 1, 1));
        assertEquals(new Rect(10, 20, 305, 120), table.getCellBounds(0, 0, 2, 2));
    }
}
