package es.lorlavan.paysys.Operative;

/**
 * Library configuration: the environment the endpoint tables select (0 dev, 1 int, 3 cert, 4 rail,
 * other values production), the SDK version and the application licence. The environment comes
 * from setiEntorno or the system property "paysys.entorno".
 */
public class RedCLSConfigurationLibrary {
    private static Integer iEntorno;
    private static String appLicense = "";

    public static int getiEntorno() {
        return iEntorno != null ? iEntorno : Integer.getInteger("paysys.entorno", 2);
    }

    public static void setiEntorno(int entorno) { iEntorno = entorno; }

    public static String getVerSdk() { return "4.0"; }

    public static String getAppLicense() { return appLicense; }

    public static void setAppLicense(String license) { appLicense = license; }
}
