package es.lorlavan.paysys.Exceptions;

import java.io.UnsupportedEncodingException;

/** Failure of a cipher or digest operation; callers treat it as an encoding failure, so it is one. */
public class RedCLSCifradoException extends UnsupportedEncodingException {
    public RedCLSCifradoException(String msg) { super(msg); }
}
