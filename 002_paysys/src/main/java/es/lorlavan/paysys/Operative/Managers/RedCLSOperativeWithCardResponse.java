package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

/** Result of a card operation (sale, preauthorisation, reference payment): the server's answer or the error. */
public class RedCLSOperativeWithCardResponse extends RedCLSGenericOperativeResponse {
    private RedCLSTransactionData transactionData;

    RedCLSOperativeWithCardResponse(RedCLSProcesoErroneoException ex) {
        super(ex);
    }

    /** An answer of the server; a Codigo other than 0 makes it an error with that code and Descripcion. */
    RedCLSOperativeWithCardResponse(String xml) {
        super(xml);
        transactionData = RedCLSTransactionData.fromXml(xml);
        String codigo = RedCLSXmlParser.parserCampoRespuesta(xml, "Codigo");
        if (codigo != null && !codigo.trim().isEmpty() && !codigo.trim().equals("0")) {
            int code = es.lorlavan.paysys.Utils.RedCLSErrorCodes.getErrorCodeFromName(codigo);
            setStatus(code == 0 ? -1 : code);
            setMsgKO(RedCLSXmlParser.parserCampoRespuesta(xml, "Descripcion"));
        }
    }

    /** An operation the PIN pad decided offline: the amount and terminal are the request's, offlineState its outcome. */
    RedCLSOperativeWithCardResponse(Context context, String xml, double amount, String terminal, int offlineState) {
        this(xml);
        transactionData.setAmount(amount);
        transactionData.setTerminal(terminal);
        transactionData.setState(Integer.toString(offlineState));
    }

    public RedCLSTransactionData getTransactionData() { return transactionData; }
}
