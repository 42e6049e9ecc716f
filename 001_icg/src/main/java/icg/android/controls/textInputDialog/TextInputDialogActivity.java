package icg.android.controls.textInputDialog;

import android.os.Bundle;

import icg.android.keyboardInput.keyboardInputActivity;

/** Asks for a text under the title given in the extra "title"; it comes back as "value" (see keyboardInputActivity). */
public class TextInputDialogActivity extends keyboardInputActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("caption", getIntent().getStringExtra("title"));
        super.onCreate(savedInstanceState);
    }
}
