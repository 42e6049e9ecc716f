/*
 * Declares shop data access: a shop by id, its group id, the default taxes for a shop and country,
 * and reading and saving the hub configuration.
 */
package icg.tpv.services.api;

import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.cloud.HubConfiguration;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.tax.Tax;

import java.util.List;

public interface IDaoShop {

    Shop getShopById(int shopId) throws ConnectionException;

    /**
     * Reading the configuration and getShopGroupId declare no ConnectionException, while saving
     * does. The save takes the fields as separate values rather than a HubConfiguration object.
     */
    HubConfiguration getHubConfiguration();

    void saveHubConfiguration(int hubServiceId, boolean useHubService, String hubServiceAdress, int hubSyncHours) throws ConnectionException;

    List<Tax> getDefaultShopTaxes(int shopId, int countryId) throws ConnectionException;

    int getShopGroupId(int shopId);
}
