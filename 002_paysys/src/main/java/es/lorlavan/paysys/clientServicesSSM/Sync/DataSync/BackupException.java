package es.lorlavan.paysys.clientServicesSSM.Sync.DataSync;

/** Error of a back-up step: its code and the text given back to the caller. */
public class BackupException extends Exception {
    private final int errorCode;
    private final String msgReturn;

    public BackupException(int errorCode, String msgReturn) {
        super(msgReturn);
        this.errorCode = errorCode;
        this.msgReturn = msgReturn;
    }

    public int getErrorCode() { return errorCode; }
    public String getMsgReturn() { return msgReturn; }
}
