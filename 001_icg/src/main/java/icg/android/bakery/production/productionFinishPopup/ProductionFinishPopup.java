/*
 * Shows a hidden popup where the user confirms a finished production and can edit its unit count.
 * The constructor builds two tables: a five-row column holding a caption, the product name, a
 * separator line, a units caption and the units text box, and a bottom-aligned table that centres
 * the accept button. setProduct fills the name and units, and handleSoftKey routes typed keys into
 * the units box. Accept hides the popup and then passes command 74 to the listener given to
 * setListener. Grid cell clicks carrying a LabelDesign are forwarded as command 70.
 */
package icg.android.bakery.production.productionFinishPopup;

import android.content.Context;
import android.view.View;

import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.production.Production;

import java.text.DecimalFormat;

public class ProductionFinishPopup extends FormLayout implements CommandListener, GridViewerListener {

    /**
     * Scaled popup size; the column widths of both tables are derived from WINDOW_WIDTH.
     */
    public static final int WINDOW_WIDTH = ScreenHelper.scale(460);
    public static final int WINDOW_HEIGHT = ScreenHelper.scale(290);

    /**
     * Ids under which controls are registered; getLabelView/getTextBox look them up by id, and
     * onCommand switches on them.
     */
    private final int PRODUCTNAME = 101;
    private final int BUTTON_ACCEPT = 104;
    private final int EDIT_UNITS = 106;
    
    private final DecimalFormat df = new DecimalFormat("#.####");
    private CommandListener listener;

    public ProductionFinishPopup(Context context) {
        super(context);

        this.setClickable(true);
        this.setBackground(0xFF4F4F4F, 0xFF333333, ScreenHelper.scale(10));

        // The single column is the popup width less 40 scaled units, e.g. 460 - 40 = 420 at scale
        // 1. The five row heights match the five controls placed in rows 0 to 4 below.
        FormTable table0 = addTable()
                .setMargin(ScreenHelper.scale(20), ScreenHelper.scale(20), 0, 0)
                .setDefaultCellPadding(0)
                .setColumns(WINDOW_WIDTH - ScreenHelper.scale(40))
                .setRows(
                        ScreenHelper.scale(45),
                        ScreenHelper.scale(28),
                        ScreenHelper.scale(15),
                        ScreenHelper.scale(40),
                        ScreenHelper.scale(60)
                );

        addLabelView(1).setTextSize(ScreenHelper.scale(22)).setTextColor(0xffffffff).setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("ProductionFinished"))
                .setTablePosition(table0, 0, 0);

        // Left empty here; setProduct fills it with the product name.
        addLabelView(PRODUCTNAME).setTextSize(ScreenHelper.scale(24)).setTextColor(0xffffffff).setTextAlignment(Alignment.LEFT)
                .setCaption("").setBold(true)
                .setTablePosition(table0, 0, 1);

        addLine(3).setLineType(CustomLine.LineType.HORIZONTAL).setVAlignment(VAlignment.CENTER)
                .setLineColor(0xffffffff).setTablePosition(table0, 0, 2);

        addLabelView(8).setTextSize(ScreenHelper.scale(18)).setTextColor(0xffffffff).setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("Units"))
                .setTablePosition(table0, 0, 3);


        // This popup is registered as the listener; onCommand answers EDIT_UNITS by reselecting
        // the whole value.
        addTextBox(EDIT_UNITS).setListener(this).setTextBoxStyle(CustomTextBox.TextBoxStyle.INPUT_LIGHT)
                .setTextAlignment(Alignment.RIGHT).setTextSize(ScreenHelper.scale(32)).setBoldText(true)
                .setTablePosition(table0, 0, 4);

        //ACCEPT BUTTON
        FormTable table = addTable()
                .setVerticalAlignment(VAlignment.BOTTOM)
                .setMargin(0, 0, 0, ScreenHelper.scale(12))
                .setDefaultCellPadding(5)
                .setColumns(WINDOW_WIDTH / 2 - ScreenHelper.scale(160) / 2, ScreenHelper.scale(160))
                .setRows(ScreenHelper.scale(55));

        // Column 0 is half the width minus half the button, so the 160-unit button sits centred:
        // at scale 1, 230 - 80 = 150, and the button spans 150 to 310 of 460.
        addTextButton(BUTTON_ACCEPT).setText(MsgCloud.getMessage("Accept"))
                .setPressedBackColor(0xFFC2D89A).setPressedTextColor(0xFF35522A)
                .setBackColor(0xFFDDDDDD).setTextColor(0xFF000000)
                .setListener(this).setTablePosition(table, 1, 0);

        // Starts hidden; accepting calls hide() to return it to this state.
        this.setVisibility(View.INVISIBLE);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    /**
     * production must be non-null. The units value is shown as its String.valueOf text and then
     * selected, so the first typed key replaces it rather than appending.
     */
    public void setProduct(Production production) {
        getLabelView(PRODUCTNAME).setCaption(production.getProductName());
        getTextBox(EDIT_UNITS).setText(String.valueOf(production.units));
        getTextBox(EDIT_UNITS).selectText();
    }

    @Override
    public void onCommand(int commandId, Object sender) {
        switch (commandId) {
            case BUTTON_ACCEPT:
                // The popup hides before the listener runs, so the listener's handling of command
                // 74 starts with the popup already closed.
                hide();
                listener.onCommand(74, null);
                break;
            case EDIT_UNITS:
                // Reselects the value on each EDIT_UNITS command, so new input again overwrites
                // the whole number.
                getTextBox(EDIT_UNITS).selectText();
                break;
        }
    }

    @Override
    public void onCellClick(Object sender, int commandId, Object cellData) {
        // Clicks are dropped when no listener is set or when the cell data is not a LabelDesign.
        if (listener != null && cellData instanceof LabelDesign) {
            LabelDesign labelDesign = (LabelDesign) cellData;
            listener.onCommand(70, labelDesign);
        }
    }

    /**
     * Soft-keyboard text always goes to the units box, whatever control has focus.
     */
    public void handleSoftKey(String text) {
    	getTextBox(EDIT_UNITS).handleSoftKey(text);
    }    
}
