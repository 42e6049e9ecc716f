package icg.tpv.business.models.dataprovider;

/** An offer applied to the document: how many times ("n x "), its name and the amount discounted. */
public class DataProviderOffer {

    public String units;
    public String offerName;
    public String discountedAmount;

    public DataProviderOffer(String units, String offerName, String discountedAmount) {
        this.units = units;
        this.offerName = offerName;
        this.discountedAmount = discountedAmount;
    }

    public String getUnits() {
        return units;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getDiscountedAmount() {
        return discountedAmount;
    }
}
