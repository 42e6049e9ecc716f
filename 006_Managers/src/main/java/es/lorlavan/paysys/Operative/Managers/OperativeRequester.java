/*
 * Sends a virtual-POS request to the client controller endpoint and turns the reply into a typed
 * response. sendOperation stores the function code on the request data, picks the path and XML
 * parameter name for it, builds the XML, and posts it over HTTPS with the terminal user's session
 * id. It then parses the body into a payment or date-query response; failures are stored in the
 * response instead of thrown. getServerUrl resolves the same environment-to-host map as
 * ClientEndpoints.getClientControllerUrl.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;

import es.lorlavan.paysys.Exceptions.RedCLSNoConnectionException;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Exceptions.RedCLSServerInaccesibleException;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

class OperativeRequester {

    /**
     * Only functions 1 (operation), 4 (date query) and 8 (refund) are mapped; for any other value
     * function and xmlParam stay null. On an unmapped function the operativeResponse passed in is
     * returned unchanged; on a caught exception it is returned filled with the error: 1004 without a
     * connection, 1010 when the server cannot be reached or read, else the process's code.
     */
    public static RedCLSGenericOperativeResponse sendOperation(Context context, RedCLSGenericOperativeData operativeData, RedCLSGenericOperativeResponse operativeResponse, int operativeFunction) {
        // The function code is stored on the request data before the XML is generated, so
        // generateXML sees it.
        operativeData.setType(operativeFunction);

        String serverUrl = getServerUrl();
        String function = null;
        String xmlParam = null;

        // There is no default branch, so an unmapped code still reaches sendHttps below with a
        // null function and xmlParam.
        switch (operativeFunction) {
            case 4: // date query
                function = "/consultaFechaTPVVirtual";
                xmlParam = "consultaFecha";
                break;
            case 1: // operation
                function = "/realizarOperacion";
                xmlParam = "datoEntrada";
                break;
            case 8: // refund
                function = "/devoTPVV";
                xmlParam = "datoEntrada";
                break;
        }

        String xml;
        try {
            xml = operativeData.generateXML(context);

            // EntityUtils.toString reads the whole reply entity as text and may throw IOException,
            // which becomes 1010. The session id is read through getTerminalData().getUser(), so a
            // null there raises a NullPointerException that no catch below handles.
            String responseText = EntityUtils.toString(RedCLSHttpPetition.sendHttps(context, serverUrl, function, xmlParam, xml,
                    operativeData.getTerminalData().getUser().getJsession()).getEntity());

            // On success the passed-in response is replaced by a newly parsed object, so callers
            // must use the return value; codes 1 and 8 both parse as a payment response.
            switch (operativeFunction) {
                case 1:
                    operativeResponse = new RedCLSVirtualPaymentResponse(responseText);
                    break;
                case 8:
                    operativeResponse = new RedCLSVirtualPaymentResponse(responseText);
                    break;
                case 4:
                    operativeResponse = new RedCLSDateVirtualQueryResponse(responseText);
                    break;
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
            // The error is stored in the object that was passed in.
            operativeResponse.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1010, null));
        } catch (RedCLSNoConnectionException | RedCLSServerInaccesibleException | RedCLSProcesoErroneoException e) {
            e.printStackTrace();
            // A process error is stored as thrown and keeps its own code; the other two are
            // replaced by exceptions built from code 1004 or 1010 alone.
            operativeResponse.fillWithException(e instanceof RedCLSProcesoErroneoException ? (RedCLSProcesoErroneoException) e
                    : RedCLSErrorCodes.getExceptionFromCode(e instanceof RedCLSNoConnectionException ? 1004 : 1010, null));
        }

        return operativeResponse;
    }

    // Selects the endpoint by the configured environment
    private static String getServerUrl() {
        // Integration and CCAL share the integration host; every other value, RENFE included, goes
        // to production.
        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
            return "https://client-dev.example:45443/PaysysWebService/clienteControllerCE";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION || RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL) {
            return "https://client-int.example:45443/PaysysWebService/clienteControllerCE";
        } else {
            return "https://client.example/PaysysWebService/clienteControllerCE";
        }
    }
}
