/*
 * Builds a refund request for a terminal and a previous transaction and turns it into the signed
 * DEVOLUCION XML message. The timestamp is fixed when the object is created, so repeated calls to
 * generateXML give the same message.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

/** A refund request: terminal, the transaction to refund (amount, invoice, original order) and other options. */
public class RedCLSRefundData {
    private final RedCLSTerminalData terminalData;
    private final RedCLSTransactionData transactionData;
    private final String otherOptions;
    /**
     * The initialiser runs once per instance, before either constructor's body. The same value
     * therefore goes into the signature, the timestamp element and the invoice fallback, and
     * getTimestamp returns it.
     */
    private final String timestamp = RedCLSiTPVPCUtils.generacionFecha();

    public RedCLSRefundData(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData) {
        // With no options given, the otrasOpciones element is written empty instead of containing
        // "null".
        this(terminalData, transactionData, "");
    }

    public RedCLSRefundData(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData, String otherOptions) {
        this.terminalData = terminalData;
        this.transactionData = transactionData;
        this.otherOptions = otherOptions;
    }

    public RedCLSTerminalData getTerminalData() { return terminalData; }

    public RedCLSTransactionData getTransactionData() { return transactionData; }

    public String getTimestamp() { return timestamp; }

    /** The DEVOLUCION message, signed over its fields and the merchant key. */
    protected String generateXML(final Context context) {
        // A null external terminal id becomes an empty string, so neither the signature nor the
        // XML contains "null".
        String idTerminal = terminalData.getIdTerminalE() != null ? terminalData.getIdTerminalE() : "";
        String order = transactionData.getOrder() != null ? transactionData.getOrder() : "";
        // The invoice falls back to the timestamp when it is null or empty. For example, with an
        // invoice of "" the factura element carries the same value as the timestamp element.
        String invoice = transactionData.getInvoice() != null && transactionData.getInvoice().length() > 0 ? transactionData.getInvoice() : timestamp;
        // The hash covers, in this order: operation name, fuc, terminal, idTerminal, order,
        // amount, timestamp, firmaUnica and the merchant key. Reordering the array changes the
        // signature. The merchant key goes into the hash but never into the XML, and factura and
        // otrasOpciones are outside the hash.
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"DEVOLUCION", terminalData.getFuc(), terminalData.getTerminal(),
                idTerminal, order, transactionData.getAmount(), timestamp, terminalData.getFirmaUnica(), terminalData.getMerchantKey()});
        // idTerminal, order and invoice are written with the same values that were hashed or
        // chosen above; the other elements are read straight from terminalData and
        // transactionData.
        return "<Operaciones version='6.0'><comunicacionContable tipo='DEVOLUCION'><datosEntrada><comercio>" + terminalData.getFuc()
                + "</comercio><terminal>" + terminalData.getTerminal() + "</terminal><idTerminal>" + idTerminal
                + "</idTerminal><pedidoBase>" + order + "</pedidoBase><importe>" + transactionData.getAmount()
                + "</importe><factura>" + invoice + "</factura><otrasOpciones>" + otherOptions + "</otrasOpciones><timestamp>" + timestamp
                + "</timestamp><firmaUnica>" + terminalData.getFirmaUnica() + "</firmaUnica><firma>" + firma + "</firma></datosEntrada></comunicacionContable></Operaciones>";
    }
}
