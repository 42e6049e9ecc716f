/*
 * Resolves the client controller endpoint for the environment from
 * RedCLSConfigurationLibrary.getiEntorno(); OperativeRequester.getServerUrl holds the same
 * mapping.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSConstantes;

class ClientEndpoints {
    public static String getClientControllerUrl() {
        String serverURL;
        // The first match wins: integration and CCAL share one host, and every other value, RENFE
        // included, gets the production URL.
        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO)
            serverURL = new String("https://client-dev.example:45443/PaysysWebService/clienteControllerCE");
        else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION ||
                RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL)
            serverURL = new String("https://client-int.example:45443/PaysysWebService/clienteControllerCE");
        else
            serverURL = new String("https://client.example/PaysysWebService/clienteControllerCE");
        return serverURL;
    }
}
