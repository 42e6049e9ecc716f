/*
 * Lists the local currencies as labels showing their rates, and changes one rate through the
 * numeric keyboard screen. showRates rebuilds the form from the local list. A touch stores the
 * currency in editedCurrencyId and opens the keyboard. onActivityResult parses the typed value,
 * stores it for that id and rebuilds the list.
 */
package icg.android.exchangeRates;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.entities.currency.Currency;
import icg.tpv.services.currency.DaoCurrency;

import java.math.BigDecimal;

/**
 * The exchange rate of each currency in use; touching one asks for its new rate, which is stored
 * in the local database.
 */
public class ExchangeRatesActivity extends FileActivity {

	private static final int ACT_KEYBOARD_RATE = 10;

	@Inject
	private CurrencyLoader currencyLoader;
	@Inject
	private DaoCurrency daoCurrency;

	/**
	 * Links the keyboard's answer to the currency touched, since the result carries only the typed
	 * value.
	 */
	private int editedCurrencyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("ExchangeRates"));
		showRates();
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void showRates() {
		form.clear();
		int y = 0;
		for (final Currency currency : currencyLoader.getCurrencyListFromLocal()) {
			// Trailing zeros are dropped and no exponent is used, so 1.2500 shows as 1.25 and
			// 100.00 as 100. A currency without a rate shows empty.
			final String rate = currency.getExchangeRate() == null ? "" : currency.getExchangeRate().stripTrailingZeros().toPlainString();
			form.addLabel(currency.currencyId, ScreenHelper.getScaled(40), y, currency.getName() + "  " + rate, ScreenHelper.getScaled(600), Gravity.LEFT)
					.setOnClickListener(v -> editRate(currency, rate));
			// Each currency takes one label, 50 scaled pixels below the one before.
			y += ScreenHelper.getScaled(50);
		}
	}

	private void editRate(Currency currency, String rate) {
		editedCurrencyId = currency.currencyId;
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("ExchangeRate") + " " + currency.getName());
		intent.putExtra("defaultValue", rate);
		intent.putExtra("isNumeric", true);
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, ACT_KEYBOARD_RATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other requests, cancelled input and results without data.
		if (requestCode != ACT_KEYBOARD_RATE || resultCode != RESULT_OK || data == null)
			return;
		try {
			// A comma counts as the decimal point, so "1,35" becomes 1.35. Text that is not a
			// number throws, and its message goes to the subtitle.
			BigDecimal rate = new BigDecimal(data.getStringExtra("value").trim().replace(',', '.'));
			// Zero or negative rates are dropped without a message, and the list stays as it was.
			if (rate.signum() > 0) {
				daoCurrency.changeExchangeRate(editedCurrencyId, rate);
				showRates();
			}
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}
}
