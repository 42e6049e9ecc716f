package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * Unspecified and NotSet are separate constants and cannot stand in for each other.
 */
public enum Resubmit {
    NotPermitted, /* Not permitted */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    Permitted, /* Permitted */
    Unspecified /* Unspecified */
}
