/*
 * Reads and writes the Currency and CurrencyCoin tables through the connection inherited from
 * DaoBase, which gets the transaction manager injected into the constructor. Each method builds
 * one SQL string with ? placeholders and asks getConnection() for a petition: query for lists,
 * getEntity for one row, getNumber for counts, execute for changes. It then binds values with
 * withParameters in placeholder order and runs the petition with go(). getCurrenciesMapByIsoCode
 * builds on getCurrencies, and getCurrency may run a second query when the first finds nothing.
 */
package icg.tpv.services.currency;

import com.google.inject.Inject;

import icg.common.datasource.connection.GetEntityPetition;
import icg.common.datasource.connection.GetObjectPetition;
import icg.common.datasource.connection.MapperPetition;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.datasource.transactions.ITransactionManager;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.currency.CurrencyCoin;
import icg.tpv.mappers.CurrencyCoinMapper;
import icg.tpv.mappers.CurrencyMapper;
import icg.tpv.services.DaoBase;
import icg.tpv.services.api.IDaoCurrency;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DaoCurrency extends DaoBase implements IDaoCurrency {
		
	@Inject
	public DaoCurrency(ITransactionManager transactionManager) {
		super(transactionManager);
	}
	
	public List<Currency> getCurrencies() throws ConnectionException {
		StringBuilder sb = new StringBuilder();

		sb.append("SELECT CurrencyId, Name, DecimalCount, Initials, InitialsBefore, IsoCode, ExchangeRate, IsDiscontinued\n");
		sb.append("FROM Currency\n");
		
		MapperPetition<Currency> petition = getConnection().query(sb.toString(), CurrencyMapper.INSTANCE);
		return petition.go();
	}
	
	/**
	 * Keys every currency from getCurrencies by its ISO code in upper case, so lookups must
	 * upper-case too: "eur" finds nothing while "EUR" does. If two rows share a code ignoring
	 * case, the later row in the list replaces the earlier one.
	 */
	public Map<String, Currency> getCurrenciesMapByIsoCode() throws ConnectionException {
		Map<String, Currency> currencyMap = new HashMap<>();
		List<Currency> currencyList = getCurrencies();
		for (Currency currency : currencyList)
			currencyMap.put(currency.getIsoCode().toUpperCase(), currency);
		
		return currencyMap;
	}
	
	/**
	 * Callers cannot assume the result has the requested id: on a miss the fallback is TOP(1) with
	 * no ORDER BY, so which row comes back depends on the database's row order; compare currencyId
	 * to detect it.
	 */
	public Currency getCurrency(int currencyId) throws ConnectionException {
		StringBuilder sb1 = new StringBuilder();
		sb1.append("SELECT CurrencyId, Name, DecimalCount, Initials, InitialsBefore, IsoCode, ExchangeRate, IsDiscontinued\n");
		sb1.append("FROM Currency WHERE CurrencyId = ?");
		
		GetEntityPetition<Currency> petition1 = getConnection().getEntity(sb1.toString(), CurrencyMapper.INSTANCE);
		Currency currency = petition1.withParameters(currencyId).go();
		
		if (currency == null) { //no currency with that id, so return the first one.
			StringBuilder sb2 = new StringBuilder();
			sb2.append("SELECT TOP(1) CurrencyId, Name, DecimalCount, Initials, InitialsBefore, IsoCode, ExchangeRate, IsDiscontinued\n");
			sb2.append("FROM Currency");
			
			GetEntityPetition<Currency> petition2 = getConnection().getEntity(sb2.toString(), CurrencyMapper.INSTANCE);
			currency = petition2.go();
		}
		
		return currency;
	}
	
	/**
	 * Matches IsoCode exactly as passed, without the upper-casing that getCurrenciesMapByIsoCode
	 * applies to its keys.
	 */
	public Currency getCurrencyByIsoCode(String isoCode) throws ConnectionException {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT *");
		sb.append(" FROM Currency");
		sb.append(" WHERE IsoCode = ?");
		
		GetEntityPetition<Currency> petition = getConnection().getEntity(sb.toString(), CurrencyMapper.INSTANCE);
		return petition.withParameters(isoCode).go();
	}
	
	/**
	 * Returns one currency's coin values from largest to smallest, and swaps a null petition
	 * result for an empty list so callers can iterate without a null check.
	 */
	public List<CurrencyCoin> getCurrencyCoinList(int currencyId) throws ConnectionException {				
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT CurrencyCoinId, CurrencyId, `Value`\n");
		sb.append("FROM CurrencyCoin\n");
		sb.append("WHERE CurrencyId = ?");
		sb.append("ORDER BY `Value` DESC");
		
		MapperPetition<CurrencyCoin> petition = getConnection().query(sb.toString(), CurrencyCoinMapper.INSTANCE);
		List<CurrencyCoin> currencyCoinList = petition.withParameters(currencyId).go();
		
		if (currencyCoinList==null)
			currencyCoinList=new ArrayList<>();
		
		return currencyCoinList;
	}
	
	/**
	 * The only method here that sets a rate other than the 1.0 insertCurrency writes, since
	 * updateCurrency leaves ExchangeRate untouched.
	 */
	public void changeExchangeRate(int currencyId, BigDecimal exchangeRate) throws ConnectionException {
		String sql = "UPDATE Currency SET ExchangeRate=? " +
					 " WHERE CurrencyId=? ";

		getConnection().execute(sql).withParameters(exchangeRate, currencyId).go();
	}
	
	/**
	 * True for any count above zero; the petition's result is cast to Number and read with
	 * intValue.
	 */
	public boolean existCurrency(int currencyId) throws ConnectionException {
		String sql = "SELECT COUNT(CurrencyId) FROM Currency WHERE CurrencyId =? ";
		
		GetObjectPetition petition = getConnection().getNumber(sql);
		Number results = (Number) petition.withParameters(currencyId).go();

		return results.intValue() > 0;
	}
	
	public void insertCurrency(Currency currency) throws ConnectionException {
		// Seven values fill the first seven columns in the listed order, IsDiscontinued before
		// IsoCode; ExchangeRate is the literal 1.0, so a new currency starts at 1.0 whatever the
		// passed object holds.
		String sql = " INSERT INTO Currency (CurrencyId, Name, DecimalCount, Initials, InitialsBefore, IsDiscontinued, IsoCode, ExchangeRate) " +
		             "    VALUES (?, ?, ?, ?, ?, ?, ?, 1.0) ";

		getConnection().execute(sql).withParameters(currency.currencyId, currency.getName(),
				currency.decimalCount, currency.getInitials(), currency.initialsBefore,
				currency.isDiscontinued, currency.getIsoCode()).
		go();		
	}
	
	public void updateCurrency(Currency currency) throws ConnectionException {		
		// CurrencyId is bound last because it fills the WHERE placeholder after the six SET
		// values.
		String sql = "UPDATE Currency SET Name=?, DecimalCount=?, Initials=?, InitialsBefore=?, IsDiscontinued=?, IsoCode=? " + 
				 "  WHERE CurrencyId=? ";

		getConnection().execute(sql).withParameters(currency.getName(), currency.decimalCount,
				currency.getInitials(), currency.initialsBefore, currency.isDiscontinued, 
				currency.getIsoCode(), currency.currencyId).go();		
	}
	
	public void deleteCurrency(int currencyId) throws ConnectionException {
		String sql = "DELETE FROM Currency WHERE CurrencyId=? ";

		getConnection().execute(sql).withParameters(currencyId).go();		
	}
	
	public boolean existCurrencyCoin(int currencyCoinId) throws ConnectionException {
		String sql = "SELECT COUNT(CurrencyCoinId) FROM CurrencyCoin WHERE CurrencyCoinId =? ";
		
		GetObjectPetition petition = getConnection().getNumber(sql);
		Number results = (Number) petition.withParameters(currencyCoinId).go();

		return results.intValue() > 0;
	}		
	
	/**
	 * The coin id comes from the caller, not from the database; existCurrencyCoin reports whether
	 * that id is already taken.
	 */
	public void insertCurrencyCoin(CurrencyCoin currencyCoin) throws ConnectionException {
		String sql = "INSERT INTO CurrencyCoin (CurrencyCoinId, CurrencyId, `Value`) VALUES (?,?,?) ";
		getConnection().execute(sql).withParameters(currencyCoin.currencyCoinId, currencyCoin.currencyId, currencyCoin.value).go();		
	}
	
	public void updateCurrencyCoin(CurrencyCoin currencyCoin) throws ConnectionException {
		// Can move a coin to another currency as well as change its value; the id is bound last
		// for the WHERE placeholder.
		String sql = "UPDATE CurrencyCoin SET  CurrencyId=?, `Value`=? WHERE CurrencyCoinId=? ";
		getConnection().execute(sql).withParameters(currencyCoin.currencyId, currencyCoin.value, currencyCoin.currencyCoinId).go();		
	}
	
	public void deleteCurrencyCoin(int currencyCoinId) throws ConnectionException {
		String sql = "DELETE FROM CurrencyCoin WHERE CurrencyCoinId=? ";
		getConnection().execute(sql).withParameters(currencyCoinId).go();		
	}
	
}
