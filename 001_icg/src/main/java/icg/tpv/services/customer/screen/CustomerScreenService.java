/*
 * Sends customer-screen changes and resource files to the central web service for a given shop,
 * each operation on a new thread so the caller never waits for the network. Every public method
 * follows one path: build a CustomerScreenRemote from the inherited cloud params, the customer id
 * and a local resources folder, make one remote call, then report to the listener or pass any
 * exception to handleCommonException. Results therefore arrive on the worker thread, and calls
 * made one after another may finish in any order. Register the listener before calling, since each
 * thread reads the field only after its remote call.
 */
package icg.tpv.services.customer.screen;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.customerScreen.CustomerScreenResource;
import icg.tpv.services.cloud.central.CentralService;
import icg.webservice.central.client.facades.CustomerScreenRemote;

import java.io.File;

public class CustomerScreenService extends CentralService{

    /**
     * Checked for null in each worker thread; while unset, successful results go unreported.
     */
    private OnCustomerScreenServiceListener listener;
    private int customerId;
    private int currentShopId;
    private String customerScreenResourcesPath;
    /**
     * Files downloaded for any shop other than the current one go in a subfolder of the images
     * path, e.g. imagesPath "/img" gives "/img/otherShopResources".
     */
    private String customerScreenResourcesPathForOtherShops;

    public CustomerScreenService(ICloudAccessParams params, int customerId, int currentShopId, String imagesPath) {
        super(params);
        this.customerId = customerId;
        this.currentShopId = currentShopId;
        this.customerScreenResourcesPath = imagesPath;
        this.customerScreenResourcesPathForOtherShops = imagesPath + "/otherShopResources";
    }

    public void setOnCustomerScreenServiceListener(OnCustomerScreenServiceListener listener){
        this.listener = listener;
    }

    public void saveCustomerScreen(final int shopId, final CustomerScreen customerScreen){

        new Thread(){
            @Override
            public void run() {
                try{
                    CustomerScreenRemote customerScreenRemote = buildCustomerScreenRemote(shopId);
                    // The listener gets the id returned by the remote; the passed CustomerScreen
                    // object is not updated with it here.
                    int customerScreenId = customerScreenRemote.saveCustomerScreen(customerScreen);
                    if (listener != null){
                        listener.onCustomerScreenSaved(customerScreenId);
                    }
                }catch (Exception ex){
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }
    
    public void saveCustomerScreenResource(final int shopId, final CustomerScreenResource customerScreenResource){

        new Thread(){
            @Override
            public void run() {
                try{
                    CustomerScreenRemote customerScreenRemote = buildCustomerScreenRemote(shopId);
                    customerScreenRemote.saveCustomerScreenResource(customerScreenResource);

                    if (listener != null){
                        listener.onCustomerScreenResourceSaved(customerScreenResource);
                    }
                }catch (Exception ex){
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void changeCustomerScreenResourcesOrder(final int shopId, final CustomerScreen customerScreen){

        new Thread(){
            @Override
            public void run() {
                try{
                    CustomerScreenRemote customerScreenRemote = buildCustomerScreenRemote(shopId);
                    customerScreenRemote.changeCustomerScreenResourcesOrder(customerScreen);

                    if (listener != null){
                        listener.onCustomerScreenResourcesOrderSaved();
                    }
                }catch (Exception ex){
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void deleteCustomerScreenResource(final int shopId, final CustomerScreenResource customerScreenResource){

        new Thread(){
            @Override
            public void run() {
                try{
                    CustomerScreenRemote customerScreenRemote = buildCustomerScreenRemote(shopId);
                    customerScreenRemote.deleteCustomerScreenResource(customerScreenResource);

                    if (listener != null){
                        listener.onCustomerScreenResourceDeleted(customerScreenResource);
                    }
                }catch (Exception ex){
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void downloadCustomerScreenResourceFile(final int shopId, final CustomerScreenResource customerScreenResource){

        new Thread(){
            @Override
            public void run() {
                try{

                    // Picks the target folder by shop: with currentShopId 5, a download for shop 5
                    // lands in customerScreenResourcesPath and one for shop 7 in the
                    // otherShopResources subfolder, keeping other shops' files apart.
                    CustomerScreenRemote customerScreenRemote =
                            currentShopId == shopId ?
                                    buildCustomerScreenRemoteForDownload(shopId, customerScreenResourcesPath) :
                                    buildCustomerScreenRemoteForDownload(shopId, customerScreenResourcesPathForOtherShops);

                    // The File returned by the remote is handed to the listener as it is.
                    File file = customerScreenRemote.downloadCustomerScreenResourceFile(customerScreenResource);

                    if (listener != null){
                        listener.onCustomerScreenResourceDownloaded(file);
                    }
                }catch (Exception ex){
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void uploadCustomerScreenResourceFile(final int shopId, final CustomerScreenResource customerScreenResource, final File file){

        new Thread(){
            @Override
            public void run() {
                try{
                    CustomerScreenRemote customerScreenRemote = buildCustomerScreenRemote(shopId);
                    customerScreenRemote.uploadCustomerScreenResourceFile(customerScreenResource, file);

                    if (listener != null){
                        listener.onCustomerScreenResourceUploaded(customerScreenResource);
                    }
                }catch (Exception ex){
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }
    
    /**
     * Used by every operation except download, so uploads and the other calls always pass the
     * current shop's resources folder, even when shopId names another shop.
     */
    private CustomerScreenRemote buildCustomerScreenRemote(int shopId) throws Exception {
        return new CustomerScreenRemote(
                WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString(),
                customerId,
                shopId,
                customerScreenResourcesPath);
    }

    /**
     * Same construction as buildCustomerScreenRemote except that the caller picks the folder,
     * which only the download path varies.
     */
    private CustomerScreenRemote buildCustomerScreenRemoteForDownload(int shopId, String customerScreenPath) throws Exception {
        return new CustomerScreenRemote(
                WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                params.getLocalConfigurationId().toString(),
                customerId,
                shopId,
                customerScreenPath);
    }
}
