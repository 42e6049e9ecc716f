package icg.tpv.business.models.gateway.loader;

import com.google.inject.Inject;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.devices.Device;
import icg.tpv.entities.devices.DeviceFactory;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.device.DaoDevice;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The payment gateways this POS is configured with: its gateway devices (embedded gateways, device
 * type 5, as Configuration's default gateway) and the gateway names its payment means carry.
 */
public class PaymentGatewayLoader {
	public static final int GATEWAY_DEVICE_TYPE = 5;

	private final IConfiguration configuration;
	private final DaoDevice daoDevice;
	private final DaoPaymentMean daoPaymentMean;

	@Inject
	public PaymentGatewayLoader(IConfiguration configuration, DaoDevice daoDevice, DaoPaymentMean daoPaymentMean) {
		this.configuration = configuration;
		this.daoDevice = daoDevice;
		this.daoPaymentMean = daoPaymentMean;
	}

	/** The POS's gateway devices with their settings, in device order. */
	public List<GatewayDevice> loadEmbeddedGateways() throws ConnectionException {
		List<GatewayDevice> gateways = new ArrayList<>();
		if (configuration.getPos() == null)
			return gateways;
		for (int deviceId : daoDevice.getDeviceIdList(configuration.getPos().posId, GATEWAY_DEVICE_TYPE)) {
			Device device = daoDevice.getDevice(deviceId);
			if (device != null) {
				device.setDeviceConfigurationList(daoDevice.loadDeviceConfiguration(deviceId));
				gateways.add(DeviceFactory.loadGatewayFromDevice(device));
			}
		}
		return gateways;
	}

	/** Distinct gateways, by name ignoring case: the devices' models and the names set on payment means. 0 when they cannot be read. */
	public int getPaymentGatewayCount() {
		try {
			Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
			for (GatewayDevice gateway : loadEmbeddedGateways())
				if (gateway.getModel() != null && !gateway.getModel().isEmpty())
					names.add(gateway.getModel());
			for (PaymentMean paymentMean : daoPaymentMean.getPaymentMeanList(true))
				if (paymentMean.getPaymentGatewayName() != null && !paymentMean.getPaymentGatewayName().isEmpty())
					names.add(paymentMean.getPaymentGatewayName());
			return names.size();
		} catch (ConnectionException e) {
			return 0;
		}
	}
}
