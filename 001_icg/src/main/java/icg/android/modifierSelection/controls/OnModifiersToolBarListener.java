/*
 * Tells the owner of the modifiers toolbar that its delete key was touched.
 */
package icg.android.modifierSelection.controls;

public interface OnModifiersToolBarListener {
    void onToolbarDeleteClick();
}
