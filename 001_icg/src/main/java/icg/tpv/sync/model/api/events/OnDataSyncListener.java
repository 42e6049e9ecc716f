/*
 * Single query, isSyncStopping, answering a boolean with no arguments.
 */
package icg.tpv.sync.model.api.events;

public interface OnDataSyncListener {
    boolean isSyncStopping();
}
