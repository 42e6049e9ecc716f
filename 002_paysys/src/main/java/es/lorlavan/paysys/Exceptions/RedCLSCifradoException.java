package es.lorlavan.paysys.Exceptions;

/** Failure of a cipher or digest operation. */
public class RedCLSCifradoException extends Exception {
    public RedCLSCifradoException(String msg) { super(msg); }
}
