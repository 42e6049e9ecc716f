package es.lorlavan.paysys.Exceptions;

/** The server could not be reached or answered with an HTTP error. */
public class RedCLSServerInaccesibleException extends Exception {
    public RedCLSServerInaccesibleException() { super("Server inaccessible"); }
}
