/*
 * Receives what the devices viewer reports: field codes with their device, checks with their part,
 * and Test and Delete by device type. Only field, Test and Delete clicks must be implemented. An
 * unhandled part-aware check falls through to the plain form, which ignores it.
 */
package icg.android.hardwareConfig.devicesViewer;

import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;

public interface OnDevicesViewerListener {
	void onDeviceFieldClick(int deviceField, Object device);
	default void onCheckButtonSelected(int checkId, boolean checked) { }
	/** A check of a device's part (the order tickets printer's or another). */
	default void onCheckButtonSelected(CustomViewerPart part, int checkId, boolean checked) { onCheckButtonSelected(checkId, checked); }
	default void onButtonClick(int buttonId) { }
	void onTestButtonClick(int deviceType, CustomViewerButton button);
	void onDeleteButtonClick(int deviceType);
}
