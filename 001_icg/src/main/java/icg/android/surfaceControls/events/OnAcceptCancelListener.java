/*
 * Receives the sender, an id and whether it was accepted or cancelled.
 */
package icg.android.surfaceControls.events;

public interface OnAcceptCancelListener {
    void onAcceptCancelListener(Object sender, int id, boolean accepted, boolean cancelled);
}
