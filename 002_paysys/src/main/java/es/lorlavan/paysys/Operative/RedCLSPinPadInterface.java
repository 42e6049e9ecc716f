package es.lorlavan.paysys.Operative;

import android.content.Context;

import es.lorlavan.paysys.Operative.Managers.RedCLSDccSelectionData;
import es.lorlavan.paysys.Operative.Managers.RedCLSDeferPaymentData;

/** What the application supplies to the PIN-pad operations: its context, connection events and the cardholder's choices. */
public interface RedCLSPinPadInterface {
    Context getContext();

    void conexionPinPadRealizada();

    void pinPadNoEncontrado();

    /** Currency code chosen for a DCC payment. */
    String seleccionMonedaPagoDCC(RedCLSDccSelectionData dccSelection);

    /** Deferred-payment option chosen. */
    String selectionDeferPayment(RedCLSDeferPaymentData deferPaymentData);
}
