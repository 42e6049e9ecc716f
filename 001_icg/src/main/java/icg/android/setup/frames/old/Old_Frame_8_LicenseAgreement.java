/*
 * Shows a license agreement screen with a scrolling Old_LicenseViewer on the left and an
 * acceptance check box and accept button on the right. The button starts disabled and follows the
 * check box state. Pressing it asks the activity to show frame 4, so setActivity must be called
 * before then.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.setup.SetupActivity;
import icg.android.setup.frames.ISetupFrame;

public class Old_Frame_8_LicenseAgreement extends RelativeLayoutForm implements ISetupFrame {

	private SetupActivity activity;

	private final int BUTTON_OK = 50;
	private Old_LicenseViewer licenseViewer;
	private FlatButton acceptButton;
	
	public Old_Frame_8_LicenseAgreement(Context context, AttributeSet attrs){
		super(context, attrs);
		
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		int py = 20, px = 50;
		addLabel(3, px, py, "CONTRATO LICENCIA DE USO", 350, FontType.BEBAS, 40, -9393819);
		addLine(1, px, 65, ScreenHelper.screenWidth - 50, 65, -6710887);

		py = 90;
		licenseViewer = new Old_LicenseViewer(context, attrs);
		
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		licenseViewer.setLayoutParams(p);
		licenseViewer.setId(0);
		// setSize resizes through the layout params set just above; without params,
		// Old_LicenseViewer.setSize does nothing.
		addCustomView(201, px, py, licenseViewer);
		licenseViewer.setSize(580, 510);
		
		px = 730;
		py = 110;
		
		// The only check box on the form, which is why checkChanged does not look at the id.
		addCheckBox(101, px, py, "He leído, y acepto el contrato de licencia de uso", 600);


		py += 90;
		
		acceptButton = new FlatButton(context, attrs);
		addCustomView(BUTTON_OK, 1080, py, acceptButton);
		acceptButton.setSize(120, 44);
		acceptButton.setCaption("Aceptar");
		acceptButton.setEnabled(false);
		acceptButton.setOnButtonClickListener(this);
	}
	
	public void setActivity(SetupActivity activity) {
		this.activity = activity;
	}
	
	public void updateLayout() {
		
	}
	
	@Override
	protected void checkChanged(int id, boolean selected){
		// Any check box change toggles the button; invalidate forces a redraw with the new state.
		acceptButton.setEnabled(selected);
		acceptButton.invalidate();
	}
	
	@Override
	protected void buttonClick(int id){
		if (id == BUTTON_OK)
			activity.showFrame(4);
	}

}
