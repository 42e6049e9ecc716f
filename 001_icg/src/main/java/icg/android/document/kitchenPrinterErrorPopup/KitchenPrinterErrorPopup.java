/*
 * Shows a modal window listing the situations whose kitchen printers failed, lets the user tick
 * each one as off-line, and reports the choice through OnKitchenPrinterErrorPopupListener.
 * setDataSource fills the embedded KitchenPrintersViewer with one row per map entry. Each tick
 * reaches onCheckChanged, which switches the left button caption between Retry and Accept. Either
 * button ends in onButtonClick, which hides the form and passes on the viewer's
 * situation-to-off-line map plus whether Retry was pressed. setLayout stretches the form over the
 * whole screen and recenters the inner controls.
 */
package icg.android.document.kitchenPrinterErrorPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.Map;

public class KitchenPrinterErrorPopup extends RelativeLayoutForm implements OnKitchenPrintersViewerListener {

	private ModalBackground background;
	private KitchenPrintersViewer viewer;
	private FlatButton retryButton;
	private FlatButton noPrintButton;
	
	private OnKitchenPrinterErrorPopupListener listener;
	
	/**
	 * Form control id of the printers viewer; setLayout uses it again to move the viewer.
	 */
	private final int VIEWER = 80;
	
	/**
	 * Design size of the message box; setLayout scales it to center the window on screen.
	 */
	private final int WINDOW_WIDTH = 410;
	private final int WINDOW_HEIGHT= 520;
	private final int TITLE   		= 1;
	private final int MESSAGEBOX    = 2;
	private final int LINE          = 3;
	private final int BUTTON_RETRY   = 30;
	private final int BUTTON_NO_PRINT  = 31;
	
	public KitchenPrinterErrorPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		background = new ModalBackground(context, attrs);
		addView(background);
		
		// The offsets given here are repeated, scaled, in setLayout, so moving a control means
		// changing both places.
		addShape(MESSAGEBOX, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, ImageLibrary.INSTANCE.getNinePatch(R.drawable.messagebox));
		addLabel(TITLE, 20, 35, MsgCloud.getMessage("PrintersNotAvailable").toUpperCase(), 370, 
				RelativeLayoutForm.FontType.BEBAS, 29, Color.WHITE, Gravity.CENTER);
		
		addLine(LINE, 40, 85, 370, 85, Color.WHITE);
		
		viewer = new KitchenPrintersViewer(context, attrs);
		addCustomView(VIEWER, 20, 90, 360, 320, viewer);
		viewer.setSize(360, 320);
		viewer.setOnKitchenPrintersViewerListener(this);
		
		retryButton = addFlatButton(BUTTON_RETRY, 60, 435, 140, 45, MsgCloud.getMessage("Retry"));
		retryButton.setBlackStyle();
		noPrintButton = addFlatButton(BUTTON_NO_PRINT, 210, 435, 140, 45, MsgCloud.getMessage("NoPrint"));
		noPrintButton.setBlackStyle();
	}

	public void setOnKitchenPrinterErrorPopupListener(OnKitchenPrinterErrorPopupListener listener){
		this.listener = listener; 
	}
	
	/**
	 * Keys become situation numbers and values become error messages. The viewer is cleared first,
	 * so each call replaces the rows, and each new item starts as not off-line.
	 */
	public void setDataSource(Map<Integer, String> printers){
		KitchenPrinterItem item;
		viewer.clear();
		
		for (Map.Entry<Integer, String> entry : printers.entrySet()) {
			item = new KitchenPrinterItem();
			item.situation = entry.getKey();
			item.errorMessage = entry.getValue();

			viewer.addPrinter(item);
		}		
	}
	
	public void setLayout(){
		//the custom diálogs will be the whole screen
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
		lp.setMargins(0, 0, 0, 0);
		lp.width=ScreenHelper.screenWidth;
		lp.height=ScreenHelper.screenHeight;
		
		background.setSize(lp.width, lp.height);
		background.show();
		
		//center inside for a responsive layout
		int px = ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(WINDOW_WIDTH) / 2;
		int py = ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(WINDOW_HEIGHT) / 2;
		
		setControlMargins(MESSAGEBOX, px, py);
		setControlMargins(TITLE, px + ScreenHelper.getScaled(20), py + ScreenHelper.getScaled(35));	
		setControlMargins(LINE, px + ScreenHelper.getScaled(40), py + ScreenHelper.getScaled(85));	
		setControlMargins(VIEWER, px + ScreenHelper.getScaled(20), py + ScreenHelper.getScaled(90));
		setControlMargins(BUTTON_RETRY, px + ScreenHelper.getScaled(60), py + ScreenHelper.getScaled(435));	
		setControlMargins(BUTTON_NO_PRINT, px + ScreenHelper.getScaled(210), py + ScreenHelper.getScaled(435));	
	}
	
	/**
	 * Unlike setLayout, this moves the whole form by its own margins instead of filling the
	 * screen.
	 */
	public void centerInScreen(int screenWidth, int screenHeight){
		int px = screenWidth / 2 - ScreenHelper.getScaled(WINDOW_WIDTH) / 2;
		int py = screenHeight / 2 - ScreenHelper.getScaled(WINDOW_HEIGHT) / 2;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)getLayoutParams();
		lp.setMargins(px, py, 0, 0);		
	}


	@Override
	public void onCheckChanged() {
		// The caption reads Accept once every row is marked off-line, and Retry otherwise;
		// invalidate repaints the new caption.
		if (viewer.isAllChecked())
			retryButton.setCaption(MsgCloud.getMessage("Accept"));
		else
			retryButton.setCaption(MsgCloud.getMessage("Retry"));
		
		retryButton.invalidate();
	}


	@Override
	public void onButtonClick(Object sender) {
		// The form hides before the listener runs. The retry flag depends only on which button was
		// pressed, so it stays true when the caption reads Accept.
		hide();
		if (listener!=null) {
			listener.onKitchenErrorResult(viewer.getResult(), sender == retryButton);
		}
	}
	

}
