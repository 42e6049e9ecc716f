/*
 * Maps the configured environment, read from RedCLSConfigurationLibrary.getiEntorno(), to the
 * fixed service endpoints of the POS backend, and checks that a terminal may call a given service.
 * Each URL method is an if-else chain tested from top to bottom, so the first matching environment
 * wins and any value left unmatched lands on the production host. The chains differ: some send
 * CCAL to the integration host and others to a pre host on port 29443, and only some have a RENFE
 * branch. checkTerminal reports a refusal by filling the caller's response with an error and
 * returning false.
 */
package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;

import java.net.MalformedURLException;
import java.net.URL;

class EndpointUrls {

    static String getGestionBoletasUrl() {
        String serverURL = "<ErrorURL>";
        // Integration and CCAL resolve to the same integration host here; RENFE has no branch and
        // gets production.
        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO)
            serverURL = "https://pos-dev.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION)
            serverURL = "https://pos-int.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
        else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL)
            serverURL = "https://pos-int.example:27443/TPV_PC/services/SerClsWSGestionBoletas";
        else
            serverURL = "https://pos.example/TPV_PC/services/SerClsWSGestionBoletas";
        return serverURL;
    }

    /**
     * The type is validated before the services, so a wrong type gives error 1022 even when the
     * service is present, and a null terminal skips both checks and passes. Example: expected type
     * 2 with terminal type 3 yields 1022 and false; a matching type with the service missing
     * yields 1023 and false.
     */
    static boolean checkTerminal(RedCLSTerminalData terminalData, int terminalType, String neededService, RedCLSGenericOperativeResponse response) {
        if (terminalData != null && terminalData.getType() != terminalType) {
            response.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1022,
                    "Terminal no válido (Esperado: " + terminalType + ", recibido " + terminalData.getType() + ")"));
            return false;
        }
        // Because || short-circuits, hasService runs only for non-null data whose type has already
        // matched.
        if (terminalData == null || TerminalServiceChecker.hasService(terminalData, neededService)) {
            return true;
        }

        // Reached only when the type matches but the service list lacks neededService; the message
        // names the missing service.
        response.fillWithException(RedCLSErrorCodes.getExceptionFromCode(1023,
                "El terminal no tiene los permisos necesarios (" + neededService + ")"));
        return false;
    }

    static String getFirmaUrl() {
        String serverURL = "<ErrorURL>";
        // CCAL goes to the pre host on port 29443 here, not to the integration host as in
        // getGestionBoletasUrl.
        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO)
            serverURL = "https://pos-dev.example:27443/firma/services/SerClsWSFirma";
        else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION)
            serverURL = "https://pos-int.example:27443/firma/services/SerClsWSFirma";
        else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL)
            serverURL = "https://pos-pre.example:29443/firma/services/SerClsWSFirma";
        else
            serverURL = "https://pos.example/firma/services/SerClsWSFirma";
        return serverURL;
    }

    static String getTaxFreeUrl() {
        String serverURL = "<ErrorURL>";
        // Integration and CCAL share the integration host and RENFE has its own host; the final
        // fallback names port 443, the HTTPS default, explicitly.
        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
            serverURL = "https://pos-dev.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION ||
                RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL) {
            serverURL = "https://pos-int.example:27443/TPV_PC/services/SerClsWSOperTaxFree";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE) {
            serverURL = "https://pos-alt.example:443/TPV_PC/services/SerClsWSOperTaxFree";
        } else {
            serverURL = "https://pos.example:443/TPV_PC/services/SerClsWSOperTaxFree";
        }
        return serverURL;
    }

    /**
     * Returns a URL object rather than a String, and null if construction fails, so callers must
     * check for null. All four branches give the same address.
     */
    static URL getNamespaceUrl() {
        URL url = null;
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO)
                url = new URL("http://services.example/");
            else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION)
                url = new URL("http://services.example/");
            else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL)
                url = new URL("http://services.example/");
            else
                url = new URL("http://services.example/");
        } catch (MalformedURLException e) {
            // The tag and method name in this log message differ from this class and method, so
            // search the logs by these strings.
            Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLNameSpace\"");
            url = null;
        }

        return url;
    }

    /**
     * Five-way chain: CCAL uses the pre host, RENFE its own host and anything else production; the
     * result is null if a URL cannot be built.
     */
    static URL getITPVPCUrl() {
        URL url = null;
        try {
            if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
                url = new URL("https://pos-dev.example:27443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION) {
                url = new URL("https://pos-int.example:27443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL) {
                url = new URL("https://pos-pre.example:29443/TPV_PC/services/SerClsWSiTPVPC");
            } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE) {
                url = new URL("https://pos-alt.example/TPV_PC/services/SerClsWSiTPVPC");
            } else {
                url = new URL("https://pos.example/TPV_PC/services/SerClsWSiTPVPC");
            }
        } catch (MalformedURLException e) {
            Log.e("RedCLSManagerUtils", "MarformedURLException in \"dameURLiTPVPC\"");
            url = null;
        }

        return url;
    }

    /**
     * Uses the same host map as getITPVPCUrl, pointing at the SOAP request service with the ?WSDL
     * query that asks for its service description.
     */
    static String getWsdlUrl() {
        String serverURL = "<ErrorURL>";

        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
            serverURL = "https://pos-dev.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION) {
            serverURL = "https://pos-int.example:27443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL) {
            serverURL = "https://pos-pre.example:29443/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_RENFE) {
            serverURL = "https://pos-alt.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        } else {
            serverURL = "https://pos.example/TPV_PC/services/SerClsWSPeticionSOAP?WSDL";
        }
        return serverURL;
    }

    /**
     * The same path as getWsdlUrl without ?WSDL, but with no RENFE branch, so a RENFE
     * configuration gets the production host here while getWsdlUrl gives the RENFE host.
     */
    static String getSoapUrl() {
        String serverURL = "<ErrorURL>";

        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
            serverURL = "https://pos-dev.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION) {
            serverURL = "https://pos-int.example:27443/TPV_PC/services/SerClsWSPeticionSOAP";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL) {
            serverURL = "https://pos-pre.example:29443/TPV_PC/services/SerClsWSPeticionSOAP";
        } else {
            serverURL = "https://pos.example/TPV_PC/services/SerClsWSPeticionSOAP";
        }
        return serverURL;
    }

    /**
     * Uses the same environment map as getSoapUrl: CCAL goes to the pre host, and RENFE and
     * unknown values go to production.
     */
    static String getConsultaUrl() {
        String serverURL = "<ErrorURL>";

        if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_DESARROLLO) {
            serverURL = "https://pos-dev.example:27443/TPV_PC/services/SerClsWSConsulta";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_INTEGRACION) {
            serverURL = "https://pos-int.example:27443/TPV_PC/services/SerClsWSConsulta";
        } else if (RedCLSConfigurationLibrary.getiEntorno() == RedCLSConstantes.ENTORNO_CCAL) {
            serverURL = "https://pos-pre.example:29443/TPV_PC/services/SerClsWSConsulta";
        } else {
            serverURL = "https://pos.example/TPV_PC/services/SerClsWSConsulta";
        }
        return serverURL;
    }
}
