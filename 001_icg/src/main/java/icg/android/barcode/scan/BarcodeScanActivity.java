/*
 * Builds its whole layout in code: a caption, a single-line text field and a row of Cancel and
 * Accept buttons in a vertical LinearLayout. Accept and any editor action on the keyboard both go
 * through accept, which hands back the trimmed text and closes the activity.
 */
package icg.android.barcode.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.cloud.messages.MsgCloud;

/**
 * Stand-in for the camera scan of a barcode or QR code (the camera can't be had here): the code is
 * typed in or handed over as a scanner would, and returned as the scan's result (extra
 * SCAN_DATA_RESULT, RESULT_OK); Cancel returns RESULT_CANCELED.
 */
public class BarcodeScanActivity extends Activity {

    /**
     * Created in onCreate and read by accept.
     */
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, not scaled to the screen.
        layout.setPadding(30, 30, 30, 30);

        TextView caption = new TextView(this);
        caption.setText(MsgCloud.getMessage("Barcode"));
        caption.setTextSize(22);
        layout.addView(caption);

        code = new EditText(this);
        code.setSingleLine(true);
        code.setInputType(InputType.TYPE_CLASS_TEXT);
        code.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Every editor action, Done or Enter from a scanner acting as a keyboard, accepts the
        // code; returning true consumes the event.
        code.setOnEditorActionListener((v, actionId, event) -> {
            accept();
            return true;
        });
        layout.addView(code);

        LinearLayout buttons = new LinearLayout(this);
        // Gravity.END puts the buttons at the end edge of the row.
        buttons.setGravity(Gravity.END);
        FlatButton cancelButton = new FlatButton(this, null);
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        cancelButton.setOnButtonClickListener(sender -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        buttons.addView(cancelButton);
        FlatButton okButton = new FlatButton(this, null);
        okButton.setCaption(MsgCloud.getMessage("Accept"));
        okButton.setGreenStyle();
        okButton.setOnButtonClickListener(sender -> accept());
        buttons.addView(okButton);
        layout.addView(buttons);

        setContentView(layout);
    }

    private void accept() {
        // The text is trimmed, and an empty field still returns RESULT_OK with an empty string.
        setResult(RESULT_OK, new Intent().putExtra("SCAN_DATA_RESULT", code.getText().toString().trim()));
        finish();
    }
}
