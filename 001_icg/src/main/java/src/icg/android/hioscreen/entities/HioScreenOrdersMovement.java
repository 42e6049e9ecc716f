package src.icg.android.hioscreen.entities;

/** Where an order moves in the kitchen screen's list. */
public enum HioScreenOrdersMovement {
    previous, next, first, last
}
