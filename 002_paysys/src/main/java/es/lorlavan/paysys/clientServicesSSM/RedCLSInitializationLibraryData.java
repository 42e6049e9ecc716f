/*
 * Builds the library's init XML for a user from the SDK version, the app version, the OS, the
 * device identifier and the package name, all read at generation time.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;

import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;

/** Initialisation request of the library for a user: the user, the SDK and application versions and the device. */
public class RedCLSInitializationLibraryData extends RedCLSGenericLibraryData {
    private final String user;

    /**
     * The context is kept for generateXML, which needs it for the package data and the device
     * identifier.
     */
    public RedCLSInitializationLibraryData(Context context, String user) {
        setContext(context);
        this.user = user;
    }

    @Override
    public String generateXML() {
        // Generating can block for up to five seconds while the device identifier is first
        // fetched.
        return "<init><user>" + user + "</user><verSdk>" + RedCLSConfigurationLibrary.getVerSdk() + "</verSdk><verApp>"
                + RedCLSClientServicesSSMUtils.getVerApp(getContext()) + "</verApp><so>" + RedCLSClientServicesSSMUtils.getOperativeSystem()
                + "</so><idDisp>" + RedCLSClientServicesSSMUtils.getUniqueDispotiveIdentifier(getContext()) + "</idDisp><bundle>"
                + RedCLSClientServicesSSMUtils.getAppBundle(getContext()) + "</bundle></init>";
    }
}
