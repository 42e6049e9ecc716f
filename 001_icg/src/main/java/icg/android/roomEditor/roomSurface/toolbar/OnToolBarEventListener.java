/*
 * Callback interface for toolbar events: button clicks by id, rotation by angle, and check
 * toggles.
 */
package icg.android.roomEditor.roomSurface.toolbar;

public interface OnToolBarEventListener {
    public void onToolbarButtonClick(int buttonId);

    public void onRotation(int angle);

    public void onToolbarCheck(int checkId, boolean isChecked);

}
