/*
 * Builds a fresh database before each test with a Euro in use (id 1) and a discontinued Dollar (id
 * 2). It then drives the currency list, the currency editor and the exchange-rate screen, checking
 * the results through DaoCurrency. Keyboard input is simulated by taking the activity the screen
 * started and feeding back a result holding the typed value. findText locates views by part of
 * their text.
 */
package icg.android.currencyList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import icg.android.currency.CurrencyActivity;
import icg.android.exchangeRates.ExchangeRatesActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.database.DatabaseManagerTest;
import icg.tpv.business.models.database.IDatabaseManager;
import icg.tpv.entities.currency.Currency;
import icg.tpv.services.currency.DaoCurrency;

import java.io.FileInputStream;
import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Currencies from the configuration: the list, the existing-currency choice, a new currency, an exchange rate. */
@RunWith(RobolectricTestRunner.class)
public class CurrencyConfigurationTest {

	private DaoCurrency dao;

	@Before
	public void database() throws Exception {
		// Set before the dependencies are initialized and the database is created.
		System.setProperty("icg.db.password", "test");
		Dependencies.initialize(RuntimeEnvironment.getApplication());
		// The database is rebuilt from the test script before each test, so every test starts with
		// only the two currencies inserted below.
		Dependencies.getInstance(IDatabaseManager.class).createDatabase(new FileInputStream(DatabaseManagerTest.SCRIPT), 451);
		dao = Dependencies.getInstance(DaoCurrency.class);
		dao.insertCurrency(currency(1, "Euro", "EUR", false));
		dao.insertCurrency(currency(2, "Dollar", "USD", true));
	}

	private static Currency currency(int id, String name, String isoCode, boolean isDiscontinued) {
		Currency currency = new Currency();
		currency.currencyId = id;
		currency.decimalCount = 2;
		currency.setName(name);
		currency.setIsoCode(isoCode);
		currency.isDiscontinued = isDiscontinued;
		return currency;
	}

	/**
	 * Depth-first search that returns the first TextView whose text contains part, or null when
	 * none does.
	 */
	public static TextView findText(View view, String part) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), part);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void listTakesBackAnUnusedCurrencyAndRefusesOneInUse() throws Exception {
		CurrencyListActivity list = Robolectric.buildActivity(CurrencyListActivity.class).setup().get();
		View window = list.getWindow().getDecorView();
		assertNotNull(findText(window, "Euro"));
		// The discontinued Dollar is not listed.
		assertNull(findText(window, "Dollar"));

		// Picking a currency already in the list is refused with a message and leaves it as it
		// was.
		list.onCurrencySelected(false, dao.getCurrency(1));
		assertNotNull("refused with a message", findText(window, "already exists"));
		assertFalse(dao.getCurrency(1).isDiscontinued);

		// Picking the discontinued Dollar brings it back into use and into the list.
		list.onCurrencySelected(false, dao.getCurrency(2));
		assertFalse(dao.getCurrency(2).isDiscontinued);
		assertNotNull(findText(window, "Dollar"));

		// null means a new currency: CurrencyActivity is started with currencyId -1.
		list.onCurrencySelected(false, null);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(CurrencyActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(-1, next.getIntExtra("currencyId", 0));
	}

	@Test
	public void newCurrencyIsSavedWithItsNameAndCoin() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class).putExtra("currencyId", -1).putExtra("isConfiguration", true);
		CurrencyActivity activity = Robolectric.buildActivity(CurrencyActivity.class, intent).setup().get();
		// editName starts the keyboard activity; receiveResult then hands "Pound" back as if it
		// had been typed.
		activity.editName();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Pound"));
		activity.newCoin();
		// Menu option 2 saves. The new currency gets id 3, after the two seeded ones, with one
		// coin and an exchange rate of 1.
		activity.onMenuSelected(null, 2);

		Currency saved = dao.getCurrency(3);
		assertEquals("Pound", saved.getName());
		assertEquals(1, dao.getCurrencyCoinList(3).size());
		assertEquals(0, BigDecimal.ONE.compareTo(saved.getExchangeRate()));
	}

	@Test
	public void existingCurrencyTakesItsEditsAndSavesThem() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurrencyActivity.class).putExtra("currencyId", 1).putExtra("isConfiguration", true);
		CurrencyActivity activity = Robolectric.buildActivity(CurrencyActivity.class, intent).setup().get();
		View window = activity.getWindow().getDecorView();
		// Clicking the shown name opens the keyboard; the edited name shows on screen before any
		// save.
		findText(window, "Euro").performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Euros"));
		assertNotNull("the name typed shows", findText(window, "Euros"));
		// The click on "Initials before" turns initialsBefore on, as the check after saving shows.
		findText(window, "Initials before").performClick();
		activity.onMenuSelected(null, 2);

		Currency saved = dao.getCurrency(1);
		assertEquals("Euros", saved.getName());
		assertTrue(saved.initialsBefore);
	}

	@Test
	public void exchangeRateIsChanged() throws Exception {
		ExchangeRatesActivity activity = Robolectric.buildActivity(ExchangeRatesActivity.class).setup().get();
		findText(activity.getWindow().getDecorView(), "Euro").performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		// The rate is typed with a comma as decimal separator and read back as 1.25 straight away,
		// with no save step.
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "1,25"));
		assertEquals(0, new BigDecimal("1.25").compareTo(dao.getCurrency(1).getExchangeRate()));
	}
}
