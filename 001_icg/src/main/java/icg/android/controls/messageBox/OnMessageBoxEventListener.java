/*
 * Callback receiving a message box's button id and whether it accepts.
 */
package icg.android.controls.messageBox;

public interface OnMessageBoxEventListener {
    void onMessageBoxResult(int messageBoxId, boolean result, int option);
}
