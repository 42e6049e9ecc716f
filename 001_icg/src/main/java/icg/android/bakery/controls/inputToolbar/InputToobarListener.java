package icg.android.bakery.controls.inputToolbar;

/** Told of the input toolbar's commands and of the text typed in its boxes (by the box's command id). */
public interface InputToobarListener {
    void onCommand(int commandId, Object data);

    void onTextChanged(int id, String text);

    void onTextEnterDone(int id);
}
