/*
 * Handles setup requests for point-of-sale terminals by combining SetupInfoProviderDAO lookups,
 * SetupService calls and CloudLicenseRemote calls. initializePos authenticates with the DAO and
 * then either restores the terminal, creating the customer database remotely first when needed, or
 * reports its existing configuration; the other methods validate a terminal, return its
 * parameters, forward shop and demo-customer data to the license service, or read file-exchange
 * settings. The remote endpoint is always built from a freshly constructed
 * CloudLicenseConfiguration.
 */
package icg.webservice.setup.server.models;

import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.EDBConnection;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.LongList;
import icg.tpv.entities.cloud.CloudLicenseConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.tpv.entities.fileExport.FileExchangeConfiguration;
import icg.tpv.entities.fileExport.FileExchangeConfigurationList;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.shop.PosConfigInfo;
import icg.tpv.entities.shop.PosParams;
import icg.webservice.external.client.facades.CloudLicenseRemote;
import icg.webservice.setup.server.entities.RequestParameters;
import icg.webservice.setup.server.services.SetupInfoProviderDAO;
import icg.webservice.setup.server.services.SetupService;

import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SetupInfoProvider {
    /**
     * Only assigned inside initializePos, from the posParams loaded there.
     */
    private SetupService centralService;
    private RequestParameters requestInfo;
    private SetupInfoProviderDAO dao;
    
    public SetupInfoProvider(RequestParameters reqInfo) throws EDBConnection, ConnectionException {
        requestInfo = reqInfo;
        dao = new SetupInfoProviderDAO(requestInfo);
    }
    
    /**
     * A null posParams means neither DAO query matched, reported as IncorrectUserPassword.
     */
    public String initializePos(String user, String password, String customerPassword, String posGuid, String languageIsoCode, boolean resetPos) 
        throws ConnectionException, WsServerException, WsClientException, WsConnectionException, 
                ESerializationError, Exception {
        
        PosParams posParams = dao.loadPosParams(user, password, customerPassword);
        PosConfigInfo posConfigInfo;
        
        if (posParams == null) 
            throw new WsServerException("IncorrectUserPassword", null, "");
        
        // Restore runs when the terminal has no configuration id yet or the caller forces it with
        // resetPos; otherwise the current settings are only reported.
        if (posParams.getLocalConfigurationId() == null || resetPos) {
            // A customer found only through the DAO's fallback query has HasDB false, so its
            // database is created remotely and posParams reloaded, which lets the first DAO query,
            // requiring HasDB=1, supply the terminal columns.
            if (!posParams.hasBD()) {                             
                CloudLicenseConfiguration params = new CloudLicenseConfiguration();
                CloudLicenseRemote cloudLicenseRemote = new CloudLicenseRemote(WebserviceUtils.getRootURI(params.getIPAddress(), 
                        params.getPort(), params.useSSL(), params.getWebserviceName()));

                cloudLicenseRemote.createCustomerDatabase(posParams.getCustomerId(), languageIsoCode);

                //the database has already been created. Let's refresh the posParams data
                posParams = dao.loadPosParams(user, password, customerPassword);                
            }
            
            centralService = new SetupService(posParams);
            posConfigInfo = centralService.restorePos(posParams.getCustomerId(), posParams.getLocalPosId(), posGuid);
            posConfigInfo.setConfigMode(false);
            // The new guid is stored against the server-side PosId, not the customer-side
            // LocalPosId used for the restore.
            dao.setPosGuid(posParams.getPosId(), posGuid);
        }
        else {
            centralService = new SetupService(posParams);

            posConfigInfo = new PosConfigInfo();
            posConfigInfo.setConfigMode(true);
            posConfigInfo.setConfigured(centralService.isCompanyConfigured(posParams.getCustomerId()));
            // In this branch getLocalConfigurationId is non-null, so toString is reached only with
            // a value.
            posConfigInfo.setPosGuid(posParams.getLocalConfigurationId().toString());
            posConfigInfo.setShopId(posParams.getLocalShopId());
            posConfigInfo.setPosId(posParams.getLocalPosId());
        }
        
        posConfigInfo.setCustomerId(posParams.getCustomerId());
        posConfigInfo.setIp(posParams.getIPAddress());
        posConfigInfo.setPort(posParams.getPort());
        posConfigInfo.setUseSSL(posParams.useSSL());
        posConfigInfo.setUsePortalRest(posParams.usePortalRest());
        // Uses the same non-blank test as the DAO's extra customer password filter, so superUser
        // is true exactly when that filter was applied.
        posConfigInfo.setSuperUser(customerPassword != null && !customerPassword.trim().equals(""));
        
        return posConfigInfo.serialize();
    }
        
    public String validatePos(String posGuid, int licenseShopId, int posId, String languageIsoCode) 
        throws ConnectionException, ESerializationError {
        
        ValidationResponse response = dao.validatePos(posGuid, licenseShopId, posId, languageIsoCode);
                
        return response.serialize();
    }
    
    public String getPosInfo(String user, String password) throws ConnectionException, ESerializationError, WsServerException {
        // Passing null skips the customer password condition, so only e-mail and terminal password
        // are checked.
        PosParams posParams = dao.loadPosParams(user, password, null);
        
        if (posParams == null) 
            throw new WsServerException("IncorrectUserPassword", null, "");
        
        return posParams.serialize();
    }
    
    public void updateShop(String posGuid, String xmlData) throws WsServerException, ConnectionException, WsConnectionException, WsClientException {        
        // An unknown guid yields an id that the customerId test below rejects with
        // InvalidIdentifier before any remote call is made.
        int shopId = dao.getShopIdByPosGuid(posGuid);
        int customerId = dao.getCustomerIdByShopId(shopId);
        
        if (customerId > 0) {
            CloudLicenseConfiguration params = new CloudLicenseConfiguration();
            CloudLicenseRemote cloudLicenseRemote = new CloudLicenseRemote(WebserviceUtils.getRootURI(params.getIPAddress(), 
                    params.getPort(), params.useSSL(), params.getWebserviceName()));

            cloudLicenseRemote.updateShop(customerId, xmlData);
        }
        else throw new WsServerException("InvalidIdentifier", null, "");
    }    

    public void updateCustomer(String posGuid, String xmlData) throws WsServerException, ConnectionException {        
    }    
    
    public void createNewDemoCustomer(String activationCode, String xmlData) throws WsServerException, WsClientException, WsConnectionException {    
        CloudLicenseConfiguration params = new CloudLicenseConfiguration();
        CloudLicenseRemote cloudLicenseRemote = new CloudLicenseRemote(WebserviceUtils.getRootURI(params.getIPAddress(), 
                params.getPort(), params.useSSL(), params.getWebserviceName()));

        cloudLicenseRemote.createNewDemoCustomer(activationCode, xmlData);
    }
    
    public String getFileExchangeConfiguration(String xmlData) throws ESerializationError, WsServerException, ConnectionException {
        LongList accountIdList;
        
        try {
            Serializer serializer = new Persister();
            // Any failure of the Simple XML Persister, including malformed XML, becomes a
            // DeserializeClientPetitionError carrying the original message.
            accountIdList = serializer.read(LongList.class, xmlData);  
        } 
        catch (Exception e) {
            throw new WsServerException("DeserializeClientPetitionError", null, e.getMessage());
        }
        
        // The DAO splits the id text on commas and binds each part as a separate query parameter.
        List<FileExchangeConfiguration> configList = dao.getFileExchangeConfiguration(accountIdList.toString());
        
        return new FileExchangeConfigurationList(configList).serialize();
    }
}
