/*
 * Lists the POS's local currencies as labels in a form, each label opening CurrencyActivity in
 * configuration mode with its currency id. The list is rebuilt on every onResume, so changes made
 * in CurrencyActivity show on return. The New menu item fills the existing-currency popup from
 * DaoCurrency, and the popup answers through onCurrencySelected: an empty CurrencyActivity (id
 * -1), a warning for a currency still in use, or an update that clears isDiscontinued and redraws
 * the list. The popup and message box are made in onCreate, so that must run before any menu or
 * selection call.
 */
package icg.android.currencyList;

import android.content.Intent;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.messageBox.MessageBox;
import icg.android.currency.CurrencyActivity;
import icg.android.currency.ExistingCurrencyPopup;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.currency.CurrencyLoader;
import icg.tpv.entities.currency.Currency;
import icg.tpv.services.currency.DaoCurrency;

import android.os.Bundle;

/**
 * The currencies the POS works with; touching one opens it in CurrencyActivity. New offers every
 * currency of the database in the existing-currency popup: one no longer in use is taken back,
 * one in use is refused, and New currency opens an empty CurrencyActivity.
 */
public class CurrencyListActivity extends FileActivity implements OnCurrencySelectorListener {

	/**
	 * Menu id of New; onMenuSelected hands every other id to FileActivity.
	 */
	private static final int MENU_NEW = 2;

	@Inject
	private CurrencyLoader currencyLoader;
	@Inject
	private DaoCurrency daoCurrency;

	private ExistingCurrencyPopup existingCurrencyPopup;
	private MessageBox messageBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Currencies"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));

		// The popup reports back to this activity through
		// OnCurrencySelectorListener.onCurrencySelected.
		existingCurrencyPopup = new ExistingCurrencyPopup(this, null);
		existingCurrencyPopup.setOnCurrencySelectorListener(this);
		layout.addView(existingCurrencyPopup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Offsets are scaled, so the popup sits at the same relative place on any screen density.
		existingCurrencyPopup.setMargins(ScreenHelper.getScaled(300), ScreenHelper.getScaled(80));

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox);
		layoutHelper.setMessageBox(messageBox);
	}

	@Override
	protected Form getForm() {
		// An empty form; showCurrencies adds its labels.
		return new Form(this, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on every resume, including the return from CurrencyActivity.
		showCurrencies();
	}

	private void showCurrencies() {
		// Cleared first so repeated calls don't stack labels.
		form.clear();
		int y = 0;
		for (final Currency currency : currencyLoader.getCurrencyListFromLocal()) {
			// The rate is shown without trailing zeros and without exponent: 1.2500 gives "1.25"
			// and 100.00 gives "100" (stripTrailingZeros alone would yield 1E+2). A null rate
			// leaves that part empty.
			String caption = currency.getName() + "  " + currency.getIsoCode() + "  " + (currency.getExchangeRate() == null ? "" : currency.getExchangeRate().stripTrailingZeros().toPlainString());
			// The label's id is the currency id; each row sits 50 scaled pixels below the one
			// before it.
			form.addLabel(currency.currencyId, ScreenHelper.getScaled(40), y, caption, ScreenHelper.getScaled(600), Gravity.LEFT)
					.setOnClickListener(v -> openCurrency(currency.currencyId));
			y += ScreenHelper.getScaled(50);
		}
	}

	/**
	 * Opens CurrencyActivity in configuration mode; onCurrencySelected passes -1 for a new
	 * currency.
	 */
	private void openCurrency(int currencyId) {
		Intent intent = new Intent(this, CurrencyActivity.class);
		intent.putExtra("currencyId", currencyId);
		intent.putExtra("isConfiguration", true);
		startActivity(intent);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_NEW) {
			try {
				// Fills the popup with every currency DaoCurrency returns; a failure is shown as
				// an error and the popup stays hidden.
				existingCurrencyPopup.setDataSource(daoCurrency.getCurrencies());
				existingCurrencyPopup.show();
			} catch (Exception e) {
				messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
			}
		} else
			super.onMenuSelected(sender, menuItemId);
	}

	@Override
	public void onCurrencySelected(boolean isCanceled, Currency currency) {
		if (isCanceled)
			return;
		if (currency == null) {
			openCurrency(-1);
			return;
		}
		// A currency whose isDiscontinued is false is still in use and cannot be taken back.
		if (!currency.isDiscontinued) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CurrencyAlreadyExists"));
			return;
		}
		try {
			// The flag is cleared on the object before it is saved; showCurrencies then redraws
			// the list after the update.
			currency.isDiscontinued = false;
			daoCurrency.updateCurrency(currency);
			showCurrencies();
		} catch (Exception e) {
			messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
		}
	}
}
