/*
 * Lays out two FormTables in a 460 by 300 form and checks the RelativeLayout parameters given to
 * the controls placed in their cells.
 */
package icg.android.bakery.controls.formLayout;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.tpv.entities.VAlignment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormLayoutTest {

    @Test
    public void controlsTakeTheirCellsLessThePadding() {
        FormLayout form = new FormLayout(RuntimeEnvironment.getApplication());
        FormTable top = form.addTable().setMargin(20, 20).setDefaultCellPadding(0).setColumns(300, 45).setRows(45, 28);
        // Column 0, row 1, spanning both columns: left 20, top 20 + 45 below the first row, width
        // 300 + 45 = 345.
        CustomLabelView title = form.addLabelView(1).setCaption("Print").setTablePosition(top, 0, 1).setColumnSpan(top, 2);
        // The table is aligned to the bottom with a bottom margin of 12, so its 55-high row starts
        // at 300 - 12 - 55, and padding 5 moves the button in by 5.
        FormTable bottom = form.addTable().setVerticalAlignment(VAlignment.BOTTOM).setMargin(20, 0, 0, 12)
                .setDefaultCellPadding(5).setColumns(150, 160).setRows(55);
        CustomTextButton accept = form.addTextButton(2).setText("Accept").setTablePosition(bottom, 1, 0);

        form.setLayout(0, 0, 460, 300);

        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        assertEquals(20, titleParams.leftMargin);
        assertEquals(20 + 45, titleParams.topMargin);
        assertEquals(345, titleParams.width);
        RelativeLayout.LayoutParams acceptParams = (RelativeLayout.LayoutParams) accept.getLayoutParams();
        assertEquals(20 + 150 + 5, acceptParams.leftMargin);
        assertEquals(300 - 12 - 55 + 5, acceptParams.topMargin);
        // Padding 5 on each side gives width 160 - 10 = 150 and height 55 - 10 = 45.
        assertEquals(150, acceptParams.width);
        assertEquals(45, acceptParams.height);
    }
}
