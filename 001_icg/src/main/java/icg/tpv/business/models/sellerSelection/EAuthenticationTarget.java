package icg.tpv.business.models.sellerSelection;

/** What a seller authenticates for on the seller selection screen. */
public enum EAuthenticationTarget {
    NoSpecified,
    EnterProgram,
    Check,
    CheckIn,
    CheckOut,
    Shutdown
}
