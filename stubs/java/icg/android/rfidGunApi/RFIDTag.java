package icg.android.rfidGunApi;

/** Stand-in for the RFID gun API's tag: what the reader read (the EPC code). */
public class RFIDTag {
    public String EPC;

    public RFIDTag(String epc) {
        this.EPC = epc;
    }
}
