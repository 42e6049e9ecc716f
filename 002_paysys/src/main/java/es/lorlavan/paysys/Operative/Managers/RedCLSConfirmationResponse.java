/*
 * Wraps the server's answer to a preauthorisation confirmation. It keeps the parsed transaction
 * and turns any answer that is not authorised into an error status and message.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Utils.RedCLSXmlParser;

/** Result of a preauthorisation confirmation; an answer without "Autorizada" is an error with its codigo. */
public class RedCLSConfirmationResponse extends RedCLSGenericOperativeResponse {
    private final RedCLSTransactionData transactionData;

    RedCLSConfirmationResponse(String xml) {
        super(xml);
        // The transaction is parsed before the result is checked, so its fields are filled even
        // when the answer is an error.
        transactionData = RedCLSTransactionData.fromXml(xml);
        String resultado = RedCLSXmlParser.parserCampoRespuesta(xml, "resultado");
        // A missing resultado counts as a failure, as does any value other than Autorizada in any
        // letter case.
        if (resultado == null || !resultado.equalsIgnoreCase("Autorizada")) {
            int codigo = es.lorlavan.paysys.Utils.RedCLSErrorCodes.getErrorCodeFromName(RedCLSXmlParser.parserCampoRespuesta(xml, "codigo"));
            // When codigo maps to 0, -1 is stored instead, so a failed answer never leaves status
            // 0.
            setStatus(codigo == 0 ? -1 : codigo);
            setMsgKO(RedCLSXmlParser.parserCampoRespuesta(xml, "descripcion"));
        }
    }

    public RedCLSTransactionData getTransactionData() { return transactionData; }
}
