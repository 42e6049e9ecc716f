package es.lorlavan.paysys.Operative;

import es.lorlavan.paysys.Utils.RedCLSConstantes;

/**
 * Library configuration: the environment the endpoint tables select (0 dev, 1 int, 3 cert, 4 rail,
 * other values production), the SDK version and the application licence. The environment comes
 * from setiEntorno or the system property "paysys.entorno".
 */
public class RedCLSConfigurationLibrary {
    private static Integer iEntorno;
    private static String appLicense = "";

    public static int getiEntorno() {
        return iEntorno != null ? iEntorno : Integer.getInteger("paysys.entorno", RedCLSConstantes.ENTORNO_REAL);
    }

    public static void setiEntorno(int entorno) { iEntorno = entorno; }

    /**
     * Points the library at a replacement server ("host:port", e.g. the loopback stand-in): every
     * HTTP(S) request of the library to its environment's hosts (domain ".example") goes through
     * that server as its proxy, and its time (SNTP) requests go to the same address over UDP;
     * other addresses are left alone. Also read from "paysys.server".
     */
    public static void setServidor(String hostPort) {
        servidor = hostPort;
        final String[] hp = hostPort.split(":");
        final java.net.ProxySelector previous = java.net.ProxySelector.getDefault();
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                if (uri.getHost() != null && uri.getHost().endsWith(".example")) {
                    return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                            new java.net.InetSocketAddress(hp[0], Integer.parseInt(hp[1]))));
                }
                return previous != null ? previous.select(uri) : java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException ioe) {
            }
        });
    }

    private static String servidor;

    /** The replacement server set with setServidor ("host:port"), null when there is none. */
    public static String getServidor() { return servidor; }

    static {
        if (System.getProperty("paysys.server") != null) {
            setServidor(System.getProperty("paysys.server"));
        }
    }

    public static String getVerSdk() { return "4.0"; }

    public static String getAppLicense() { return appLicense; }

    public static void setAppLicense(String license) { appLicense = license; }
}
