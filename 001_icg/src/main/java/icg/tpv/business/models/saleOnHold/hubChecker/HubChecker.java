package icg.tpv.business.models.saleOnHold.hubChecker;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.ConnectionStatus;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.saleOnHold.hubService.HubServiceWeb;

/**
 * Chooses the hub endpoint once, at construction. Later changes to hubModel do not change which
 * service is queried.
 */
public class HubChecker
{
    private final IConfiguration configuration;
    private final HubServiceWeb service;
    private final boolean isNetService;

    @Inject
    public HubChecker(IConfiguration configuration)
    {
        this.configuration = configuration;
        service = new HubServiceWeb();

        // A hubModel of 1 selects the net service parameters. Any other value selects the cloud
        // service.
        isNetService = configuration.getHubConfig().hubModel == 1;
        if (isNetService)
            service.setConnectionParams(configuration.getHubConfig().netServiceParams);
        else service.setConnectionParams(configuration.getHubConfig().cloudServiceParams);
    }

    /**
     * Checks whether the hub is online and updates the connection status.
     * @return true if the hub is online
     */
    public boolean isHubOnLineSync()
    {
        boolean isActive = service.isActive(2);

        // This uses the hubModel choice made in the constructor, so the status flag updated matches
        // the service that was queried.
        if (isNetService)
            ConnectionStatus.INSTANCE.setNetServiceOnLine(isActive);
        else ConnectionStatus.INSTANCE.setCloudServiceOnLine(isActive);

        return isActive;
    }
}
