package icg.android.hardwareConfig.devicesViewer;

import icg.android.controls.customViewer.CustomViewerButton;

public interface OnDevicesViewerListener {
	void onDeviceFieldClick(int deviceField, Object device);
	void onCheckButtonSelected(int checkId, boolean checked);
	void onTestButtonClick(int deviceType, CustomViewerButton button);
	void onDeleteButtonClick(int deviceType);
}
