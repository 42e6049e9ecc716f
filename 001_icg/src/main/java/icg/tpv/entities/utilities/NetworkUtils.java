package icg.tpv.entities.utilities;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtils {

	/**
	 * The first IPv4 address of this device that is not a loopback one, or "" when there is none.
	 */
	public static String getIPAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
				for (InetAddress address : Collections.list(ni.getInetAddresses()))
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
		} catch (Exception e) {
		}
		return "";
	}
}
