package icg.tpv.entities.devices;

public class FingerPrintDevice {
}
