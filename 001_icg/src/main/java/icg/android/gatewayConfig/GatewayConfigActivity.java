package icg.android.gatewayConfig;

import android.os.Bundle;
import android.widget.Button;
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
 * signature and tip settings. Close leaves.
 */
public class GatewayConfigActivity extends GuiceActivity implements OnGatewayControllerListener {

    @Inject
    GatewayController controller;

    private TextView detailView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        messageView = new TextView(this);
        layout.addView(messageView);
        Button close = new Button(this);
        close.setText(MsgCloud.getMessage("Close"));
        close.setOnClickListener(v -> finish());
        layout.addView(close);
        setContentView(layout);

        controller.setOnGatewayControllerListener(this);
        controller.loadGateway();
    }

    @Override
    public void onGatewayChanged(GatewayDevice device) {
        String text = device.getModel() == null || device.getModel().isEmpty() ? "-" :
                device.getModel() + "\n" + MsgCloud.getMessage("Connection") + ": " + device.getConnection()
                        + "\nUSA: " + device.isUSA() + "\nSignature: " + device.isSignatureCapture()
                        + "\nTips: " + device.getTipPercentage1() + "% " + device.getTipPercentage2() + "% " + device.getTipPercentage3() + "%";
        runOnUiThread(() -> detailView.setText(text));
    }

    @Override
    public void onGatewaySaved() {
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> messageView.setText(ex.getMessage()));
    }
}
