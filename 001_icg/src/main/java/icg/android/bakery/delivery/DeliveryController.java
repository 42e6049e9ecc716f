/*
 * Routes the delivery screen's commands to the order processor, its order datasource and the print
 * helpers, and switches the activity's order, batch and delivery note frames. It registers itself
 * as the processor's listener on construction, so loaded orders, built notes and errors come back
 * here. Loaded orders and built notes are posted to the UI thread before they touch the frames.
 * setActivity must be called before commands or callbacks arrive, since most paths use the
 * activity.
 */
package icg.android.bakery.delivery;

import android.content.Context;

import icg.android.bakery.delivery.model.DeliveryCommand;
import icg.android.bakery.delivery.model.OrderProcessor;
import icg.android.bakery.delivery.model.OrderProcessorListener;
import icg.android.bakery.print.BakeryPrintManagement;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.distribution.command.CommandListener;
import icg.android.print.PrintManagement;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The delivery screen's controller: the day's orders in the delivery frame (choose customers, give
 * batches, print the customer and product lists), the delivery notes made of the chosen orders in
 * the notes frame, and their printing. The processor's calls arrive on a worker thread.
 */
public class DeliveryController implements CommandListener, OrderProcessorListener, OnPrintManagementListener {

    private final OrderProcessor processor;
    private DeliveryActivity activity;

    @Inject
    public DeliveryController(OrderProcessor processor) {
        this.processor = processor;
        // The processor passes this listener on to its datasource, so order loads also report
        // here.
        processor.setListener(this);
    }

    public void setActivity(DeliveryActivity activity) {
        this.activity = activity;
    }

    public OrderProcessor getProcessor() {
        return processor;
    }

    @Override
    public Context getContext() {
        // Null until setActivity runs.
        return activity;
    }

    @Override
    public void onCommand(int command, Object data) {
        switch (command) {
            case DeliveryCommand.DELIVERY_NEXT_DATE:
                // Moves the day and starts a reload on a worker thread; the new orders arrive
                // through onOrdersLoaded.
                processor.getOrderDatasource().addDays(1);
                break;
            case DeliveryCommand.DELIVERY_PREVIOUS_DATE:
                processor.getOrderDatasource().addDays(-1);
                break;
            case DeliveryCommand.DELIVERY_CUSTOMER:
                if (data instanceof OrderToServe) {
                    OrderToServe order = (OrderToServe) data;
                    // The choice lives on the order itself, not in the grid; refreshing with this
                    // order also shows its products.
                    order.isSelected = !order.isSelected;
                    activity.frame.refresh(order);
                }
                break;
            case DeliveryCommand.BATCH_SELECTION:
                // a line kept by batches asks for its batch; the batch frame answers with none
                if (data instanceof OrderToServeLine) {
                    activity.frame.hide();
                    activity.batchFrame.show((OrderToServeLine) data);
                } else {
                    // No line means the batch frame closed through Accept or Cancel; refreshing
                    // with null redraws the current products so a new batch shows.
                    activity.batchFrame.hide();
                    activity.frame.show();
                    activity.frame.refresh(null);
                }
                break;
            case DeliveryCommand.DELIVERY_LIST_PRINT:
                // Prints the units per product of the chosen orders, or of all loaded orders when
                // none is chosen.
                showResult(BakeryPrintManagement.printDeliveryList(activity.configuration, activity,
                        processor.getOrderDatasource().getDeliveryLines(), processor.getOrderDatasource().getDeliveryDate()));
                break;
            case DeliveryCommand.DELIVERY_PRINT:
                // Prints every loaded order of the day, chosen or not.
                showResult(BakeryPrintManagement.printCustomerList(activity.configuration, activity,
                        processor.getOrderDatasource().getOrders(), processor.getOrderDatasource().getDeliveryDate()));
                break;
            case DeliveryCommand.DELIVERY_SERVE:
                // Runs within this call; success switches to the notes frame through
                // onDeliveryNotesBuilt, and a failure is shown through onException.
                processor.buildDeliveryNotes();
                break;
            case DeliveryCommand.DELIVERY_NOTES_PRINT:
                printDeliveryNotes();
                break;
        }
    }

    /** Prints each delivery note made on the default printer; stops at the first that fails. */
    public void printDeliveryNotes() {
        // The processor's list holds every note made since the screen opened, so notes from
        // earlier Serve presses are printed again.
        for (Document deliveryNote : processor.getDeliveryNotes()) {
            PrintResult result = PrintManagement.printDocument(this, deliveryNote, activity.configuration, true);
            if (!result.isPrintJobOK()) {
                // Only the first failure is shown; the notes after it are not printed.
                showResult(result);
                return;
            }
        }
    }

    public void returnToDeliveryFrame() {
        activity.deliveryNotesFrame.hide();
        activity.batchFrame.hide();
        activity.frame.show();
        // Replaces the order list with a fresh load from the service; the result arrives through
        // onOrdersLoaded.
        processor.getOrderDatasource().load();
    }

    private void showResult(PrintResult result) {
        if (!result.isPrintJobOK())
            activity.showException(result.getErrorMessage());
    }

    @Override
    public void onOrdersLoaded(Date deliveryDate, List<OrderToServe> orders) {
        // The datasource calls this from its loading thread, so the frame is updated on the UI
        // thread.
        activity.runOnUiThread(() -> activity.frame.setOrders(deliveryDate, orders));
    }

    @Override
    public void onDeliveryNotesBuilt(List<Document> deliveryNotes) {
        activity.runOnUiThread(() -> {
            activity.frame.hide();
            activity.batchFrame.hide();
            activity.deliveryNotesFrame.setDeliveryNotes(deliveryNotes);
            activity.deliveryNotesFrame.show();
        });
    }

    @Override
    public void onException(Exception ex) {
        activity.showException(ex.getMessage());
    }
}
