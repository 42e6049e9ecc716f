/*
 * Fetches the last control code by global chaining from the central server, synchronously. The
 * call blocks the caller's thread and lets any exception through, with no listener or
 * handleCommonException involved.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.webservice.central.client.facades.ControlCodeRemote;

/** The central server's control codes, read on the caller's thread. */
public class ControlCodeService extends CentralService {

    public ControlCodeService(ICloudAccessParams params) {
        super(params);
    }

    /**
     * A new ControlCodeRemote is built for each call from the current params; nothing is cached.
     */
    public String loadLastControlCodeByGlobalChaining() throws Exception {
        return new ControlCodeRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                params.getWebserviceName()), params.getLocalConfigurationId().toString()).loadLastControlCodeByGlobalChaining();
    }
}
