package src.icg.android.hioscreen.components.snackbar;

import icg.android.hioScreen.classes.HioScreenAction;

/** Told when the snackbar's undo is pressed for the action it shows. */
public interface OnHioScreenActionListener {
    default void onUndoAction(HioScreenAction action) {}
}
