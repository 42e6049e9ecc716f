package icg.tpv.sync.model.api;

/** State of a synchronization with the central server. */
public enum ESyncState {
    RUNNING,
    STOPPING,
    STOPPED
}
