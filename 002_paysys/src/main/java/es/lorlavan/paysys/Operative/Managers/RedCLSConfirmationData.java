/*
 * Builds the signed XML for a CONFIRMACION accounting message about an earlier transaction. It
 * uses the terminal and transaction data held by the RedCLSRefundData parent, along with the
 * parent's timestamp. The signature and the template are filled from the same getters, so changing
 * where a field comes from has to be done in both.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;

public class RedCLSConfirmationData extends RedCLSRefundData{

    /**
     * Adds no state; only the generated XML differs from the parent.
     */
    public RedCLSConfirmationData(RedCLSTerminalData terminalData, RedCLSTransactionData transactionData)
    {
        super(terminalData, transactionData);
    }

    @Override
    protected String generateXML(final Context context)
    {
        String xml;

        // Signed order: operation name, commerce, terminal, idTerminalE or empty, order, RTS id,
        // amount, timestamp, firmaUnica, merchant key. The invoice is sent but not signed, and the
        // amount string is used as returned, with no formatting.
        String firma = RedCLSiTPVPCUtils.generacionFirmaHexSHA(new String[]{"CONFIRMACION",
                getTerminalData().getFuc(), getTerminalData().getTerminal(),
                getTerminalData().getIdTerminalE() != null ?  getTerminalData().getIdTerminalE() : "",
                getTransactionData().getOrder(), getTransactionData().getIdentifierRTS(), getTransactionData().getAmount(),
                getTimestamp(), getTerminalData().getFirmaUnica(), getTerminalData().getMerchantKey()
        });

        // The placeholders are filled below. Only #FIRMAUNICA uses replace, which takes its value
        // literally; the replaceAll calls read $ and \ in their values as replacement syntax.
        xml = "<Operaciones version='6.0'><comunicacionContable tipo='CONFIRMACION'><datosEntrada><comercio>#comercio</comercio><terminal>#terminal</terminal><idTerminal>#idTerminal</idTerminal><pedidoBase>#pedido</pedidoBase><importe>#importe</importe><factura>#factura</factura><idRTSOriginal>#idRTSOriginal</idRTSOriginal><timestamp>#timestamp</timestamp><firmaUnica>#FIRMAUNICA</firmaUnica><firma>#firma</firma></datosEntrada></comunicacionContable></Operaciones>";

        // Matching is case-sensitive, so "#terminal" does not touch "#idTerminal" and "#firma"
        // does not touch "#FIRMAUNICA". An empty or null invoice falls back to the timestamp. A
        // declined sale has no order or RTS id: they go empty, as in the signature.
        xml = xml.replaceAll("#comercio", getTerminalData().getFuc())
                .replaceAll("#terminal", getTerminalData().getTerminal())
                .replaceAll("#idTerminal", getTerminalData().getIdTerminalE() != null ?  getTerminalData().getIdTerminalE() : "")
                .replaceAll("#pedido", getTransactionData().getOrder() != null ? getTransactionData().getOrder() : "")
                .replaceAll("#importe", getTransactionData().getAmount())
                .replaceAll("#factura", getTransactionData().getInvoice() != null && getTransactionData().getInvoice().length() > 0 ? getTransactionData().getInvoice() : getTimestamp() + "")
                .replaceAll("#idRTSOriginal", getTransactionData().getIdentifierRTS() != null ? getTransactionData().getIdentifierRTS() : "")
                .replaceAll("#timestamp", getTimestamp())
                .replace("#FIRMAUNICA", getTerminalData().getFirmaUnica())
                .replaceAll("#firma", firma);

        return xml;
    }
}
