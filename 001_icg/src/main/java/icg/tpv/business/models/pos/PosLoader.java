/*
 * Each call starts its own thread, builds the server's root address from the local configuration
 * and hands the list, or any exception, to the listener from that thread. Calls do not wait for
 * one another, so the results of two loads may arrive in either order.
 */
package icg.tpv.business.models.pos;

import com.google.inject.Inject;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.webservice.central.client.facades.ConfigRemote;

import java.net.URI;
import java.util.List;

/** Loads the pos list of a shop from the central server, on a worker thread. */
public class PosLoader {

    private final IConfiguration configuration;
    /**
     * Read by the worker thread when the load ends, so whichever listener is set at that moment
     * receives the result.
     */
    private OnPosLoaderListener listener;

    @Inject
    public PosLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnPosLoaderListener(OnPosLoaderListener listener) {
        this.listener = listener;
    }

    public void loadPosList(final int shopId) {
        // A new thread per call; loadPosList returns at once and the callbacks run off the calling
        // thread.
        new Thread(() -> {
            try {
                LocalConfiguration params = configuration.getLocalConfiguration();
                URI rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
                List<Pos> posList = new ConfigRemote(rootURI, params.getLocalConfigurationId().toString()).getPosList(shopId);
                if (listener != null)
                    listener.onPosListLoaded(posList);
            } catch (Exception ex) {
                // Any failure, from reading the configuration to the remote call, becomes
                // onException; without a listener it is lost.
                if (listener != null)
                    listener.onException(ex);
            }
        }).start();
    }
}
