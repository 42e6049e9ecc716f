/*
 * Full-screen activity that hosts a main menu and three frames sharing one rectangle, with the
 * injected DeliveryController as the listener of every frame. onCreate hands the controller this
 * activity before building the views. It leaves the delivery frame shown and the notes and batch
 * frames hidden, then loads the order datasource last. Menu options are routed to controller
 * calls. showException and hideKeyboard are helpers for showing errors and dismissing the
 * keyboard.
 */
package icg.android.bakery.delivery;

import icg.guice.GuiceActivity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.delivery.batchFrame.BatchFrame;
import icg.android.bakery.delivery.deliveryFrame.DeliveryFrame;
import icg.android.bakery.delivery.deliveryNotesFrame.DeliveryNotesFrame;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

@AndroidEntryPoint(GuiceActivity.class)
public class DeliveryActivity extends Hilt_DeliveryActivity implements OnMenuSelectedListener {

    @Inject
    public DeliveryController controller;
    @Inject
    public IConfiguration configuration;
    @Inject
    public User user;
    public RelativeLayout layout;
    public MainMenuDelivery mainMenu;
    public DeliveryFrame frame;
    public DeliveryNotesFrame deliveryNotesFrame;
    public BatchFrame batchFrame;
    public MessageBox messageBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.production_delivery);

        this.layout = (RelativeLayout) findViewById(R.id.layout);
        this.messageBox = (MessageBox) this.findViewById(R.id.messageBox);

        // The controller gets the activity before any frame registers it as listener.
        this.controller.setActivity(this);

        this.mainMenu = new MainMenuDelivery(this, null);
        layout.addView(this.mainMenu);
        this.mainMenu.setDefaultLayout();
        this.mainMenu.setOnMenuSelectedListener(this);

        // Shared by all three frames: left edge at scale(5), top at scale(70), extending to the
        // screen's right and bottom edges.
        Rect frameRect = new Rect(ScreenHelper.scale(5), ScreenHelper.scale(70), ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        this.frame = new DeliveryFrame(this);
        layout.addView(this.frame);
        this.frame.configureLayout(frameRect);
        this.frame.setListener(controller);

        this.deliveryNotesFrame = new DeliveryNotesFrame(this);
        layout.addView(deliveryNotesFrame);
        deliveryNotesFrame.configureLayout(frameRect, configuration);
        deliveryNotesFrame.setListener(controller);
        // Starts hidden, so only the delivery frame shows at first.
        deliveryNotesFrame.hide();

        this.batchFrame = new BatchFrame(this);
        layout.addView(batchFrame);
        batchFrame.configureLayout(frameRect);
        batchFrame.setListener(controller);
        batchFrame.hide();

        // Runs only after all frames exist and are wired to the controller.
        controller.getProcessor().getOrderDatasource().load();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case 1:
                finish();
                break;
            case 3:
                controller.printDeliveryNotes();
                break;
            case 4:
                controller.getProcessor().buildDeliveryNotes();
                break;
            case 6:
                controller.returnToDeliveryFrame();
        }
    }

    public void showException(final String errorMessage) {
        // Posts to the UI thread so it can be called from any thread. The title is the "Warning"
        // text from MsgCloud.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), errorMessage));
    }

    /**
     * Does nothing when no view has focus. Otherwise it hides the keyboard for that view's window
     * and clears its focus.
     */
    public void hideKeyboard() {
        View editTextView = this.getCurrentFocus();
        if (editTextView != null) {
            InputMethodManager inputMethodmanager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodmanager.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
            editTextView.clearFocus();
        }
    }
}
