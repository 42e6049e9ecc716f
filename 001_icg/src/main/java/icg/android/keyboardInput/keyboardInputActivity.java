/*
 * Builds in code a screen with a caption, one edit field and Cancel/Accept buttons, sets the field
 * up from the launching intent's extras, and hands the text back through the activity result.
 * Accept, the keyboard's action key, Cancel and Back each call setResult before finish, so the
 * caller gets either RESULT_OK with data or RESULT_CANCELED with none.
 */
package icg.android.keyboardInput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * Asks the user for one value with the keyboard. Extras: caption, defaultValue, isNumeric,
 * passwordMode, maxLength, and isHorizontal / isConfiguration (the landscape screens ask in
 * landscape). Accepting returns RESULT_OK with the typed text in the extra "value"; cancelling
 * returns RESULT_CANCELED and no data.
 */
public class keyboardInputActivity extends Activity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Either flag alone forces landscape; with neither set, ScreenHelper is not called and the
        // orientation stays as the system chooses.
        if (intent.getBooleanExtra("isHorizontal", false) || intent.getBooleanExtra("isConfiguration", false))
            ScreenHelper.setActivityOrientation(this, true);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);

        TextView caption = new TextView(this);
        caption.setText(intent.getStringExtra("caption"));
        caption.setTextSize(22);
        layout.addView(caption);

        editText = new EditText(this);
        editText.setSingleLine(true);
        // A numeric field also accepts a decimal part through the decimal flag; any other field is
        // plain text.
        int type = intent.getBooleanExtra("isNumeric", false) ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_TEXT;
        // The password variation has to match the class chosen above. Type still equals
        // TYPE_CLASS_TEXT only for a text field, so a numeric field gets the number password
        // variation instead.
        if (intent.getBooleanExtra("passwordMode", false))
            type |= type == InputType.TYPE_CLASS_TEXT ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_NUMBER_VARIATION_PASSWORD;
        // A memo (observations, comments) takes several lines.
        if (intent.getBooleanExtra("isMemo", false)) {
            // The multi-line flag and setSingleLine(false) go together and undo the single-line
            // setting made when the field was created; the field then shows at least four lines.
            type |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            editText.setSingleLine(false);
            editText.setMinLines(4);
        }
        editText.setInputType(type);
        // A missing, zero or negative maxLength leaves the length unlimited. A positive one, e.g.
        // 10, makes the LengthFilter drop whatever would take the text past ten characters.
        int maxLength = intent.getIntExtra("maxLength", 0);
        if (maxLength > 0)
            editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        String defaultValue = intent.getStringExtra("defaultValue");
        // Selecting the whole default value makes the first key typed replace it instead of
        // appending to it.
        if (defaultValue != null) {
            editText.setText(defaultValue);
            editText.selectAll();
        }
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Any editor action accepts the value whatever its actionId, the same as the Accept
        // button.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            accept();
            return true;
        });
        layout.addView(editText);

        LinearLayout buttons = new LinearLayout(this);
        buttons.setGravity(Gravity.END);
        FlatButton cancelButton = new FlatButton(this, null);
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        cancelButton.setOnButtonClickListener(sender -> cancel());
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
        Intent data = new Intent();
        // The text goes back as typed, untrimmed and possibly empty; the callers in this program
        // trim it themselves.
        data.putExtra("value", editText.getText().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Back takes the cancel path, so the caller sees RESULT_CANCELED and no data.
     */
    @Override
    public void onBackPressed() {
        cancel();
    }
}
