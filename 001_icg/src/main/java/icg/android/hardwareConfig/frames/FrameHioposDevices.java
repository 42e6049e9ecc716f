/*
 * Shows back and front device images, places a Test button over each component, and offers two
 * radio-style checkboxes for the device model. Button clicks go to the activity's test methods.
 * Checkbox changes call the matching activity setter and clear the other box, so the pair acts as
 * a radio group. setActivity must be called before any click or check change, and setHioPosModel
 * sets the initial checkbox state from a model code.
 */
package icg.android.hardwareConfig.frames;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class FrameHioposDevices extends RelativeLayoutForm {

	
	private HardwareConfigActivity activity;
	
	/**
	 * Ids 100 and up are matched in buttonClick; the 200 ids belong to the model checkboxes and
	 * are also used with findViewById.
	 */
	private final int BUTTON_PRINTER=100;
	private final int BUTTON_CARD_READER=101;
	private final int BUTTON_FINGERPRINT_READER=102;
	private final int BUTTON_DISPLAY=103;
	private final int BUTTON_CASHDRAWER=104;
	private final int BUTTON_SCANNER=105;
	private final int CHECKBOX_GRAPHIC_MODE=106;
	
	private final int BUTTON_HIOPOS_T508A=200;
	private final int BUTTON_HIOPOS_T508A_Q=201;
	
	public FrameHioposDevices(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        setFocusable(true);
        setFocusableInTouchMode(true);

        // x1 places the back image and x2 the front image; y values stay fixed.
        int x1=0, x2=0, y1=20, y2=270;
		// Resolutions other than 16:9 and 4:3 leave both x values at 0.
		switch (ScreenHelper.screenResolution) {
		case RES16_9:
			x1=150;
			x2=580;
			break;
		case RES4_3:
			x1=10;
			x2=440;
			break;
		}

		addImageView(0, x1, y1, ImageLibrary.INSTANCE.getImage(R.drawable.hiopos_back));
        
    	// Labels and buttons are offset from x1 or x2, so they move with their image when the
    	// resolution changes.
    	addLabel(1, x1+370, 15, MsgCloud.getMessage("Display"), 150, FontType.SEGOE_LIGHT_BOLD, 20, 0xFF000000);

    	FlatButton b = addFlatButton(BUTTON_DISPLAY, x1+366, 44, 100, 37, MsgCloud.getMessage("Test"));
    	b.setGreenStyle();
		
    	addLabel(1, x1+325, 290, MsgCloud.getMessage("Scanner"), 150, FontType.SEGOE_LIGHT_BOLD, 20, 0xFF000000);

    	addFlatButton(BUTTON_SCANNER, x1+321, 314, 100, 37, MsgCloud.getMessage("Test")).setGreenStyle();
		
    	addLabel(1, x1+190, 395, MsgCloud.getMessage("Cashdrawer"), 150, FontType.SEGOE_LIGHT_BOLD, 20, 0xFF000000);

    	addFlatButton(BUTTON_CASHDRAWER, x1+187, 420, 100, 37, MsgCloud.getMessage("Test")).setGreenStyle();
		
		addImageView(4, x2, y2, ImageLibrary.INSTANCE.getImage(R.drawable.hiopos_front));

    	addLabel(1, x2+380, 265, MsgCloud.getMessage("Printer"), 150, FontType.SEGOE_LIGHT_BOLD, 20, 0xFF000000);
    	addFlatButton(BUTTON_PRINTER, x2+376, 294, 100, 37, MsgCloud.getMessage("Test")).setGreenStyle();
				
    	addLabel(3, x2+450, 485, MsgCloud.getMessage("FingerprintReader"), 150, FontType.SEGOE_LIGHT_BOLD, 20, 0xFF000000);
    	
		addLabel(5, x2+390, 575, MsgCloud.getMessage("CardReader"), 150, FontType.SEGOE_LIGHT_BOLD, 20, 0xFF000000);
    	addFlatButton(BUTTON_CARD_READER, x2+387, 599, 100, 37, MsgCloud.getMessage("Test")).setGreenStyle();
		
		//Hardware models
		x2=ScreenHelper.screenWidth-ScreenHelper.getScaled(230); //from the right side
		y2=ScreenHelper.getScaled(70);
		FormCheckBox cb = addCheckBox(BUTTON_HIOPOS_T508A, x2, y2, "T508A", 200);
		cb.setRadioButtonStyle();
		
		// The second checkbox sits 50 units below the first, and that gap is not scaled.
		cb = addCheckBox(BUTTON_HIOPOS_T508A_Q, x2, y2+50, "T508A(Q)", 200);
		cb.setRadioButtonStyle();
	}
	
	public void setActivity(HardwareConfigActivity activity) {
		this.activity = activity;		
	}
	
	/**
	 * Clears both boxes, then checks the one for code 11 (T508A) or 12 (T508A(Q)); any other code
	 * leaves both unchecked.
	 */
	public void setHioPosModel(int hioPosModel) {
		FormCheckBox radioT508A = (FormCheckBox)findViewById(BUTTON_HIOPOS_T508A);
		FormCheckBox radioT508A_Q = (FormCheckBox)findViewById(BUTTON_HIOPOS_T508A_Q);
		
		radioT508A.initializeValue(false);
		radioT508A_Q.initializeValue(false);
			
		switch (hioPosModel) {
		case 11: // HioPos T508A
			radioT508A.initializeValue(true);
			break;
		case 12: // HioPos T508A(Q)
			radioT508A_Q.initializeValue(true);
			break;
		}		
	}

	@Override
	protected void buttonClick(int buttonId) {		
		// Ids with no case here, such as the checkboxes, do nothing on click.
		switch (buttonId) {
		case BUTTON_PRINTER:
			activity.executePrinterTest();
			break;			
		case BUTTON_CARD_READER:
			activity.executeCardReaderTest();
			break;
		case BUTTON_DISPLAY:
			activity.executeDisplayTest();
			break;
		case BUTTON_CASHDRAWER:
			activity.executeCashDrawerTest();
			break;
		case BUTTON_SCANNER:
			activity.executeScannerTest();
			break;
		}				
	}
	
	@Override
	protected void checkChanged(int buttonId, boolean isChecked) {
		FormCheckBox radioT508A_Q;
		FormCheckBox radioT508A;
		
		// The activity setter is called whatever isChecked is, so unchecking a box also selects
		// that model.
		switch (buttonId) {
		
		case BUTTON_HIOPOS_T508A:
			activity.setHioPosT508A();  

			radioT508A_Q = (FormCheckBox)findViewById(BUTTON_HIOPOS_T508A_Q);
			// Clearing the other box gives radio-group behaviour, so only one model stays checked.
			radioT508A_Q.initializeValue(false);
			break;
			
		case BUTTON_HIOPOS_T508A_Q:
			activity.setHioPosT508A_Q();
			
			radioT508A = (FormCheckBox)findViewById(BUTTON_HIOPOS_T508A);
			radioT508A.initializeValue(false);
			break;
		}
		
	
		
	}
}
