package icg.gateway.entities;

/**
 * The gateway an implementation of the plug-in interface talks to.
 */
public enum Gateway {
    PAX, Servired, USAEPayment, NABVelocity, NABVelocityEMV, BACCredomatic, BACCredomaticCR, Lorlavan,
    LorlavanAlipay, MerchantWarehouse;

    /** The model name a gateway device is configured with. */
    public String getName() { return name(); }
}
