package src.icg.android.hioscreen.connection.messages;

/** Why a kitchen screen closes its connection to the next one. */
public enum DisconnectionCause {
    RECALCULATE_NEIGHBORS
}
