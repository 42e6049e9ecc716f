/*
 * Data-access contract for cash counts. It covers computing a count's amounts, listing breakdowns
 * for a count given its UUID and shop id, saving a count, and listing per-currency figures. Every
 * method may throw ConnectionException.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByFamily;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountOverPayment;
import icg.tpv.entities.cashCount.CashCountReturnsBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySeller;
import icg.tpv.entities.cashCount.CashCountSalesBySerie;
import icg.tpv.entities.cashCount.ZCashControl;

import java.util.List;
import java.util.UUID;

public interface IDaoCashCount {

	/**
	 * Returns nothing, so its results can reach the caller only through the passed CashCount or
	 * through stored data.
	 */
	void calculateCashCountAmounts(CashCount cashCount, int shopId) throws ConnectionException;
	/**
	 * Keyed by posId, unlike the breakdowns below, which take a cash count UUID and a shop id.
	 */
	List<CashCountByPaymentMean> getCalculatedCashCountsByPaymentMean(int posId) throws ConnectionException;
	List<CashCountOverPayment> calculateOverPayments(UUID cashCountId, int shopId) throws ConnectionException;
	List<CashCountSalesBySerie> calculateSalesBySerieList(UUID cashCountId, int shopId) throws ConnectionException;
	List<CashCountSalesBySeller> calculateSalesBySellerList(UUID cashCountId, int shopId) throws ConnectionException;
	List<CashCountReturnsBySeller> calculateReturnsBySellerList(UUID cashCountId, int shopId) throws ConnectionException;
	List<CashCountByFamily> calculateAmountByFamilyList(UUID cashCountId, int shopId) throws ConnectionException;
	List<CashCountByTax> calculateAmountByTaxList(UUID cashCountId, int shopId) throws ConnectionException;
	
	void saveCashCount(CashCount cashCount, int shopId) throws ConnectionException;
	/**
	 * These take a currency id and a count of hours; getZeroAmountForAllCurrencies takes no
	 * arguments.
	 */
	List<ZCashControl> getSalesByCurrency(int currencyId, int hours) throws ConnectionException;
	List<ZCashControl> getCashTransactionsByCurrency(int currencyId, int hours) throws ConnectionException;
	List<ZCashControl> getZeroAmountForAllCurrencies() throws ConnectionException;
}
