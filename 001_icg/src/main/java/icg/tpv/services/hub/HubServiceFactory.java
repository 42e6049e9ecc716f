/*
 * Base for factories that choose between a local and a hub implementation. It loads hub and local
 * configuration from their DAOs on first use and caches them.
 */
package icg.tpv.services.hub;

import com.google.inject.Inject;

import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.shop.DaoShop;

public class HubServiceFactory {
    private HubConfiguration hubConfiguration = null;
    private LocalConfiguration localConfiguration = null;
	private final DaoShop daoShop;
	private final DaoConfiguration daoConfiguration;
	
	@Inject
	public HubServiceFactory(DaoShop daoShop, DaoConfiguration daoConfiguration) {
		this.daoShop = daoShop;
		this.daoConfiguration = daoConfiguration;
	}
	
	protected HubConfiguration getHubConfiguration() {
		// Loaded on the first call only; later changes in the store are not seen through this
		// getter.
		if (hubConfiguration == null)
			hubConfiguration = daoShop.getHubConfiguration();
		
		return hubConfiguration;
	}
	
	protected LocalConfiguration getLocalConfiguration() {
		if (localConfiguration == null)
			localConfiguration = daoConfiguration.getLocalConfiguration();
		
		return localConfiguration;
	}
	
	public boolean isHubActive() {
		// Reads local configuration fresh instead of using the cache, so the disconnect flag is
		// current.
		return getHubConfiguration().isActive && !daoConfiguration.getLocalConfiguration().isDisconnectedFromHub;
	}
		
}
