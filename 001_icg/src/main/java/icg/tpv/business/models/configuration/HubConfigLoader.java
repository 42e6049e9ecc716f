/*
 * Builds a HUBConfig from the device's local configuration and the shop parameters read through
 * daoShop, using the same ids that saveHubConfig writes. It produces three sets of connection
 * params: the cloud's, the main net server's and the HioScreen server's. Any exception returns
 * null instead of a partly filled config.
 */
package icg.tpv.business.models.configuration;

import com.google.inject.Inject;

import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.shop.DaoShop;

public class HubConfigLoader {

	private final DaoShop daoShop;
	private final DaoConfiguration daoConfiguration;
	
	@Inject
	public HubConfigLoader(DaoShop daoShop, DaoConfiguration daoConfiguration) {
		this.daoShop = daoShop;
		this.daoConfiguration = daoConfiguration;
	}
	
	public HUBConfig getHubConfig() {
		HUBConfig hubConfig = new HUBConfig();
		
		try {
			LocalConfiguration config = daoConfiguration.getLocalConfiguration();
			
			hubConfig.shopId = config.shopId;
			hubConfig.currentPosId = config.posId;
			// The third argument is passed as the default, so a shop with no stored values gets
			// model 0, server POS 0, an empty IP and port 8080.
			hubConfig.hubModel = daoShop.getShopParameterInt(config.shopId, 400, 0);
			hubConfig.hioScreenHubModel = daoShop.getShopParameterInt(config.shopId, 404, 0);
			
			WebServiceParams cloudParams = new WebServiceParams();
			cloudParams.setLocalConfigurationId(config.getLocalConfigurationId());
			cloudParams.setIpAddress(config.getIPAddress());
			cloudParams.setPort(config.getPort());
			cloudParams.setWebServiceName(config.getWebserviceName());
			cloudParams.setUseSSL(config.useSSL());
			hubConfig.cloudServiceParams = cloudParams;
			
			WebServiceParams netServerParams = new WebServiceParams();
			netServerParams.setServerPosId(daoShop.getShopParameterInt(config.shopId, 403, 0));
			netServerParams.setLocalConfigurationId(config.getLocalConfigurationId());
			netServerParams.setIpAddress(daoShop.getShopParameterString(config.shopId, 401, ""));
			netServerParams.setPort(daoShop.getShopParameterInt(config.shopId, 402, 8080));
			netServerParams.setWebServiceName(config.getWebserviceName());
			// The net server (the hub POS's LocalServer) speaks plain HTTP, as the editor builds
			// its params.
			netServerParams.setUseSSL(false);
			hubConfig.netServiceParams= netServerParams;
			
			WebServiceParams hioscreensParams = new WebServiceParams();
			hioscreensParams.setServerPosId(daoShop.getShopParameterInt(config.shopId, 407, 0));
			hioscreensParams.setLocalConfigurationId(config.getLocalConfigurationId());
			hioscreensParams.setIpAddress(daoShop.getShopParameterString(config.shopId, 405, ""));
			hioscreensParams.setPort(daoShop.getShopParameterInt(config.shopId, 406, 8080));
			// The HioScreen service name depends on the model: model 0 uses the cloud's name, and
			// any other model reads the string stored under id 407, the same id the server POS id
			// is read from as an int.
			if (hubConfig.hioScreenHubModel == 0) {
				hioscreensParams.setWebServiceName(config.getWebserviceName()); 
			}
			else
				hioscreensParams.setWebServiceName(daoShop.getShopParameterString(config.shopId, 407, ""));
			// Unlike the net server params, the HioScreen params are built with SSL on.
			hioscreensParams.setUseSSL(true);
			hubConfig.hioScreenNetServiceParams= hioscreensParams;
			
			return hubConfig;
		}
		catch (Exception ex){
			return null;
		}
	}
}
