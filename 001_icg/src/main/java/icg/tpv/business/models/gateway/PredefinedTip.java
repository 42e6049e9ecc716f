package icg.tpv.business.models.gateway;

import java.math.BigDecimal;

/** One suggested tip: a percentage of the amount to pay, and that amount. */
public class PredefinedTip {
    private final double percentage;
    private BigDecimal tipAmount = BigDecimal.ZERO;

    public PredefinedTip(double percentage) {
        this.percentage = percentage;
    }

    public double getPercentage() { return percentage; }

    public BigDecimal getTipAmount() { return tipAmount; }

    /** The percentage of the amount, rounded half up to the currency's decimals. */
    void update(BigDecimal amount, int decimals) {
        tipAmount = amount.multiply(BigDecimal.valueOf(percentage)).divide(BigDecimal.valueOf(100), decimals, BigDecimal.ROUND_HALF_UP);
    }
}
