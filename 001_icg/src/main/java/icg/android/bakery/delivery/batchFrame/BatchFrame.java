/*
 * Shows one order line's product and an editable batch field fed by an on-screen numeric keyboard.
 * show(line) must be called first. Accept writes the typed text into that line's batch, and both
 * Accept and Cancel hand control back by sending BATCH_SELECTION with no data to the listener,
 * which the controller reads as closing the batch frame.
 */
package icg.android.bakery.delivery.batchFrame;

import static icg.android.controls.ScreenHelper.scale;

import android.content.Context;
import android.graphics.Rect;

import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.delivery.model.DeliveryCommand;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.document.OrderToServeLine;

/**
 * The batch of a product served: the product, its batch typed on the keyboard and Accept, which
 * gives the line its batch and tells the listener (BATCH_SELECTION with no line); Cancel leaves it.
 */
public class BatchFrame extends FormLayout implements CommandListener, OnSoftKeyClickedListener {

    /**
     * Ids of the frame's own controls; Accept and Cancel come back as these ids in onCommand.
     */
    private static final int PRODUCT = 1, BATCH = 2, ACCEPT = 3, CANCEL = 4;

    private CommandListener listener;
    private OrderToServeLine line;
    private final NumericKeyboard keyboard;

    public BatchFrame(Context context) {
        super(context);
        setBackground(0xfff0f0f0, 0xff999999, scale(5));
        FormTable table = addTable().setMargin(scale(20), scale(20)).setDefaultCellPadding(5)
                .setColumns(scale(200), scale(200))
                .setRows(scale(50), scale(55), scale(60));
        addLabelView(PRODUCT).setTextSize(scale(22)).setBold(true).setTextAlignment(Alignment.LEFT)
                .setTablePosition(table, 0, 0).setColumnSpan(table, 2);
        addTextBox(BATCH).setHint(MsgCloud.getMessage("Batch")).setTablePosition(table, 0, 1).setColumnSpan(table, 2);
        addTextButton(ACCEPT).setText(MsgCloud.getMessage("Accept")).setBackColor(0xff6b853d).setPressedBackColor(0xff35522a)
                .setTextColor(0xffffffff).setListener(this).setTablePosition(table, 1, 2);
        addTextButton(CANCEL).setText(MsgCloud.getMessage("Cancel")).setListener(this).setTablePosition(table, 0, 2);
        keyboard = addNumericKeyboard();
        keyboard.setOnSoftKeyClickedListener(this);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void configureLayout(Rect bounds) {
        setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
        // The keyboard's offset is set each time the layout is set.
        keyboard.setMargins(scale(460), scale(20));
    }

    public void show(OrderToServeLine line) {
        this.line = line;
        getLabelView(PRODUCT).setCaption(line.productName);
        // Prefills any existing batch, or an empty field, and selects it so the first key typed
        // replaces it.
        getTextBox(BATCH).setText(line.batch == null ? "" : line.batch);
        getTextBox(BATCH).selectText();
        show();
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Keyboard keys edit the batch field as if typed.
        getTextBox(BATCH).handleSoftKey(key);
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // An empty field keeps the line's previous batch, and the frame still closes below.
        if (commandId == ACCEPT && line != null && !getTextBox(BATCH).getText().isEmpty())
            line.batch = getTextBox(BATCH).getText();
        // Any other command id is ignored; without a listener, the frame stays open.
        if ((commandId == ACCEPT || commandId == CANCEL) && listener != null)
            listener.onCommand(DeliveryCommand.BATCH_SELECTION, null);
    }
}
