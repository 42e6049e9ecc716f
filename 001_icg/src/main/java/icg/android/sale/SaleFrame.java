package icg.android.sale;

import android.content.Context;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.modalBackground.ModalBackground;

/** The sale screen's frame: it lays a modal background over the whole screen while a process runs. */
public class SaleFrame {

	private final ModalBackground modalBackground;

	public SaleFrame(Context context, RelativeLayout layout) {
		modalBackground = new ModalBackground(context, null);
		layout.addView(modalBackground);
		modalBackground.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}

	public void showModalBackground() {
		modalBackground.show();
	}

	public void hideModalBackground() {
		modalBackground.hide();
	}
}
