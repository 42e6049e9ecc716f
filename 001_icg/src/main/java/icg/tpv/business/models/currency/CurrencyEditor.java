/*
 * Keeps one working Currency with its coin list in memory, plus the current coin and the stored
 * coins removed since the last load or save. Setters change only that copy and raise the modified
 * flag. DaoCurrency sees nothing until saveCurrency writes the currency, deletes the removed
 * coins, then inserts or updates the rest. Most edit methods use currentCurrency without a null
 * check, so a currency must be loaded or created first. DAO failures reach the listener's
 * onException instead of the caller.
 */
package icg.tpv.business.models.currency;

import com.google.inject.Inject;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.currency.CurrencyCoin;
import icg.tpv.services.currency.DaoCurrency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Edits one currency of the local database and its coins. A new currency gets its id (the highest
 * plus one) when it is saved; removed coins are deleted on save; cancel reads the stored currency
 * again. Results reach the listener on the calling thread.
 */
public class CurrencyEditor {

	private final DaoCurrency daoCurrency;
	private OnCurrencyEditorEventListener listener;
	private Currency currentCurrency;
	private CurrencyCoin currentCoin;
	/**
	 * Holds only coins that were already stored (positive id); coins never saved are just dropped
	 * from the list.
	 */
	private final List<CurrencyCoin> deletedCoins = new ArrayList<>();
	private boolean isModified;

	@Inject
	public CurrencyEditor(DaoCurrency daoCurrency) {
		this.daoCurrency = daoCurrency;
	}

	public void setOnCurrencyEditorListener(OnCurrencyEditorEventListener listener) {
		this.listener = listener;
	}

	public Currency getCurrentCurrency() {
		return currentCurrency;
	}

	public CurrencyCoin getCurrentCoin() {
		return currentCoin;
	}

	public void loadCurrency(int currencyId) {
		try {
			Currency currency = daoCurrency.getCurrency(currencyId);
			// A currency that isn't found is still made current and reported, as null, so later
			// setters would fail.
			if (currency != null)
				currency.getCurrencyCoinList().addAll(daoCurrency.getCurrencyCoinList(currency.currencyId));
			currentCurrency = currency;
			currentCoin = null;
			deletedCoins.clear();
			// Loading clears the modified flag, which also notifies the listener.
			setModified(false);
			if (listener != null)
				listener.onCurrencyLoaded(currency);
		} catch (Exception e) {
			sendException(e);
		}
	}

	public void newCurrency() {
		currentCurrency = new Currency();
		currentCurrency.setNew(true);
		currentCurrency.decimalCount = 2;
		currentCurrency.setExchangeRate(BigDecimal.ONE);
		currentCoin = null;
		deletedCoins.clear();
		// A new currency counts as modified at once, so it can be saved with its defaults of 2
		// decimals and rate 1.
		setModified(true);
		if (listener != null)
			listener.onCurrencyChanged(currentCurrency);
	}

	public void setName(String name) {
		currentCurrency.setName(name);
		setModified(true);
	}

	public void setInitials(String initials) {
		currentCurrency.setInitials(initials);
		setModified(true);
	}

	public void setInitialsBefore(boolean initialsBefore) {
		currentCurrency.initialsBefore = initialsBefore;
		setModified(true);
	}

	public void setIsoCode(String isoCode) {
		currentCurrency.setIsoCode(isoCode);
		setModified(true);
	}

	public void setDecimalCount(int decimalCount) {
		currentCurrency.decimalCount = decimalCount;
		setModified(true);
	}

	public void setModified(boolean modified) {
		isModified = modified;
		if (listener != null)
			listener.onCurrencyModifiedChanged(modified);
	}

	/** A new coin (id 0 until saved) becomes the current one. */
	public void addCoin() {
		currentCoin = new CurrencyCoin();
		currentCoin.currencyId = currentCurrency.currencyId;
		currentCurrency.getCurrencyCoinList().add(currentCoin);
		setModified(true);
		if (listener != null)
			listener.onCoinAdded();
	}

