package icg.tpv.entities.devices;

public class LedDisplayDevice {
}
