/*
 * Shows self-checkout assistance in a fixed-size panel with a problem description, product name,
 * expected weight, actual weight, and accept and cancel buttons. updateState copies the texts from
 * an AssistancePanelState, hides both buttons, then shows and captions them according to stateId.
 * It also records in buttonOkType and buttonCancelType which action each button stands for, and
 * buttonClick dispatches on these to the activity's selfCheckoutController. setActivity must be
 * called before updateState handles state 1 and before any button is clicked.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.cloud.messages.MsgCloud;

public class SelfCheckoutAssistancePanel extends RelativeLayoutForm {

	private final int FONT_SIZE_TITLE = ScreenHelper.getScaled(20);
	private final int FONT_SIZE_PRODUCT = ScreenHelper.getScaled(22);
	private final int FONT_SIZE_NORMAL = ScreenHelper.getScaled(18);
	
	/**
	 * Control ids in the form; buttonClick receives the button ids 1005 and 1006.
	 */
	private final int LABEL_PROBLEM_DESCRIPTION = 1000;
	private final int LABEL_PRODUCT_NAME = 1001;
	private final int LABEL_EXPECTED_WEIGHT = 1002;
	private final int LABEL_ACTUAL_WEIGHT = 1003; 
	
	private final int BUTTON_CANCEL = 1005;
	private final int BUTTON_ACCEPT = 1006;	
	
	private final FlatButton cancelButton;	
	private final FlatButton acceptButton;		
	/**
	 * Records which controller action the cancel button runs; set together with the caption
	 * whenever updateState shows that button.
	 */
	private ButtonCancelType buttonCancelType;
	private ButtonOkType buttonOkType;
	
	private KioskAppActivity activity;	

	private enum ButtonOkType {
		Accept_Weigth,
		Accept_Deletion, 
		Accept_Product,
	}
	
	private enum ButtonCancelType {
		Cancel_Reading,
		Cancel_Deletion,
	}


	public SelfCheckoutAssistancePanel(Context context, AttributeSet attrs) {
		super(context, attrs);

		int left = ScreenHelper.getScaled(15);
		int top = ScreenHelper.getScaled(20);

		//panel size
		int width = ScreenHelper.getScaled(375);
		int height = ScreenHelper.getScaled(300);

		int panelBackColor = 0xFFFAFAFA;
		int panelBorderColor = 0xFF888888;

		// Background rectangle covering the whole panel with a 1-pixel border.
		addShapeScaled(0, 0, 0, width, height, panelBackColor, panelBorderColor, 1);

		// The description label is 100 pixels tall so it can hold more than one line, and the
		// product name starts 80 below it.
		addLabelScaled(LABEL_PROBLEM_DESCRIPTION, left, top, "", ScreenHelper.getScaled(350), FontType.SEGOE, FONT_SIZE_TITLE, Color.BLACK).setHeight(ScreenHelper.getScaled(100));
		top += ScreenHelper.getScaled(80);
		addLabelScaled(LABEL_PRODUCT_NAME, left, top, "", ScreenHelper.getScaled(350), FontType.SEGOE, FONT_SIZE_PRODUCT, Color.BLACK);
		top += ScreenHelper.getScaled(50);
		addLabelScaled(LABEL_EXPECTED_WEIGHT, left, top, "", ScreenHelper.getScaled(350), FontType.SEGOE, FONT_SIZE_NORMAL, Color.BLACK);
		top += ScreenHelper.getScaled(25);
		addLabelScaled(LABEL_ACTUAL_WEIGHT, left, top, "", ScreenHelper.getScaled(350), FontType.SEGOE, FONT_SIZE_NORMAL, Color.BLACK);
		
		left = ScreenHelper.getScaled(15);
		top = ScreenHelper.getScaled(230);
		int buttonWidth = ScreenHelper.getScaled(170);
		int buttonHeight = ScreenHelper.getScaled(50);

		// Both buttons start hidden and appear only through updateState; cancel sits 180 to the
		// right of the 170-wide accept button, leaving a 10-pixel gap.
		acceptButton = addFlatButtonScaled(BUTTON_ACCEPT, left, top, buttonWidth, buttonHeight, MsgCloud.getMessage("AcceptWeightOfNextProduct"));
		acceptButton.setGreenStyle();
		setControlVisibility(BUTTON_ACCEPT, false);
		
		cancelButton = addFlatButtonScaled(BUTTON_CANCEL, left + ScreenHelper.getScaled(180), top, buttonWidth, buttonHeight, MsgCloud.getMessage("CancelReading"));
		cancelButton.setRedStyle();
		setControlVisibility(BUTTON_CANCEL, false);	
	}
	
	public void setActivity(KioskAppActivity activity) {
		this.activity = activity;
	}	
	
	/**
	 * Restores the default captions, even if updateState had set different ones for the current
	 * state.
	 */
	public void refreshLanguage() {
		acceptButton.setCaption(MsgCloud.getMessage("AcceptWeightOfNextProduct"));
		cancelButton.setCaption(MsgCloud.getMessage("CancelReading"));
	}	

	public void updateState(SelfCheckoutController.AssistancePanelState state) {

		setLabelValue(LABEL_PROBLEM_DESCRIPTION, state.getProblemDescription());
		setLabelValue(LABEL_PRODUCT_NAME, state.getProductName());
		setLabelValue(LABEL_EXPECTED_WEIGHT, state.getExpectedWeight());
		setLabelValue(LABEL_ACTUAL_WEIGHT, state.getActualWeight());

		// Hiding both first means any stateId other than 1, 3 or 7 leaves no buttons visible.
		setControlVisibility(BUTTON_CANCEL, false);
		setControlVisibility(BUTTON_ACCEPT, false);
		
		// In state 0 the description is black when there is no product name, otherwise 0xFFB54B4B;
		// every other state uses 0xFFB54B4B.
		if (state.stateId == 0)
			setLabelColor(LABEL_PROBLEM_DESCRIPTION, state.getProductName().isEmpty() ? Color.BLACK : 0xFFB54B4B);
		else
			setLabelColor(LABEL_PROBLEM_DESCRIPTION, 0xFFB54B4B);
		
		switch (state.stateId) {
			case 1:
				cancelButton.setCaption(MsgCloud.getMessage("CancelReading"));
				buttonCancelType = ButtonCancelType.Cancel_Reading;				
				setControlVisibility(BUTTON_CANCEL, true);
				
				// Accepting without a weight check is offered only when the POS configuration
				// allows self-checkout without weight validation.
				if (activity.getConfiguration().getPosConfiguration().selfCheckoutWorkWithoutWeightValidation) {
					acceptButton.setCaption(MsgCloud.getMessage("AcceptProduct"));				
					buttonOkType = ButtonOkType.Accept_Product;		
					setControlVisibility(BUTTON_ACCEPT, true);					
				}
				break;
				
			case 3:
				// weight confirmation
				if (state.existsProductToConfirm) {
					buttonOkType = ButtonOkType.Accept_Weigth;	
					buttonCancelType = ButtonCancelType.Cancel_Reading;
					acceptButton.setCaption(MsgCloud.getMessage(state.areWeightOfProduct? "AcceptProduct" : "AcceptWeightOfNextProduct"));				
					cancelButton.setCaption(MsgCloud.getMessage("CancelReading"));			
					setControlVisibility(BUTTON_ACCEPT, true);
					setControlVisibility(BUTTON_CANCEL, true);
				}
				break;			
			
			case 7:
				// line deletion confirmation
				acceptButton.setCaption(MsgCloud.getMessage("Accept"));
				cancelButton.setCaption(MsgCloud.getMessage("Cancel"));	
				
				buttonOkType = ButtonOkType.Accept_Deletion;	
				buttonCancelType = ButtonCancelType.Cancel_Deletion;
				setControlVisibility(BUTTON_ACCEPT, true);
				setControlVisibility(BUTTON_CANCEL, true);
				break;
		}
	}

	@Override
	protected void buttonClick(int buttonId) {
		// Runs whichever action the last updateState assigned to the pressed button.
		switch (buttonId) {
			case BUTTON_CANCEL:
				switch (buttonCancelType) {
					case Cancel_Reading:
						activity.selfCheckoutController.cancelLastRead();
						break;
					case Cancel_Deletion:
						activity.selfCheckoutController.cancelLineDeletion();
						break;
					default:
						break;
				}
				break;
			case BUTTON_ACCEPT:
				switch (buttonOkType) {
					case Accept_Weigth:
						activity.selfCheckoutController.acceptWeightOfCurrentProduct();
						break;
					case Accept_Deletion:
						activity.selfCheckoutController.acceptLineDeletion();
						break;
					case Accept_Product:
						activity.selfCheckoutController.acceptProductWithoutWeightValidation();
						break;
				}
				break;
		default:
			break;
		}
	}	
}
