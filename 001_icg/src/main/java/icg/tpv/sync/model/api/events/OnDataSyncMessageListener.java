/*
 * Single callback receiving one text message through onMessageSent.
 */
package icg.tpv.sync.model.api.events;

public interface OnDataSyncMessageListener {
    void onMessageSent(String message);
}
