/*
 * Turns one payment mean row into a PaymentMean. It covers the flags for cash, credit, visibility,
 * tax and the cash drawer, the rounding and overpayment types, tip options, two images, the
 * gateway name, a minimum amount, charge or discount settings, and an alias. Three columns get a
 * fallback when they are NULL, so callers see an empty string or zero there instead of null.
 */
package icg.tpv.mappers;

import icg.common.datasource.connection.RecordMapper;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

public final class PaymentMeanMapper implements RecordMapper<PaymentMean> {

	public static final PaymentMeanMapper INSTANCE = new PaymentMeanMapper();

	private PaymentMeanMapper() {
	}

	@Override
	public PaymentMean map(ResultSet resultSet) throws SQLException {
		PaymentMean paymentMean = new PaymentMean();
		paymentMean.expirationDays = resultSet.getInt("ExpirationDays");
		paymentMean.isCash = resultSet.getBoolean("IsCash");
		paymentMean.isCredit = resultSet.getBoolean("IsCredit");
		paymentMean.isCustomerRequired = resultSet.getBoolean("IsCustomerRequired");
		paymentMean.isDiscontinued = resultSet.getBoolean("IsDiscontinued");
		paymentMean.isTaxExcluded = resultSet.getBoolean("IsTaxExcluded");
		paymentMean.isVisible = resultSet.getBoolean("IsVisible");
		// The ISO code, unlike the gateway name and the alias, can stay null.
		paymentMean.isoCode = resultSet.getString("IsoCOde");
		paymentMean.setName(resultSet.getString("Name"));
		paymentMean.openCashDrawer = resultSet.getBoolean("OpenCashDrawer");
		paymentMean.overPaymentType = resultSet.getInt("OverpaymentType");
		paymentMean.paymentMeanId = resultSet.getInt("PaymentMeanId");
		paymentMean.roundingType = resultSet.getInt("RoundingType");
		paymentMean.showTipInputOnPrint = resultSet.getBoolean("ShowTipInputOnPrint");
		paymentMean.supportOverPayment = resultSet.getBoolean("SupportOverPayment");
		paymentMean.zDeclarationType = resultSet.getInt("ZDeclarationType");
		// A NULL GatewayName becomes the empty string, so the setter is never given null.
		String gatewayName = resultSet.getString("GatewayName");
		paymentMean.setPaymentGatewayName(gatewayName == null ? "" : gatewayName);
		paymentMean.image = resultSet.getBytes("Image");
		paymentMean.bigImage = resultSet.getBytes("BigImage");
		// A NULL MinimumAmount is stored as BigDecimal.ZERO, so later code reading it sees zero
		// instead of null.
		BigDecimal minAmount = resultSet.getBigDecimal("MinimumAmount");
		paymentMean.setMinAmount(minAmount == null ? BigDecimal.ZERO : minAmount);
		// ChargeDiscountType and ChargeDiscountValue are read independently; a NULL value reads as
		// 0.0.
		paymentMean.typeOfChargeDiscount = resultSet.getInt("ChargeDiscountType");
		paymentMean.chargeOrDiscountValue = resultSet.getDouble("ChargeDiscountValue");
		paymentMean.showSuggestedTips = resultSet.getBoolean("ShowSuggestedTip");
		paymentMean.showSuggestedTipsOnSelectPaymentMean = resultSet.getBoolean("ShowSuggestedTipsOnSelectPaymentMean");
		paymentMean.setShowOnCustomerScreenTotalization(resultSet.getBoolean("ShowOnCustomerScreenTotalization"));
		paymentMean.paymentMeanAliasId = resultSet.getInt("PaymentMeanAliasId");
		// Alias follows the same rule as the gateway name: NULL turns into "".
		String alias = resultSet.getString("Alias");
		paymentMean.alias = alias == null ? "" : alias;
		return paymentMean;
	}
}
