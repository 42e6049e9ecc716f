/*
 * Lays out a six-column form: previous, date and next with three action buttons on top, then an
 * orders grid on the left and the shown order's lines on the right. Buttons carry DeliveryCommand
 * ids, so their clicks and grid taps are forwarded unchanged to one listener, the controller.
 * Chosen and served state are read from each OrderToServe at draw time, so refresh only has to
 * redraw after the controller changes them. One Template class draws both grids, picking the
 * layout by the row's data type.
 */
package icg.android.bakery.delivery.deliveryFrame;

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
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.gridViewer.GridViewerRow;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.controls.gridViewer.GridViewerTemplateBase;
import icg.android.bakery.controls.gridViewer.IGridViewerTemplate;
import icg.android.bakery.delivery.model.DeliveryCommand;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The day's orders to serve: the delivery day with previous / next, the orders (a tap chooses or
 * leaves a customer and shows the order's products), the products of the order shown (a product
 * kept by batches asks for its batch), and the buttons to print the customer list, print the
 * products to take out and serve the chosen orders.
 */
public class DeliveryFrame extends FormLayout implements CommandListener, GridViewerListener {

    /**
     * Ids of the frame's non-button items; the buttons use DeliveryCommand values as ids instead.
     */
    private static final int DATE = 1, ORDERS_HEADER = 2, ORDERS = 3, LINES_HEADER = 4, LINES = 5;

    private CommandListener listener;
    private final GridViewer ordersGrid, linesGrid;
    private OrderToServe shownOrder;

