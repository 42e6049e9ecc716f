package icg.android.popups.optionsPopup;

/** The option chosen in an OptionsPopup (id -5 when its cancel button was pressed). */
public interface OnOptionsPopupListener {
    default void onOptionSelected(OptionsPopup sender, int id, String caption, Object data) {
        onOptionSelected(id, caption, data);
    }

    default void onOptionSelected(int id, String caption, Object data) {
    }

    default void onMultipleOptionSelected(OptionsPopup sender, java.util.List<Object> options) {
    }
}
