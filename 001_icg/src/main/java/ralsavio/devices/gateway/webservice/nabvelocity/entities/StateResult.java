package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Match, NoMatch and NotVerified are separate outcomes. Only Match reports an equal CVV, and
 * NotSet means no result was filled in.
 */
public enum StateResult {
    BadFormat, /* Invalid format of track data or PAN number */
    IssuerNotCertified,/* The issuer is not CVV certified. When this response is returned, the track data is displayed in the CardholderVerificationResults element */
    Match, /* The CVV on the card matches the CVV that is stored for the card. */
    NoMatch, /* The CVV on the card is different from the CVV that is stored for the card. */
    NoResponseFromCardAssociation, /* The association did not respond. */
    NotIncluded, /* The CVV is not included on the magnetic stripe/chip of the card. */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    NotVerified, /* The transaction was authorized, but not CVV verified. */
    UnknownResponseFromCardAssociation /* The association responded with unknown response. */
}
