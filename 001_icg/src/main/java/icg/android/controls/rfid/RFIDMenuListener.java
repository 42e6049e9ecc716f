/*
 * Told which menu button was clicked, by its id and sender.
 */
package icg.android.controls.rfid;

public interface RFIDMenuListener {
    void onMenuButtonClick(Object sender, int buttonId);
}
