package es.lorlavan.paysys.Exceptions;

/** The server could not be reached (unchecked: the HTTP helpers throw it without declaring it). */
public class RedCLSServerInaccesibleException extends RuntimeException {
    public RedCLSServerInaccesibleException() { super("Server inaccessible"); }
}
