package icg.tpv.business.models.cashdro;

/**
 * Pays (or takes cash in and out) through a CashDro device.
 */
public class CashdroPaymentManager {

	/** What a cash document made by a CashDro operation stands for. */
	public enum CashTransactionType { AMOUNT_NOT_RETURNED, CASH_IN_ROUNDING, CASH_OUT_ROUNDING }
}
