package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/** Outcome of a transparent-login step. */
public interface ListenerLoginTrans {
    /** Success of the step; listeners that only report failures keep this. */
    default void onReceiveResponse() { }

    void onFail(RedCLSProcesoErroneoException error);
}
