/*
 * Turns a numeric currency code into its three-letter code through a static SparseArray that is
 * filled only when first needed. Only four currencies are known.
 */
package es.lorlavan.paysys.Utils;

import android.util.SparseArray;

public class RedCLSCurrencyUtils {

	/* Divisas disponibles. */
	public static final int CURRENCY_DOLAR = 840;
	public static final int CURRENCY_EURO = 978;
	public static final int CURRENCY_LIBRA = 826;
	public static final int CURRENCY_YENES = 392;
	public static final String CODE_DOLAR = "USD";
	public static final String CODE_EURO = "EUR";
	public static final String CODE_LIBRA = "GBP";
	public static final String CODE_YENES = "JPY";

	private static SparseArray<String> currencyCache = null;

	/**
	 * The first call creates the array and puts in the four pairs; later calls return the same
	 * array.
	 */
	private static SparseArray<String> getCurrencyCache() {
		if (currencyCache == null) {
			setCurrencyCache(new SparseArray<String>());
			getCurrencyCache().put(CURRENCY_EURO, CODE_EURO);
			getCurrencyCache().put(CURRENCY_DOLAR, CODE_DOLAR);
			getCurrencyCache().put(CURRENCY_LIBRA, CODE_LIBRA);
			getCurrencyCache().put(CURRENCY_YENES, CODE_YENES);
			
		
		}
		return currencyCache;
	}

	private static void setCurrencyCache(SparseArray<String> currencyCache) {
		RedCLSCurrencyUtils.currencyCache = currencyCache;
	}
	
	/**
	 * Returns null for any code not in the table, so 978 gives "EUR" but 0 gives null.
	 */
	public static String getCurrencyCode(int currencyCode){
		
		return getCurrencyCache().get(currencyCode);
	}

}
