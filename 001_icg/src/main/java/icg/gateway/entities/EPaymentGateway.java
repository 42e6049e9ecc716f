/*
 * Enumerates the gateways a gateway object reports through getGateway.
 */
package icg.gateway.entities;

public enum EPaymentGateway {
    PAX, SERVIRED, USA_EPAY, NAB_VELOCITY, BAC_CREDOMATIC;
}
