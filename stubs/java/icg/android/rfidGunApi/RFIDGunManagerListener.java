package icg.android.rfidGunApi;

/** Stand-in for the RFID gun API's listener: each tag read, and the gun's errors. */
public interface RFIDGunManagerListener {
    void onRFIDTagReaded(RFIDTag tag);
    void onException(Exception ex);
}
