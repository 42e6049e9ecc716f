package icg.gateway.management;

import icg.android.plugin.interfaces.IElectronicPaymentGateway;
import icg.gateway.entities.Gateway;
import ralsavio.devices.gateway.webservice.usaepayment.USAePayGateway;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

/**
 * Gateway plug-ins by the model name a gateway device is configured with.
 */
public class ElectronicPaymentProvider {
    private static final Map<String, Supplier<IElectronicPaymentGateway>> gateways = new ConcurrentHashMap<>();

    static {
        register(Gateway.USAEPayment.getName(), USAePayGateway::new);
    }

    public static void register(String model, Supplier<IElectronicPaymentGateway> gateway) {
        gateways.put(model, gateway);
    }

    /** A new ElectronicPayment over the model's plug-in; null when no plug-in is installed for it. */
    public static ElectronicPayment getElectronicPayment(String model) {
        Supplier<IElectronicPaymentGateway> gateway = model == null ? null : gateways.get(model);
        return gateway == null ? null : new ElectronicPayment(gateway.get());
    }
}
