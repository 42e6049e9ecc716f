package es.lorlavan.paysys.Operative.Managers;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

class ClientEndpoints {
    /**
     * Same mapping as OperativeRequester.getServerUrl: 0 dev, 1 and 3 integration, anything else
     * the default host; never returns null.
     */
    public static String getClientControllerUrl() {
        String serverURL;
        if (RedCLSConfigurationLibrary.getiEntorno() == 0)
            serverURL = new String("https://client-dev.example:45443/PaysysWebService/clienteControllerCE");
        else if (RedCLSConfigurationLibrary.getiEntorno() == 1 ||
                RedCLSConfigurationLibrary.getiEntorno() == 3)
            serverURL = new String("https://client-int.example:45443/PaysysWebService/clienteControllerCE");
        else
            serverURL = new String("https://client.example/PaysysWebService/clienteControllerCE");
        return serverURL;
    }
}
