package icg.android.controls.form;

public interface OnFormEventListener {
    /** value: the check box's new value, or the combo's touched area (1 the clear icon, 0 the rest). */
    void onFormEvent(Object sender, FormEventType eventType, int id, Object value);
}
