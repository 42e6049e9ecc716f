/*
 * Lists the delivery notes handed over by the controller, one row each with serie and number,
 * customer, and net amount with the currency's initials, plus a Print button. The button's id is
 * DELIVERY_NOTES_PRINT, so its click goes to the listener unchanged and the controller prints the
 * notes. configureLayout must run before drawing for the currency initials to appear, since the
 * template reads them at draw time.
 */
package icg.android.bakery.delivery.deliveryNotesFrame;

import static icg.android.controls.ScreenHelper.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerColumnList;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.bakery.delivery.model.DeliveryCommand;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.Document;

import java.text.DecimalFormat;
import java.util.List;

/** The delivery notes made: serie and number, customer and net amount each, and Print. */
public class DeliveryNotesFrame extends FormLayout implements CommandListener {

    private static final int TITLE = 1, NOTES = 2;

    private CommandListener listener;
    private final GridViewer notesGrid;
    /**
     * Stays empty when the configuration has no default currency or initials, leaving a trailing
     * space after the amount.
     */
    private String currencyInitials = "";

    public DeliveryNotesFrame(Context context) {
        super(context);
        setBackground(0xfff0f0f0, 0xff999999, scale(5));
        // Row 0 holds the title and Print; row 1 holds the grid across both columns.
        FormTable table = addTable().setMargin(scale(10), scale(10)).setDefaultCellPadding(5)
                .setColumns(scale(500), scale(200))
                .setRows(scale(55), scale(480));
        addLabelView(TITLE).setTextSize(scale(22)).setBold(true).setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("DeliveryNotes")).setTablePosition(table, 0, 0);
        addTextButton(DeliveryCommand.DELIVERY_NOTES_PRINT).setText(MsgCloud.getMessage("Print")).setListener(this).setTablePosition(table, 1, 0);
        notesGrid = addGridViewer(NOTES).setTablePosition(table, 0, 1);
        table.getItem(NOTES).columnSpan = 2;
        notesGrid.setTemplate(new Template());
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void configureLayout(Rect bounds, IConfiguration configuration) {
        if (configuration.getDefaultCurrency() != null && configuration.getDefaultCurrency().getInitials() != null)
            currencyInitials = configuration.getDefaultCurrency().getInitials();
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    public void setDeliveryNotes(List<Document> deliveryNotes) {
        // The controller passes the processor's running list, so it holds every note made since
        // the screen opened.
        notesGrid.setDatasource(deliveryNotes);
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // Commands reach nothing until setListener is called.
        if (listener != null)
            listener.onCommand(commandId, data);
    }

    /**
     * Not static, so that it can read the frame's currency initials.
     */
    private class Template extends GridViewerTemplateBase implements IGridViewerTemplate {
        private GridViewerColumnList columns;
        /**
         * Two decimals with the default locale's symbols: 12.5 prints as 12.50, or 12,50 where the
         * comma is the separator.
         */
        private final DecimalFormat amount = new DecimalFormat("0.00");

        @Override
        public GridViewerColumnList getColumns() {
            if (columns == null) {
                columns = new GridViewerColumnList();
                columns.addColumn(0, scale(200), Layout.Alignment.ALIGN_NORMAL, false, true);
                columns.addColumn(1, scale(300), Layout.Alignment.ALIGN_NORMAL, false, true);
                // The amount column is aligned to the opposite side, so amounts line up at their
                // end.
                columns.addColumn(2, scale(180), Layout.Alignment.ALIGN_OPPOSITE, false, true);
            }
            return columns;
        }

        @Override
        public int getRowHeight(Object dataContext) {
            return scale(45);
        }

        @Override
        public void draw(Canvas canvas, GridViewerRow row, int yPos) {
            getColumns();
            if (row.dataContext instanceof Document) {
                Document note = (Document) row.dataContext;
                drawBackground(canvas, row, yPos, Color.WHITE);
                // A note in serie A numbered 15 shows as A/15.
                drawLabel(canvas, row, columns.getColumn(0), yPos, note.getHeader().getSerie() + "/" + note.getHeader().number, true);
                // Falls back to the customer id when no customer object is attached.
                drawLabel(canvas, row, columns.getColumn(1), yPos, note.getHeader().getCustomer() != null ? note.getHeader().getCustomer().getName() : String.valueOf(note.getHeader().customerId));
                drawLabel(canvas, row, columns.getColumn(2), yPos, amount.format(note.getHeader().getNetAmount()) + " " + currencyInitials);
            }
        }
    }
}
