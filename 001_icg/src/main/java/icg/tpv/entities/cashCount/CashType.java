package icg.tpv.entities.cashCount;

/**
 * Cash transaction types: 2 is a cash in, 3 a cash out.
 */
public class CashType {
	public static final int CASH_IN = 2;
	public static final int CASH_OUT = 3;

	public static boolean isCashInType(int cashType) { return cashType == CASH_IN; }
}
