/*
 * Builds its screen in code: a menu with Receive and Cancel, a message line and a list of the
 * order's lines. onCreate hands the order id to the injected controller, which answers through the
 * PurchaseOrderControllerListener callbacks. Receive is enabled only after
 * onPurchaseOrderControllerInitialized has listed the lines. Receive then runs receiveAll,
 * recalculateOrder and saveOrder in that order, and finishes only when the save succeeds.
 */
package icg.android.documentReceive;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.database.models.documentReceive.DocumentReceiveController;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.orderReceive.PurchaseOrderController;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.util.UUID;

import javax.inject.Inject;

/**
 * Receives a purchase order (extra "orderId", the order's guid on the central server): its lines
 * with the units to receive; Receive takes every unit in, saves the purchase and closes with
 * RESULT_OK and the purchase's "documentId"; Cancel closes with RESULT_CANCELED.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class DocumentReceiveActivity extends Hilt_DocumentReceiveActivity implements OnMenuSelectedListener,
        PurchaseOrderController.PurchaseOrderControllerListener {

    public static final int MENU_RECEIVE = 1, MENU_CANCEL = 2;

    @Inject DocumentReceiveController controller;

    protected MainMenuBase mainMenu;
    private LinearLayout lines;
    private TextView message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mainMenu = new MainMenuBase(this, null);
        mainMenu.addItem(MENU_RECEIVE, MsgCloud.getMessage("Receive"), null);
        mainMenu.addItemRight(MENU_CANCEL, MsgCloud.getMessage("Cancel"), null);
        // Kept disabled until the controller reports the order loaded, so receiveAll cannot run
        // before initialization.
        mainMenu.setItemEnabled(MENU_RECEIVE, false);
        mainMenu.setOnMenuSelectedListener(this);
        layout.addView(mainMenu);
        message = new TextView(this);
        layout.addView(message);
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        layout.addView(lines);
        setContentView(layout);

        controller.setListener(this);
        controller.setReceivedUnitsOnTarget(false);
        // The "orderId" extra must be a UUID string; a missing or malformed one makes
        // UUID.fromString throw here.
        controller.initialize(UUID.fromString(getIntent().getStringExtra("orderId")));
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MENU_RECEIVE) {
            controller.receiveAll();
            controller.recalculateOrder();
            // When saveOrder returns false, the activity stays open and no result is set.
            if (controller.saveOrder()) {
                // The result carries the document id of the controller's order header as a string.
                setResult(RESULT_OK, new Intent().putExtra("documentId", controller.getOrder().getHeader().getDocumentId().toString()));
                finish();
            }
        } else if (menuId == MENU_CANCEL) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onPurchaseOrderControllerInitialized(Document purchase, Document order) {
        // The views are changed inside runOnUiThread, whatever thread the controller calls back
        // on.
        runOnUiThread(() -> {
            lines.removeAllViews();
            for (DocumentLine line : controller.getOrder().getLines()) {
                TextView row = new TextView(this);
                // Each line shows its description, or the product name when the description is
                // null or empty, followed by its units.
                row.setText((line.getDescription() == null || line.getDescription().isEmpty() ? line.getProductName() : line.getDescription()) + "  " + line.getUnits());
                lines.addView(row);
            }
            mainMenu.setItemEnabled(MENU_RECEIVE, true);
        });
    }

    @Override
    public void onNewPurchaseLineCreated(int position, int lineIndex, int unitIndex) {
    }

    @Override
    public void onOrderPriceLoaded() {
    }

    @Override
    public void onException(String errorMessage) {
        // Errors are only shown in the message line; the screen stays open.
        runOnUiThread(() -> message.setText(errorMessage));
    }
}
