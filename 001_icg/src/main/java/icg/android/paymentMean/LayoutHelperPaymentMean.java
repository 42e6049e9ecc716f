package icg.android.paymentMean;

import android.app.Activity;

import icg.android.controls.LayoutHelper;

/** The payment mean screen's layout: the menu, the frame below it, the keypad and its popup (LayoutHelper's places). */
public class LayoutHelperPaymentMean extends LayoutHelper {

	public LayoutHelperPaymentMean(Activity activity) {
		super(activity);
	}

	public void setFileFrame(PaymentMeanFileFrame fileFrame) {
		setFrame(fileFrame);
	}
}
