package ralsavio.devices.gateway.webservice.nabvelocity.entities;

/**
 * NotSet stands for an absent choice and is distinct from NotCapable.
 */
public enum RequestAdvice {
    Capable, /* This value indicates that the Merchant system supports Card Brand Advice Codes on valid responses from Card Brands. */
    NotCapable, /* This value indicates that the Merchant system does not support Card Brand Advice Codes. */
    NotSet /* This value is not set and will not be set in the serialization methods. */
}
