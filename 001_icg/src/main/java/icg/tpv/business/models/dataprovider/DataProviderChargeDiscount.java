package icg.tpv.business.models.dataprovider;

/** A charge or discount of the document, grouped: its description, the base it applies to, and its amount. */
public class DataProviderChargeDiscount {

    private final String description;
    private final String baseAmount;
    private final String netAmount;

    public DataProviderChargeDiscount(String description, String baseAmount, String netAmount) {
        this.description = description;
        this.baseAmount = baseAmount;
        this.netAmount = netAmount;
    }

    public String getDescription() {
        return description;
    }

    public String getBaseAmount() {
        return baseAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }
}