	public void setCurrentCoin(CurrencyCoin coin) {
		currentCoin = coin;
		if (listener != null)
			listener.onCoinChanged();
	}

	public void setCoinValue(double value) {
		if (currentCoin == null)
			return;
		// BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 is stored as 0.1 and
		// not as its binary expansion.
		currentCoin.value = BigDecimal.valueOf(value);
		setModified(true);
		if (listener != null)
			listener.onCoinValueChanged();
	}

	public void deleteCurrentCoin() {
		if (currentCoin == null)
			return;
		currentCurrency.getCurrencyCoinList().remove(currentCoin);
		// A coin with id 0 was never stored, so it needs no delete on save.
		if (currentCoin.currencyCoinId > 0)
			deletedCoins.add(currentCoin);
		currentCoin = null;
		setModified(true);
		if (listener != null)
			listener.onCoinDeleted();
	}

	public void saveCurrency() {
		try {
			// Read once, before any insert, and used both for the next currency id and for
			// scanning existing coin ids.
			List<Currency> currencies = daoCurrency.getCurrencies();
			if (currentCurrency.isNew()) {
				int maxId = 0;
				for (Currency currency : currencies)
					maxId = Math.max(maxId, currency.currencyId);
				// Ids 1, 3 and 7 give the new currency id 8; an empty table gives 1.
				currentCurrency.currencyId = maxId + 1;
				daoCurrency.insertCurrency(currentCurrency);
				// The exchange rate is stored by its own call after the insert.
				if (currentCurrency.getExchangeRate() != null)
					daoCurrency.changeExchangeRate(currentCurrency.currencyId, currentCurrency.getExchangeRate());
				currentCurrency.setNew(false);
			} else
				daoCurrency.updateCurrency(currentCurrency);

			// Deletes run before inserts and updates, and the pending list is emptied only after
			// they all succeed.
			for (CurrencyCoin coin : deletedCoins)
				daoCurrency.deleteCurrencyCoin(coin.currencyCoinId);
			deletedCoins.clear();

			// Coin ids are numbered across all currencies: with a highest stored coin id of 12,
			// two new coins get 13 and 14.
			int maxCoinId = 0;
			for (Currency currency : currencies)
				for (CurrencyCoin coin : daoCurrency.getCurrencyCoinList(currency.currencyId))
					maxCoinId = Math.max(maxCoinId, coin.currencyCoinId);
			for (CurrencyCoin coin : currentCurrency.getCurrencyCoinList()) {
				// Rewritten here because coins added to a new currency were created before it had
				// its id.
				coin.currencyId = currentCurrency.currencyId;
				if (coin.currencyCoinId <= 0) {
					coin.currencyCoinId = ++maxCoinId;
					daoCurrency.insertCurrencyCoin(coin);
				} else
					daoCurrency.updateCurrencyCoin(coin);
			}
			setModified(false);
			if (listener != null)
				listener.onCurrencySaved();
		} catch (Exception e) {
			sendException(e);
		}
	}

	public void cancelChanges() {
		// Reloading also discards coin edits and pending coin deletions, since loadCurrency clears
		// them.
		loadCurrency(currentCurrency.currencyId);
	}

	public void deleteCurrency() {
		try {
			if (!currentCurrency.isNew()) {
				// Stored coins are deleted before the currency; an unsaved currency is only
				// dropped from memory.
				for (CurrencyCoin coin : daoCurrency.getCurrencyCoinList(currentCurrency.currencyId))
					daoCurrency.deleteCurrencyCoin(coin.currencyCoinId);
				daoCurrency.deleteCurrency(currentCurrency.currencyId);
			}
			// After deletion no currency is current, so loadCurrency or newCurrency must come
			// before further edits.
			currentCurrency = null;
			if (listener != null)
				listener.onCurrencyDeleted();
		} catch (Exception e) {
			sendException(e);
		}
	}

	private void sendException(Exception e) {
		if (listener != null)
			listener.onException(e);
	}
}
