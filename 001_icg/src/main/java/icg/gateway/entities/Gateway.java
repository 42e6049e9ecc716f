package icg.gateway.entities;

/**
 * The gateway an implementation of the plug-in interface talks to, with the model name a gateway
 * device is configured with (the names the devices screen offers).
 */
public enum Gateway {
    PAX("PAX"), Servired("Servired"), USAEPayment("USAePay"), NABVelocity("Velocity"), NABVelocityEMV("VelocityEMV"),
    BACCredomatic("BAC"), BACCredomaticCR("BACCR"), Lorlavan("Lorlavan"), LorlavanAlipay("LorlavanAlipay"),
    MerchantWarehouse("MerchantWarehouse");

    private final String name;

    Gateway(String name) { this.name = name; }

    public String getName() { return name; }
}
