/*
 * Rebuilds its form on each setPrinters call: a title label, then one check box per printer, whose
 * id is FIRST_PRINTER plus the printer's index. A toggled box is mapped back through that index to
 * the array kept from the last setPrinters call. The printer is then passed to the editor with an
 * off line flag that is the inverse of the check.
 */
package icg.android.kitchenPrinters;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.tpv.business.models.devices.KitchenPrintersEditor;
import icg.tpv.business.models.kitchenPrint.KitchenPrintersController;
import icg.tpv.entities.devices.PrinterDevice;

/**
 * The POS's kitchen printers, one check box each (checked: on line), named by their situation; a change goes
 * to the kitchen printers editor.
 */
public class KitchenPrintersFrame extends RelativeLayoutForm {

    private static final int TITLE = 1, FIRST_PRINTER = 100;

    private PrinterDevice[] printers = new PrinterDevice[0];
    private KitchenPrintersEditor editor;

    public KitchenPrintersFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditor(KitchenPrintersEditor editor) {
        this.editor = editor;
    }

    public void setPrinters(PrinterDevice[] printers, String title) {
        this.printers = printers;
        clear();
        addLabel(TITLE, 40, 20, title, 600, FontType.SEGOE_LIGHT_BOLD, 28, Color.DKGRAY);
        for (int i = 0; i < printers.length; i++) {
            PrinterDevice printer = printers[i];
            // Rows are 60 apart starting at y 80, so the third printer sits at 200; a null device
            // name prints as empty.
            addCheckBox(FIRST_PRINTER + i, 40, 80 + i * 60, KitchenPrintersController.getKitchenSituationName(null, printer.situation)
                    + ": " + (printer.getDeviceName() == null ? "" : printer.getDeviceName()) + "  " + printer.getIpAddress(), 700);
            initializeCheckBoxValue(FIRST_PRINTER + i, !printer.isOffLine);
        }
    }

    @Override
    protected void checkChanged(int id, boolean value) {
        int index = id - FIRST_PRINTER;
        // Ids outside the printer range, such as TITLE, are ignored, as are all changes while
        // there is no editor.
        if (editor != null && index >= 0 && index < printers.length)
            editor.setOffLine(printers[index], !value);
    }
}
