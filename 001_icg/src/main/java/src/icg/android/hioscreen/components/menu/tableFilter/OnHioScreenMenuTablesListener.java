package src.icg.android.hioscreen.components.menu.tableFilter;

/** Told when a table of the menu's table filter is pressed. */
public interface OnHioScreenMenuTablesListener {
    default void onHioScreenMenuTablesPressed(String tableId) {}
}
