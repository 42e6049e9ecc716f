package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.logger.Logger;

/**
 * Cancels, confirms and replaces preauthorizations through the TPVPC SOAP service. Each method
 * logs RedCLSProcesoErroneoException and returns a fallback value instead of throwing.
 */
public class RedCLSPreautorizationManager {
    /**
     * Peticion de anulacion de la preautorizacion.
     *
     * @param terminal ver @RedCLSTerminalData
     * @param tranData ver @RedCLSTransactionData
     * @return El mensaje de la respuesta, o la respuesta completa si no lo contiene; vacio si hay error
     */
    public static String peticionAnulacionPreautorizacion(RedCLSTerminalData terminal, RedCLSTransactionData tranData) {
        String result;
        try {
            RedCLSiTPVPCConection tpvpc = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.tpvpc.example/", terminal);
            String msg = tpvpc.msgAnulacion(6, terminal, tranData);
            Log.d("peticion tpvpc", msg);
            Logger.writeToFile("peticion anulacion preautorizacion: " + msg);
            String response = tpvpc.peticionAnulacion(RedCLSEndpointUrls.getSoapWsdlUrl(), msg);
            // Any occurrence of "mensaje" in the response text triggers extraction of that field;
            // otherwise the raw response is returned.
            if (response.contains("mensaje")) {
                result = RedCLSXmlParser.parserCampoRespuesta(response, "mensaje");
            } else {
                result = response;
            }
            Log.d("respuesta tpvpc", response);
            Logger.writeToFile("respuesta anulacion preautorizacion: " + result);

        } catch (RedCLSProcesoErroneoException e) {
            // A failure is reported as an empty string, not as an exception.
            result = "";
            Log.e("RedCLSPreautorizationManager", e.getMsgReturn());
        }

        return result;
    }

    /**
     * Realiza la peticion de la realizacion de la confirmacion de la preautorizacion.Se necesita la referencia de la anterior operacion
     *
     * @param context Contexto de la aplicacion
     * @param data    Lleva la información necesaria para generar el XML de confirmacion, debe tener la referencia de la autorizacion y datos del terminal e importe
     * @return RedCLSConfirmationResponse con la respuesta correcta de la confirmacion o el error correspondiente
     */
    public static RedCLSConfirmationResponse peticionConfirmacion(Context context, RedCLSConfirmationData data) {
        // On failure this empty confirmation response is returned.
        RedCLSConfirmationResponse result = new RedCLSConfirmationResponse("");
        try {
            // generateXML runs twice, once for the log and once for the request, so both calls
            // must build the same XML.
            Logger.writeToFile("peticion confirmacion preautorizacion: " + data.generateXML(context));
            RedCLSiTPVPCConection tpvpc = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.tpvpc.example/", data.getTerminalData());
            String response = tpvpc.peticionConfirmacion(RedCLSEndpointUrls.getSoapWsdlUrl(), data.generateXML(context));
            // The SOAP envelope is removed before the reply is parsed into the response.
            response = RedCLSXmlParser.removeSoapEnvelope(response);
            result = new RedCLSConfirmationResponse(response);
            Log.d("respuesta tpvpc", result.toString());
            Logger.writeToFile("respuesta confirmacion preautorizacion: " + result.toString());
        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSPreautorizationManager", e.getMsgReturn());
        }
        return result;
    }

    /**
     * Peticion para el cambio de referencia de la operacion.Debe existir la referencia y el anterior identificador de la lectura del Token
     *
     * @param newReference el nuevo idRTS
     * @param terminal     ver @RedCLSTerminalData los datos del terminal
     * @param tranData     ver @RedCLSTransactionData los datos de la aplicacion (idRTS del lector y anterior referencia)
     * @return La respuesta de la transaccion (satisfactoria o no), null si hay error
     */
    public static String peticionReemplazoPreautorizacion(String newReference, RedCLSTerminalData terminal, RedCLSTransactionData tranData) {
        // Stays null if the request throws, which is how callers see a failure.
        String result = null;
        try {
            RedCLSiTPVPCConection tpvpc = new RedCLSiTPVPCConection(RedCLSEndpointUrls.getSoapWsdlUrl(), "http://webservices.tpvpc.example/", terminal);
            // The currency is passed as text, and the new reference goes in as its own argument to
            // the cancellation message.
            String msg = tpvpc.msgAnulacion(3, tranData.getIdentifierRTS(), tranData.getOrder(), terminal, newReference, tranData.getCurrency() + "", tranData.getInvoice());

            Log.d("peticion tpvpc", msg);
            Logger.writeToFile("peticion reemplazo preautorizacion: " + msg);

            result = tpvpc.peticionAnulacion(RedCLSEndpointUrls.getSoapWsdlUrl(), msg);

            Log.d("respuesta tpvpc", result);
            Logger.writeToFile("respuesta reemplazo preautorizacion: " + result);

        } catch (RedCLSProcesoErroneoException e) {
            Log.e("RedCLSPreautorizationManager", e.getMsgReturn());

        }

        return result;
    }
}
