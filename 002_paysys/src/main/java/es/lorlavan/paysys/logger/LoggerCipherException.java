package es.lorlavan.paysys.logger;

/** A log cipher key could not be built. */
public class LoggerCipherException extends Exception {
    public LoggerCipherException(String msg) { super(msg); }
}
