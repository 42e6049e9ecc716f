/*
 * Menu callbacks with empty default bodies, so implementers override only the events they need.
 */
package src.icg.android.hioscreen.components.menu;

public interface HioscreenMenuListener {
    default void onHioScreenMenuButtonPressed(int id) {
    }

    default void onHioScreenMenuTablePressed(String tableId) {

    }

    default void onHioScreenMenuSearchPressed(boolean filterIsActive) {

    }
}
