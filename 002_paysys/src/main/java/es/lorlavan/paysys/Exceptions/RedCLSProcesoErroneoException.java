package es.lorlavan.paysys.Exceptions;

/** Error of a library operation: message and the library's numeric error code (unchecked: the HTTP helpers throw it without declaring it). */
public class RedCLSProcesoErroneoException extends RuntimeException {
    private final int errorCode;
    private final String msgReturn;

    public RedCLSProcesoErroneoException(String msg, int errorCode) {
        super(msg);
        this.msgReturn = msg;
        this.errorCode = errorCode;
    }

    public RedCLSProcesoErroneoException(Throwable cause, String msg, int errorCode) {
        super(msg, cause);
        this.msgReturn = msg;
        this.errorCode = errorCode;
    }

    public int getErrorCode() { return errorCode; }

    public String getMsgReturn() { return msgReturn; }
}
