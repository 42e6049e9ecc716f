/*
 * Builds the bottom menu of the payment-mean screen in one of two layouts. The default layout
 * offers Close, and the editing layout offers Save and Cancel; either one starts with Delete when
 * showDelete is set. Each layout call clears the menu, adds items with icons decoded from
 * resources, and redraws it. The item ids are the ones PaymentMeanActivity.onMenuSelected switches
 * on.
 */
package icg.android.paymentMean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class MainMenuPaymentMean extends MainMenu {

	private boolean showDelete;
	
	public MainMenuPaymentMean(Context context, AttributeSet attrs ) {
		super(context, attrs);
		// Delete starts enabled because the constructor builds the default layout straight away. A
		// later setShowDelete changes nothing on screen until one of the activate methods runs
		// again.
		showDelete = true;
		activateDefaultBehavior();
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void activateDefaultBehavior(){
		Bitmap bitmap;
		clear();

		if (showDelete) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_delete);
			// Id 7 is handled as Delete by the activity's menu handler.
			addItem(7, MsgCloud.getMessage("Delete"), bitmap);
		}

		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_return);
		// Id 1 makes the activity finish.
		addItemRight(1, MsgCloud.getMessage("Close"), bitmap);

		invalidate();
	}

	public void activateCancelSaveMode() {

		Bitmap bitmap;
		clear();

		if (showDelete) {
			bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_delete);
			addItem(7, MsgCloud.getMessage("Delete"), bitmap);
		}

		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_finish);
		// Ids 2 and 5 are handled by the activity as save and cancel.
		addItemRight(2, MsgCloud.getMessage("Save"), bitmap);

		bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.menu_cancel);
		addItemRight(5, MsgCloud.getMessage("Cancel"), bitmap);

		invalidate();
	}
}
