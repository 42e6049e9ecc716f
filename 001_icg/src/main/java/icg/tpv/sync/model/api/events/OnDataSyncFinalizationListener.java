/*
 * Single callback, onFinish, taking no arguments and returning nothing.
 */
package icg.tpv.sync.model.api.events;

public interface OnDataSyncFinalizationListener {
    void onFinish();
}
