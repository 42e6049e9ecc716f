package es.lorlavan.paysys.Exceptions;

/** The device has no network connection (unchecked: the HTTP helpers throw it without declaring it). */
public class RedCLSNoConnectionException extends RuntimeException {
    public RedCLSNoConnectionException() { super("No connection"); }
}
