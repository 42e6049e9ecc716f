/*
 * Loads the POS configuration's first CashDro device, or a fresh one when the list is empty, into
 * CashdroEditor and shows the editor's copy in four fields. save writes the fields back into the
 * editor's device and calls editor.save. The editor reports back through onConfigurationSaved or
 * onException, which post their text to the message label on the UI thread.
 */
package icg.android.cashdro;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.cashdro.CashdroEditor;
import icg.tpv.business.models.cashdro.OnCashdroEditorListener;
import icg.tpv.entities.cloud.CashdroDevice;

import javax.inject.Inject;

/**
 * The POS's CashDro (its first one, or a new one): address, port, user and password. Save sends it
 * to the central server and keeps it in the POS (CashdroEditor); Close leaves.
 */
public class CashdroConfigurationActivity extends GuiceActivity implements OnCashdroEditorListener {

    @Inject
    CashdroEditor editor;

    private EditText addressEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText passwordEdit;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isKilledByOS()) {
            finish();
            return;
        }
        CashdroDevice device = configuration.getCashdroConfiguration().getList().isEmpty()
                ? new CashdroDevice() : configuration.getCashdroConfiguration().getList().get(0);
        editor.setOnCashdroEditorListener(this);
        editor.setConfiguration(configuration.getShop().shopId, configuration.getPos().posId, device);
        // The fields are filled from the editor's device rather than the one passed in, and save
        // later writes into that same object.
        CashdroDevice edited = editor.getConfiguration();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText("CashDro");
        layout.addView(title);
        addressEdit = field(layout, "IP", edited.getIPAddress(), InputType.TYPE_CLASS_TEXT);
        // A port of zero or less is shown as an empty field.
        portEdit = field(layout, MsgCloud.getMessage("Port"), edited.getPort() > 0 ? String.valueOf(edited.getPort()) : "", InputType.TYPE_CLASS_NUMBER);
        userEdit = field(layout, MsgCloud.getMessage("User"), edited.getUser(), InputType.TYPE_CLASS_TEXT);
        // The password variation hides the typed characters.
        passwordEdit = field(layout, MsgCloud.getMessage("Password"), edited.getPassword(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        messageView = new TextView(this);
        layout.addView(messageView);
        LinearLayout buttons = new LinearLayout(this);
        Button save = new Button(this);
        save.setText(MsgCloud.getMessage("Save"));
        save.setOnClickListener(v -> save());
        buttons.addView(save);
        Button close = new Button(this);
        close.setText(MsgCloud.getMessage("Close"));
        close.setOnClickListener(v -> finish());
        buttons.addView(close);
        layout.addView(buttons);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String hint, String value, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setText(value);
        layout.addView(edit);
        return edit;
    }

    public void save() {
        int port;
        try {
            // The port must be an integer: an empty field or "80a" shows the Port message and
            // nothing is saved, while "8080" goes on.
            port = Integer.parseInt(portEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            messageView.setText(MsgCloud.getMessage("Port"));
            return;
        }
        CashdroDevice device = editor.getConfiguration();
        // posId is set on the device again from the current POS before the connection fields are
        // written.
        device.posId = configuration.getPos().posId;
        device.setConnection(addressEdit.getText().toString().trim(), port, userEdit.getText().toString(), passwordEdit.getText().toString());
        // The message is cleared so an earlier Saved or error text does not remain while the save
        // runs.
        messageView.setText("");
        editor.save();
    }

    @Override
    public void onConfigurationSaved() {
        runOnUiThread(() -> messageView.setText(MsgCloud.getMessage("Saved")));
    }

    @Override
    public void onCashdroPaymentMeanCreated() {
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> messageView.setText(exception.getMessage()));
    }
}
