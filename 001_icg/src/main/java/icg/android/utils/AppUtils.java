/*
 * Small device queries: the app label, an SDK level check and a local IPv4 address.
 */
package icg.android.utils;

import android.content.Context;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class AppUtils {
    /** The application's label. */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * True when the running SDK level is at least the one given, e.g. 26 on a level 28 device.
     */
    public static boolean isAndroidGreaterOrEqual(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    /** The device's first IPv4 address on a network interface (not loopback); "" when it has none. */
    public static String getIp() {
        try {
            // Interfaces and addresses are scanned in the order the system lists them; a
            // SocketException while listing ends the scan with the empty result.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
                for (InetAddress address : Collections.list(nif.getInetAddresses()))
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
        } catch (SocketException e) {
        }
        return "";
    }
}
