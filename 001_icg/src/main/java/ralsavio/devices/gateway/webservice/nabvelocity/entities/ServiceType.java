package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet is declared between ECK and RDC; adding constants shifts later ordinals.
 */
public enum ServiceType {
    ACH, /* In ACH processing, a process date and transaction amount are included. */
    ECK, /* In electronic check processing, track data is provided */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    RDC /* In Remote Deposit Capture (RDC) processing, front (check) side and rear (endorser) side images are provided. */
}
