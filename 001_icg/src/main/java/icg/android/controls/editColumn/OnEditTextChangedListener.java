package icg.android.controls.editColumn;

/**
 * Told of the text typed in a form's edit columns. The dynamic fields edit their values through
 * their combos (OnRelativeLayoutFormListener), so they tell it nothing.
 */
public interface OnEditTextChangedListener {
}
