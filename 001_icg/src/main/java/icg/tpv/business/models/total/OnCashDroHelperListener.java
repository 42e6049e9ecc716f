/*
 * Reports each finished cash device operation: on success value holds the amount and the error
 * text is empty; on failure value is null.
 */
package icg.tpv.business.models.total;

import java.math.BigDecimal;

public interface OnCashDroHelperListener {
    void onCashDroAmountCollectedFinished(boolean success, BigDecimal value, String errorDescription);
    void onCashDroAmountWithdrawnFinished(boolean success, BigDecimal value, String errorDescription);
    void onCashDroAmountWithdrawnWithCassetteFinished(boolean success, BigDecimal value, String errorDescription);
}
