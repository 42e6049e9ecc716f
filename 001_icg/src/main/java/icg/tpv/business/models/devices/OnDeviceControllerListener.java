package icg.tpv.business.models.devices;

public interface OnDeviceControllerListener {
}
