package icg.tpv.entities.devices;

public class DeviceConfiguration {
}
