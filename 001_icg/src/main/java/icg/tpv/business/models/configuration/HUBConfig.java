package icg.tpv.business.models.configuration;

/**
 * Where this POS keeps sales on hold and HioScreen orders: hubModel 0 is the cloud (central)
 * server, 1 a net server, a POS of the shop (netServiceParams.serverPosId); likewise
 * hioScreenHubModel for the HioScreens. Built by HubConfigLoader from the shop parameters.
 */
public class HUBConfig {

    public int shopId;
    public int currentPosId;
    public int hubModel;
    public int hioScreenHubModel;
    public WebServiceParams cloudServiceParams;
    public WebServiceParams netServiceParams;
    public WebServiceParams hioScreenNetServiceParams;

    public HUBConfig() {
    }

    /** A copy to edit, with its own service parameters. */
    public HUBConfig(HUBConfig other) {
        assign(other);
    }

    public void assign(HUBConfig other) {
        shopId = other.shopId;
        currentPosId = other.currentPosId;
        hubModel = other.hubModel;
        hioScreenHubModel = other.hioScreenHubModel;
        cloudServiceParams = copy(other.cloudServiceParams);
        netServiceParams = copy(other.netServiceParams);
        hioScreenNetServiceParams = copy(other.hioScreenNetServiceParams);
    }

    /** Whether this POS is the net server of the shop's sales on hold. */
    public boolean isNetServer() {
        return hubModel == 1 && netServiceParams != null && netServiceParams.getServerPosId() == currentPosId;
    }

    public boolean usesHioScreenNetServer() {
        return hioScreenHubModel == 1;
    }

    private static WebServiceParams copy(WebServiceParams params) {
        if (params == null)
            return null;
        WebServiceParams copy = new WebServiceParams();
        copy.assign(params);
        return copy;
    }
}
