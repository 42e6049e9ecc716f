/*
 * Chooses the sales-on-hold implementation. When the hub is off, it takes the local one from its
 * provider. Otherwise it builds a cloud SalesOnHoldService from the cached local configuration and
 * a DaoSale from its provider.
 */
package icg.tpv.services.hub;

import com.google.inject.Inject;
import com.google.inject.Provider;

import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.sale.DaoSale;
import icg.tpv.services.shop.DaoShop;

public class SalesOnHoldServiceFactory extends HubServiceFactory {
	private final Provider<SalesOnHoldServiceLocal> localServiceProvider;
	private final Provider<DaoSale> daoSaleProvider;
	
	@Inject
	public SalesOnHoldServiceFactory(DaoShop daoShop, DaoConfiguration daoConfiguration, Provider<SalesOnHoldServiceLocal> localServiceProvider, 
			Provider<DaoSale> daoSaleProvider) {
		super(daoShop, daoConfiguration);
		this.localServiceProvider = localServiceProvider;
		this.daoSaleProvider = daoSaleProvider;
	}

	
	/**
	 * Uses the same test as getService, so the type it reports matches what getService would
	 * return at that moment.
	 */
	public HubServiceType getCurrentServiceType() {
		if (!isHubActive())
			return HubServiceType.local;
		else
			return HubServiceType.cloud;
	}
		
	public ISalesOnHoldService getService() {
		if (!isHubActive())
			return localServiceProvider.get();
		else
			return new SalesOnHoldService(this.getLocalConfiguration(), HubServiceType.cloud, daoSaleProvider.get());
	}
	
	public ISalesOnHoldService getLocalService() {
		return localServiceProvider.get();
	}
	
	/**
	 * Ignores hub state; getHubService builds the same kind of object.
	 */
	public ISalesOnHoldService getCloudService() {
		return new SalesOnHoldService(this.getLocalConfiguration(), HubServiceType.cloud, daoSaleProvider.get());
	}		
	
	public ISalesOnHoldService getHubService() {
		return new SalesOnHoldService(this.getLocalConfiguration(), HubServiceType.cloud, daoSaleProvider.get());
	}
}
