/*
 * Public connection and credential settings passed with each request to a gateway, plus the
 * GatewayType that selects device or web-service behavior.
 */
package icg.gateway.entities;

public class ElectronicPaymentConfig {
    public String gatewayUser;
    public String gatewayPassword;
    public String merchantId;
    public String commerceCode;
    public String terminal;
    public String description;
    public String pinPadIP;
    public String pinPadPort;
    public String deviceName;
    public String clientIP;
    public String applicationProfileId;
    public String merchantProfileId;
    public String serviceId;
    public String sourceKey;
    public String serviceKey;
    public String identityToken;
    public String agentBank;
    public String internalStoragePath;
    public String pin;

    /**
     * Returned by a gateway's getBehavior and switched on in ElectronicPayment.controlFlow; both
     * values currently lead to the same path.
     */
    public static enum GatewayType{
        PhysicalDevice,
        WebService
    }
}
