package es.lorlavan.paysys.clientServicesSSM;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;

/** Outcome of a transparent-login step. */
public interface ListenerLoginTrans {
    void onReceiveResponse();

    void onFail(RedCLSProcesoErroneoException error);
}
