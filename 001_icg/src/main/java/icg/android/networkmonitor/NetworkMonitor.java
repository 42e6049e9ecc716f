/*
 * Watches connectivity broadcasts and reports Wi-Fi and Ethernet state to one listener through the
 * shared NetworkInterface constants. startMonitoring registers the receiver on the given context
 * and stopMonitoring unregisters it, so the two calls must be paired, and Android throws if an
 * unregistered receiver is removed. Each broadcast re-reads both network types from
 * ConnectivityManager and calls the listener once per type that returns info. isNetworkAvailable
 * answers the same question on demand, with or without the receiver registered.
 */
package icg.android.networkmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    private ConnectivityManager conManager;
    private Context context;
    private OnNetworkMonitorListener listener;
    private NetworkInfo wifiNetwork;
    private NetworkInfo ethNetwork;

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With no listener set, broadcasts are ignored and the cached NetworkInfo fields keep
            // their last values.
            if (listener != null) {
                wifiNetwork = getWifiConnection();
                ethNetwork = getEthernetConnection();

                if (wifiNetwork != null) {
                    // The flags are written onto the enum singleton before the callback, so a
                    // listener that keeps the reference sees them overwritten by the next
                    // broadcast.
                    NetworkInterface networkInterface = NetworkInterface.WIFI;
                    networkInterface.setIsAvailable(wifiNetwork.isAvailable());
                    networkInterface.setIsConnected(wifiNetwork.isConnected());

                    listener.onNetworkHasChanged(networkInterface);
                }

                if (ethNetwork != null) {
                    NetworkInterface networkInterface = NetworkInterface.ETHERNET;
                    networkInterface.setIsAvailable(ethNetwork.isAvailable());
                    networkInterface.setIsConnected(ethNetwork.isConnected());

                    listener.onNetworkHasChanged(networkInterface);
                }
            }
        }
    };

    public NetworkMonitor(Context context) {
        conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo wifiNetwork = getWifiConnection();
        NetworkInfo ethNetwork = getEthernetConnection();

        // Returns true if either type is both available and connected; a type the device lacks
        // gives null info and counts as false.
        return (wifiNetwork != null && wifiNetwork.isAvailable() && wifiNetwork.isConnected())
                || (ethNetwork != null && ethNetwork.isAvailable() && ethNetwork.isConnected());
    }

    public void startMonitoring() {
        IntentFilter networkStateFilter = new IntentFilter();
        networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(networkReceiver, networkStateFilter);
    }

    public void stopMonitoring() {
        context.unregisterReceiver(networkReceiver);
    }

    public void setOnNetworkMonitorListener(OnNetworkMonitorListener listener) {
        this.listener = listener;
    }

    private NetworkInfo getWifiConnection() {
        return conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

    private NetworkInfo getEthernetConnection() {
        return conManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
    }
}
