package icg.android.currency;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.paymentMean.MainMenuPaymentMean;

/** Menu of the currency screen: the payment mean screen's items and ids (1 Close, 2 Save, 5 Cancel, 7 Delete). */
public class MainMenuCurrency extends MainMenuPaymentMean {

	public MainMenuCurrency(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