    public DeliveryFrame(Context context) {
        super(context);
        setBackground(0xfff0f0f0, 0xff999999, scale(5));
        // The first three columns hold the date bar and the orders area; the last three hold the
        // action buttons and the lines area.
        FormTable table = addTable().setMargin(scale(10), scale(10)).setDefaultCellPadding(5)
                .setColumns(scale(60), scale(300), scale(60), scale(200), scale(200), scale(200))
                .setRows(scale(55), scale(40), scale(480));

        // The button id is the command id, so onCommand can forward it without translation.
        addTextButton(DeliveryCommand.DELIVERY_PREVIOUS_DATE).setText("<").setListener(this).setTablePosition(table, 0, 0);
        addLabelView(DATE).setTextSize(scale(22)).setBold(true).setTextAlignment(Alignment.CENTER).setTablePosition(table, 1, 0);
        addTextButton(DeliveryCommand.DELIVERY_NEXT_DATE).setText(">").setListener(this).setTablePosition(table, 2, 0);
        addTextButton(DeliveryCommand.DELIVERY_PRINT).setText(MsgCloud.getMessage("Customers")).setListener(this).setTablePosition(table, 3, 0);
        addTextButton(DeliveryCommand.DELIVERY_LIST_PRINT).setText(MsgCloud.getMessage("Products")).setListener(this).setTablePosition(table, 4, 0);
        addTextButton(DeliveryCommand.DELIVERY_SERVE).setText(MsgCloud.getMessage("Serve")).setBackColor(0xff6b853d)
                .setPressedBackColor(0xff35522a).setTextColor(0xffffffff).setListener(this).setTablePosition(table, 5, 0);

        addGridHeaderViewer(ORDERS_HEADER, new OrdersHeader(context));
        // The header sits in row 1 over the orders grid in row 2, both spanning three columns.
        table.getItem(ORDERS_HEADER).row = 1;
        table.getItem(ORDERS_HEADER).columnSpan = 3;
        // Grid selection is off; a tap instead toggles OrderToServe.isSelected through the
        // controller, and the template draws that flag.
        ordersGrid = addGridViewer(ORDERS).setSelectionType(GridViewerSelectionType.NONE).setListener(this);
        ordersGrid.setTablePosition(table, 0, 2);
        table.getItem(ORDERS).columnSpan = 3;
        ordersGrid.setTemplate(new Template());

        addGridHeaderViewer(LINES_HEADER, new DeliveryProductHeader(context));
        // Row 1, columns 3 to 5, above the lines grid placed in row 2 at the same columns.
        table.getItem(LINES_HEADER).row = 1;
        table.getItem(LINES_HEADER).column = 3;
        table.getItem(LINES_HEADER).columnSpan = 3;
        linesGrid = addGridViewer(LINES).setListener(this);
        linesGrid.setTablePosition(table, 3, 2);
        table.getItem(LINES).columnSpan = 3;
        linesGrid.setTemplate(new Template());
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void configureLayout(Rect bounds) {
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
    }

    public void setOrders(Date deliveryDate, List<OrderToServe> orders) {
        // Shows the day as day/month/year with two-digit day and month.
        getLabelView(DATE).setCaption(new SimpleDateFormat("dd/MM/yyyy").format(deliveryDate));
        ordersGrid.setDatasource(orders);
        // Shows the first order's products by default; an empty day gets an empty list, so the
        // lines grid has no rows.
        shownOrder = orders.isEmpty() ? null : orders.get(0);
        linesGrid.setDatasource(shownOrder == null ? new ArrayList<>() : shownOrder.lines);
    }

    /** Redraws the orders, showing the products of the order given (the same ones when none). */
    public void refresh(OrderToServe order) {
        // With null, as sent after the batch frame closes, the products grid keeps its data and is
        // only redrawn to pick up a changed batch.
        if (order != null) {
            shownOrder = order;
            linesGrid.setDatasource(order.lines);
        }
        ordersGrid.invalidate();
        linesGrid.invalidate();
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // Commands reach nothing until setListener is called.
        if (listener != null)
            listener.onCommand(commandId, data);
    }

    @Override
    public void onCellClick(Object sender, int column, Object cellData) {
        // A tap in any column counts; lines of products not kept by batches are ignored.
        if (cellData instanceof OrderToServe)
            onCommand(DeliveryCommand.DELIVERY_CUSTOMER, cellData);
        else if (cellData instanceof OrderToServeLine && ((OrderToServeLine) cellData).useBatch)
            onCommand(DeliveryCommand.BATCH_SELECTION, cellData);
    }

    /** An order as check, customer, city and number (grey once served); a product as units, batch and name. */
    private static class Template extends GridViewerTemplateBase implements IGridViewerTemplate {
        private GridViewerColumnList columns;

        @Override
        public GridViewerColumnList getColumns() {
            // Built once on first use; draw calls getColumns first so this field is set before it
            // is read.
            if (columns == null) {
                columns = new GridViewerColumnList();
                columns.addColumn(0, scale(90), Layout.Alignment.ALIGN_NORMAL, false, true);
                columns.addColumn(1, scale(200), Layout.Alignment.ALIGN_NORMAL, false, true);
                columns.addColumn(2, scale(160), Layout.Alignment.ALIGN_NORMAL, false, true);
                columns.addColumn(3, scale(160), Layout.Alignment.ALIGN_NORMAL, false, true);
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
            if (row.dataContext instanceof OrderToServe) {
                OrderToServe order = (OrderToServe) row.dataContext;
                // A served order is grey whether chosen or not; otherwise it is green when chosen
                // and white when not.
                drawBackground(canvas, row, yPos, order.deliveryNoteId != null ? 0xffdddddd : order.isSelected ? 0xffd6e4c0 : Color.WHITE);
                // The check column shows X for an order that is chosen or already served.
                drawLabel(canvas, row, columns.getColumn(0), yPos, order.isSelected || order.deliveryNoteId != null ? "X" : "", true);
                drawLabel(canvas, row, columns.getColumn(1), yPos, order.customerName);
                drawLabel(canvas, row, columns.getColumn(2), yPos, order.city);
                drawLabel(canvas, row, columns.getColumn(3), yPos, order.getNumber());
            } else if (row.dataContext instanceof OrderToServeLine) {
                OrderToServeLine line = (OrderToServeLine) row.dataContext;
                drawBackground(canvas, row, yPos, Color.WHITE);
                drawLabel(canvas, row, columns.getColumn(0), yPos, getUnitsAsString(line.units), true);
                // A batch-kept line still without a batch shows '?', other products show blank;
                // Serve refuses while any chosen line still has no batch.
                drawLabel(canvas, row, columns.getColumn(1), yPos, line.useBatch ? (line.batch == null ? "?" : line.batch) : "");
                drawLabel(canvas, row, columns.getColumn(2), yPos, line.productName);
            }
        }
    }
}
