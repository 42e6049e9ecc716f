/*
 * Shows a titled form with a separator line and a hardware viewer. The frame listens to the viewer
 * itself, and a selected item tells the activity which hardware profile to apply.
 */
package icg.android.hardwareConfig.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.setup.frames.HardwareViewer;
import icg.cloud.messages.MsgCloud;

public class FrameHardwareSelection extends RelativeLayoutForm {

	private HardwareViewer selectorViewer;
	private HardwareConfigActivity activity;

	/**
	 * Id under which the viewer is added to the form.
	 */
	private final int VIEWER=100;

	public FrameHardwareSelection(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        setFocusable(true);
        setFocusableInTouchMode(true);

        int px=40;
        int py=20;
		addLabel(1, px, py, MsgCloud.getMessage("TerminalSelection").toUpperCase(), 500, FontType.BEBAS, 40, 0xFF70A965);

		//separator line
		py+=45;
		// Coordinates are scaled by hand here; the line runs from the scaled left margin to the
		// screen width minus a scaled 45, so it spans the screen at any resolution.
		addLineScaled(2, ScreenHelper.getScaled(px), ScreenHelper.getScaled(py), //starts
				ScreenHelper.screenWidth - ScreenHelper.getScaled(45), ScreenHelper.getScaled(py), //ends
				0xFF999999);

		selectorViewer = new HardwareViewer(context, attrs);
		// Registering the frame makes viewer selections arrive in onItemSelected below.
		selectorViewer.setOnItemSelectedListener(this);
		addCustomView(VIEWER, 40, 100, selectorViewer);		
	}

	public void setActivity(HardwareConfigActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemSelected(Object sender, int areaId, Object context) {
		// The selection context is cast directly, so the viewer must pass a HardwareItem as
		// context.
		HardwareViewer.HardwareItem item = (HardwareViewer.HardwareItem)context; 
		
		// Only these two item ids change hardware; any other id is ignored. setActivity must
		// have been called first.
		switch (item.id) {
		case HardwareViewer.HIOPOS_DEVICE: // HioPos T508A
			activity.setHioPosT508A();
			break;
		case HardwareViewer.TABLET_DEVICE: // tablet
			activity.setTabletHardware();
			break;
		}
	}
}
