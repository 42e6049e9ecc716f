package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet means no choice was made, not Disable.
 */
public enum RequestCommercialCard {
    Disable, /* Disables commercial card processing. */
    Enable, /* Enables commercial card processing. */
    NotSet /* This value is not set and will not be set in the serialization methods. */
}
