package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * The letter constants keep their spellings as written. valueOf succeeds only for these exact
 * names and throws IllegalArgumentException for any other code. NQ is the only two-letter code.
 */
public enum ReturnedACI
{
    A,          //Transaction cannot qualify for lower rate.
    C,          //Brand Specific
    E,          //Transaction qualifies for lower merchant rate.
    F,          //3-D Secure ACS did not provide a signed pares, or an invalid signature was returned; however, the card was in the BIN range of a participating ACS or VisaNet Directory Server representative.
    I,          //3-D Secure ACS failed authentication.
    K,          //Transaction does not qualify for Merit II
    M,          //Brand Specific
    N,          //3-D Secure ACS authentication was successful.
    /**
     * NotSet sits in alphabetical position among the codes, so its ordinal does not set it apart
     * from real values.
     */
    NotSet,      //This value is not set and will not be set in the serialization methods.
    NQ,          //The Ready Link Query was not successful, and no reason code was returned.
    P,          //Brand Specific
    R,          //The Ready Link load was not successful, and no reason code was returned.
    S,          //3-D Secure ACS was not available to provide authentication.
    T,          //Merchant was configured for 3-D Secure participation, but cardholder was not enrolled in 3-D Secure.
    U,          //Card was not in the BIN range of a participating ACS or VisaNet Directory Server representative, and therefore, no attempt was made to perform 3-D Secure authentication.
    V,          //Brand Specific
    W,          //The VisaNet Directory Server returned an error code, and the transaction was processed to the issuing bank as a normal transaction.
    Y,          //The merchant is enrolled in 3-D Secure, but participation is disabled
}
