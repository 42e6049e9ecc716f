/*
 * Receives the id of the tapped, enabled total toolbar button.
 */
package icg.android.document.totalToolbar;

public interface OnTotalToolbarListener {
	void onTotalToolbarButtonClick(int buttonId);
}
