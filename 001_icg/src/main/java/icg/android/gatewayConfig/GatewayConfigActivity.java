/*
 * Shows the POS's card payment gateway and lets the user edit its model, URL and source key on a
 * vertical form built in code. onCreate builds the views, registers this activity as the
 * controller's listener and then asks the controller to load the gateway. The controller reports
 * back through onGatewayChanged, onGatewaySaved or onException. Each view update goes through
 * runOnUiThread, so these callbacks may arrive on any thread. Save copies the trimmed field texts
 * into the editor's current gateway and asks the editor to save it.
 */
package icg.android.gatewayConfig;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.devices.GatewayController;
import icg.tpv.business.models.devices.OnGatewayControllerListener;
import icg.tpv.entities.devices.GatewayDevice;

import javax.inject.Inject;

/**
 * The POS's card payment gateway as it is configured (GatewayController): its model, connection,
 * signature and tip settings. Its model, the address of a web service gateway and the shop's
 * source key may be typed; Save stores them on the POS's gateway device (made when it has none),
 * which the configuration then uses. Close leaves.
 */
public class GatewayConfigActivity extends GuiceActivity implements OnGatewayControllerListener {

    /**
     * Supplies the gateway and its editor, and calls this activity back with loads, saves and
     * errors.
     */
    @Inject
    GatewayController controller;

    private TextView detailView;
    private TextView messageView;
    private EditText modelField, urlField, sourceKeyField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS reports true, the activity closes before any view is built or any
        // controller call is made.
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText("Gateway");
        layout.addView(title);
        detailView = new TextView(this);
        layout.addView(detailView);
        modelField = field(layout, "Model");
        urlField = field(layout, "URL");
        sourceKeyField = field(layout, "Source key");
        messageView = new TextView(this);
        layout.addView(messageView);
        Button save = new Button(this);
        save.setText(MsgCloud.getMessage("Save"));
        save.setOnClickListener(v -> save());
        layout.addView(save);
        Button close = new Button(this);
        close.setText(MsgCloud.getMessage("Close"));
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        setContentView(layout);

        // The listener is set before loadGateway, so the report of the loaded gateway reaches this
        // activity.
        controller.setOnGatewayControllerListener(this);
        controller.loadGateway();
    }

    /**
     * Each field is appended to the layout in call order, so the order of the calls in onCreate is
     * the on-screen order.
     */
    private EditText field(LinearLayout layout, String hint) {
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine();
        layout.addView(field);
        return field;
    }

    public void save() {
        GatewayDevice device = controller.getEditor().getCurrentGateway();
        // With no current gateway in the editor, Save does nothing. Blank fields are stored as
        // empty strings after trimming.
        if (device == null)
            return;
        device.setModel(modelField.getText().toString().trim());
        device.setUrl(urlField.getText().toString().trim());
        device.setSourceKey(sourceKeyField.getText().toString().trim());
        controller.getEditor().save();
    }

    @Override
    public void onGatewayChanged(GatewayDevice device) {
        runOnUiThread(() -> {
            modelField.setText(device.getModel());
            urlField.setText(device.getUrl());
            sourceKeyField.setText(device.getSourceKey());
        });
        // Shows "-" when the model is null or empty. Otherwise it shows the model followed by one
        // line per setting; tips of 10, 15 and 20 read "Tips: 10% 15% 20%".
        String text = device.getModel() == null || device.getModel().isEmpty() ? "-" :
                device.getModel() + "\n" + MsgCloud.getMessage("Connection") + ": " + device.getConnection()
                        + "\nUSA: " + device.isUSA() + "\nSignature: " + device.isSignatureCapture()
                        + "\nTips: " + device.getTipPercentage1() + "% " + device.getTipPercentage2() + "% " + device.getTipPercentage3() + "%";
        runOnUiThread(() -> detailView.setText(text));
    }

    @Override
    public void onGatewaySaved() {
        // The configuration's POS devices are reloaded before the confirmation is shown.
        configuration.loadPosDevices();
        runOnUiThread(() -> messageView.setText(MsgCloud.getMessage("Save") + ": " + modelField.getText()));
    }

    @Override
    public void onException(Exception ex) {
        // Any failure from the controller is shown as its message text only.
        runOnUiThread(() -> messageView.setText(ex.getMessage()));
    }
}
