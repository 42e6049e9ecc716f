package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet is neither success nor failure; test for Successful explicitly.
 */
public enum Status {
    Failure, /* The Status is failure. */
    NotSet, /* This value is not set and will not be set in the serialization methods. */
    Successful /* The Status is successful. */
}
