/*
 * Shows one currency's fields and coins as clickable labels on a form. Every label is rebuilt from
 * the held currency and coin list whenever either of them changes. A label click records its id
 * and runs an activity call, which opens the editor for that field or coin or starts a new coin.
 * The initials-before check box sends its new value to the activity. With no currency held, the
 * form is left empty.
 */
package icg.android.currency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.external.dynamic.DynamicProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.currency.CurrencyCoin;

import java.util.ArrayList;
import java.util.List;

/**
 * The currency's record: name, initials, ISO code and decimal places open their editors in the
 * activity, a check box sets the initials before the amount, and the coins are listed with a New
 * coin line; touching a coin edits its value.
 */
public class CurrencyFileFrame extends Form {

	/**
	 * Coin labels take ids from 100 upward (COIN plus the coin's index), clear of the fixed field
	 * ids 1 to 6.
	 */
	private static final int FIELD_NAME = 1, FIELD_INITIALS = 2, FIELD_ISO_CODE = 3, FIELD_DECIMALS = 4, CHECK_INITIALS_BEFORE = 5, NEW_COIN = 6, COIN = 100;

	private CurrencyActivity activity;
	private DynamicProvider dynamicProvider;
	private Currency currency;
	private List<CurrencyCoin> coins = new ArrayList<>();
	private CurrencyCoin selectedCoin;
	/**
	 * Holds the id of the last label clicked, such as 101 for the second coin. It is set even when
	 * no activity is attached.
	 */
	private int attributeIdClicked;

	public CurrencyFileFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFFFFFF);
		setOnFormEventListener((sender, type, id, value) -> {
			if (type == FormEventType.CheckBoxValueChanged && id == CHECK_INITIALS_BEFORE && activity != null)
				activity.setInitialsBefore((Boolean) value);
		});
	}

	public void setActivity(CurrencyActivity activity) {
		this.activity = activity;
	}

	public void setDynamicProvider(DynamicProvider dynamicProvider) {
		this.dynamicProvider = dynamicProvider;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		refresh();
	}

	public void setDataSource(List<CurrencyCoin> coins) {
		// A null list is treated as no coins.
		this.coins = coins == null ? new ArrayList<>() : coins;
		refresh();
	}

	public void clearData() {
		currency = null;
		coins = new ArrayList<>();
		refresh();
	}

	public void setName(String name) {
		refresh();
	}

	public void setInitials(String initials) {
		refresh();
	}

	public void setIsoCode(String isoCode) {
		refresh();
	}

	public void setDecimalCount(int decimalCount) {
		refresh();
	}

	public void selectCoin(CurrencyCoin coin) {
		selectedCoin = coin;
		refresh();
	}

	public void clearCoinSelection() {
		selectedCoin = null;
		refresh();
	}

	public void refreshCoins() {
		refresh();
	}

	public void hideKeyboard() {
	}

	public int getAttributeIdClicked() {
		return attributeIdClicked;
	}

	/** The currency screen shows no field of the external modules, so there is none to keep or send. */
	public void changeDynamicField(Object attributeId, Object value) {
	}

	public void discardDynamicFields() {
	}

	public boolean canSaveDynamicFields() {
		return true;
	}

	public boolean saveDynamicFields(List<Object> oldPks, List<Object> newPks) {
		return true;
	}

	private void refresh() {
		clear();
		if (currency == null)
			return;
		// Left-column rows are 50 scaled pixels apart, starting at 20: name at 20, initials at 70,
		// ISO code at 120, decimals at 170 and the check box at 220.
		int x = ScreenHelper.getScaled(40), width = ScreenHelper.getScaled(450), row = ScreenHelper.getScaled(50);
		int y = ScreenHelper.getScaled(20);
		field(FIELD_NAME, x, y, width, MsgCloud.getMessage("CurrencyName") + ": " + currency.getName(), () -> activity.editName());
		y += row;
		field(FIELD_INITIALS, x, y, width, MsgCloud.getMessage("CurrencyInitials") + ": " + currency.getInitials(), () -> activity.editInitials());
		y += row;
		field(FIELD_ISO_CODE, x, y, width, MsgCloud.getMessage("IsoCode") + ": " + currency.getIsoCode(), () -> activity.editIsoCode());
		y += row;
		field(FIELD_DECIMALS, x, y, width, MsgCloud.getMessage("DecimalPlaces") + ": " + currency.decimalCount, () -> activity.editDecimalCount());
		y += row;
		addCheckBox(CHECK_INITIALS_BEFORE, x, y, MsgCloud.getMessage("InitialsBefore"), width);
		setCheckBoxValue(CHECK_INITIALS_BEFORE, currency.initialsBefore);

		x = ScreenHelper.getScaled(560);
		y = ScreenHelper.getScaled(20);
		addLabel(-1, x, y, MsgCloud.getMessage("Coins"), width, Gravity.LEFT);
		for (int i = 0; i < coins.size(); i++) {
			final CurrencyCoin coin = coins.get(i);
			// Coins run down the right column under the Coins label at 20. With two coins they sit
			// at 70 and 120, and New coin goes at 170.
			y += row;
			// The value loses its trailing zeros but stays in plain notation: 0.50 shows 0.5, and
			// 10.00 shows 10, not 1E+1.
			TextView label = field(COIN + i, x, y, width, coin.value.stripTrailingZeros().toPlainString(), () -> activity.setCurrentCoin(coin));
			// Selection is by identity, so selectCoin must be given the very object held in the
			// coin list.
			if (coin == selectedCoin)
				label.setBackgroundColor(0xFFDDEEDD);
		}
		y += row;
		field(NEW_COIN, x, y, width, "+ " + MsgCloud.getMessage("NewCoin"), () -> activity.newCoin());
	}

	private TextView field(int id, int x, int y, int width, String text, Runnable onClick) {
		TextView label = addLabel(id, x, y, text, width, Gravity.LEFT);
		label.setOnClickListener(v -> {
			attributeIdClicked = id;
			// Clicks before setActivity only record the id. The lambdas read the activity field
			// when they run, so a later setActivity takes effect.
			if (activity != null)
				onClick.run();
		});
		return label;
	}
}
