/*
 * Builds SSM endpoint URLs from the configured environment and gathers the device data that
 * requests embed: OS release, package name, app version and a device identifier. The identifier is
 * fetched once from the white box asynchronously and cached in a static field. The calling thread
 * blocks on a shared monitor for up to five seconds until the callback fills the field.
 */
package es.lorlavan.paysys.clientServicesSSM;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import es.lorlavan.movilidad.whitebox.NativeOutput;
import es.lorlavan.movilidad.whitebox.WBMListener;
import es.lorlavan.movilidad.whitebox.WhiteBoxManager;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.RedCLSConstantes;

/** Addresses of the SSM services by environment and the device data the SSM requests carry. */
public class RedCLSClientServicesSSMUtils {
    /**
     * Guards deviceId and is the monitor that the waiting caller and the white-box callback use
     * for wait and notify.
     */
    private static final Object lock = new Object();
    /**
     * Cached for the life of the process once any value arrives; a null value means no answer yet.
     */
    private static String deviceId;

    /**
     * Integration and CCAL share one host; any other environment value, including unknown ones,
     * falls to the production address.
     */
    static String host() {
        switch (RedCLSConfigurationLibrary.getiEntorno()) {
            case RedCLSConstantes.ENTORNO_DESARROLLO: return "https://ssm-dev.payments.example:27443";
            case RedCLSConstantes.ENTORNO_INTEGRACION:
            case RedCLSConstantes.ENTORNO_CCAL: return "https://ssm-int.payments.example:27443";
            default: return "https://ssm.payments.example";
        }
    }

    /**
     * Each URL is the environment host plus a fixed path, read afresh on every call, so an
     * environment change takes effect on the next request.
     */
    public static String dameURLSSM() { return host() + "/ssm/services"; }

    public static String dameURLSSMLoginTrans() { return host() + "/ssm/loginTransparente"; }

    public static String dameURLAltaVenta() { return host() + "/ssm/ventas/alta"; }

    public static String dameURLGestionProductos() { return host() + "/ssm/productos/gestion"; }

    public static String getOperativeSystem() { return "Android " + android.os.Build.VERSION.RELEASE; }

    public static String getAppBundle(Context context) { return context.getPackageName(); }

    /**
     * Returns an empty string when the package is not found or has no versionName.
     */
    public static String getVerApp(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v != null ? v : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Device identifier given by the white box, ANDROID_ID when it gives none. */
    public static String getUniqueDispotiveIdentifier(final Context context) {
        // The whole lookup holds the lock, so concurrent callers queue here; once deviceId is set,
        // later calls return it at once.
        synchronized (lock) {
            if (deviceId == null) {
                // The request is fired asynchronously; the callback needs the lock, which wait
                // below releases.
                new WhiteBoxManager(context, 148).asyncCall(new WBMListener() {
                    @Override
                    public void done(final NativeOutput nativeOutput) {
                        // notify() must run while holding the same monitor the waiting thread uses. Otherwise it
                        // throws IllegalMonitorStateException.
                        synchronized (lock) {
                            if (nativeOutput != null && nativeOutput.getStatus() == 0 && nativeOutput.getMsg() != null) {
                                deviceId = nativeOutput.getMsg();
                                lock.notify();
                            }
                            else {
                                // A null output, a nonzero status or a null message falls back to ANDROID_ID, so
                                // the waiter always receives a value.
                                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                                lock.notify();
                            }
                        }
                    }
                });
                // The wait is capped at five seconds overall; recomputing remaining each pass
                // keeps spurious wakeups from extending it.
                long deadline = System.currentTimeMillis() + 5000;
                // Checking the field rather than relying on notify alone also covers a callback
                // that finished before this loop began.
                while (deviceId == null) {
                    long remaining = deadline - System.currentTimeMillis();
                    if (remaining <= 0) {
                        break;
                    }
                    try {
                        lock.wait(remaining);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early with whatever value is present.
                        break;
                    }
                }
            }
            // A timeout returns an empty string without caching it, so a later call waits again,
            // unless a late callback has filled deviceId in the meantime.
            return deviceId != null ? deviceId : "";
        }
    }
}
