package icg.android.document.kitchenPrinterErrorPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.cloud.messages.MsgCloud;

/**
 * One viewer row showing a situation number, its error message and an off-line check box.
 */
public class KitchenPrinterView extends CustomViewerPart {

	private final int LABEL_SITUATION = 10;
	private final int LABEL_ERROR_MESSAGE = 11;
	private final int LABEL_OFF_LINE = 12;
	private final int CHECK_OFF_LINE = 20;
	private KitchenPrinterItem dataContext; //the item we are viewing
	
	public KitchenPrinterView(Context context) {
		super(context);

		int px = ScreenHelper.getScaled(20);
		int py = ScreenHelper.getScaled(10);
		
		addDroidLabel(LABEL_SITUATION, "", px, py, ScreenHelper.getScaled(300), ScreenHelper.getScaled(30), 
				Layout.Alignment.ALIGN_NORMAL, ScreenHelper.getScaled(22), Color.WHITE);
		
		// The message line sits 25 scaled pixels below the situation line.
		addSegoeCondensedLabel(LABEL_ERROR_MESSAGE, "", px, py + ScreenHelper.getScaled(25), ScreenHelper.getScaled(350), ScreenHelper.getScaled(30),
			Layout.Alignment.ALIGN_NORMAL, ScreenHelper.getScaled(20), Color.LTGRAY);

		// The off-line check box and its caption sit below the message; the viewer stores its state in the item.
		addCheckBox(CHECK_OFF_LINE, px, py + ScreenHelper.getScaled(55), ScreenHelper.getScaled(30), ScreenHelper.getScaled(30));
		addDroidLabel(LABEL_OFF_LINE, MsgCloud.getMessage("OffLine"), px + ScreenHelper.getScaled(40), py + ScreenHelper.getScaled(58), ScreenHelper.getScaled(300), ScreenHelper.getScaled(30),
				Layout.Alignment.ALIGN_NORMAL, ScreenHelper.getScaled(20), Color.WHITE);
	}

	
	public void setDataContext(KitchenPrinterItem item){
		dataContext = item;
	}
	
	public KitchenPrinterItem getDataContext(){
		return dataContext;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Labels are rebuilt from the item on every draw, so item changes show on the next redraw.
		// Without an item they keep their last text.
		if (dataContext!=null){ //set labels according to item data
			setLabelValue(LABEL_SITUATION, MsgCloud.getMessage("Situation").toUpperCase() + " " + String.valueOf(dataContext.situation)); 
			setLabelValue(LABEL_ERROR_MESSAGE, dataContext.errorMessage);
		}
		
		super.onDraw(canvas);
	}
}
