/*
 * Callbacks for voucher operations. Each reports a result flag and an error message, and the
 * validation callback also carries the VoucherAction being validated and an int error code.
 */
package icg.tpv.business.models.total;

import icg.tpv.entities.loyalty.LoyaltyCard;
import java.math.BigDecimal;

public interface OnVoucherManagerListener {
    void onVoucherCardBalanceRefund(boolean result, LoyaltyCard voucher, BigDecimal refundAmount, String errorMessage);
    void onVoucherCardBalanceSpent(boolean result, LoyaltyCard voucher, BigDecimal spendAmount, String errorMessage);
    void onVoucherCardCreated(boolean result, LoyaltyCard voucher, String errorMessage);
    void onVoucherCardExists(boolean exists, String voucherAlias, boolean result, String errorMessage);
    void onVoucherCardValidated(boolean result, VoucherAction voucherAction, LoyaltyCard voucher, String errorMessage, int errorCode);
}
