/*
 * Callback reporting that an item moved from one position to another position.
 */
package icg.android.controls.recyclerview;

public interface OnItemMovedListener {
	void onItemMoved(int fromPosition, int toPosition);
}
