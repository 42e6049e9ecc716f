/*
 * Declares an empty class with no fields, methods or XML annotations.
 */
package icg.tpv.entities.cashCount;

public class CashCountLoyaltySummary {
}
