/*
 * Sends kiosk setup requests to the central webservice on background threads, covering kiosk
 * configuration with its resource files, service types and their translations and images, and the
 * loading of images, families and service types. Every method follows one pattern: it starts a new
 * thread, builds a new KioskRemote from the inherited connection params, makes its remote calls
 * and reports the result to the registered listener if one is set. Any exception is passed,
 * together with that listener, to handleCommonException. Callbacks run on the worker thread, not
 * the caller's, and separate calls may complete in any order.
 */
package icg.tpv.services.cloud.central;

import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.services.cloud.central.events.OnKioskServiceListener;
import icg.webservice.central.client.facades.KioskRemote;

import java.io.File;
import java.util.List;

public class KioskService extends CentralService {

    /**
     * Workers read this when their remote calls finish, not when the method is called. Set it
     * before starting a request to be sure of receiving the result; while it is null, successes
     * are dropped.
     */
    private OnKioskServiceListener listener=null;

    public KioskService (ICloudAccessParams params) {
        super(params);
    }

    public void setOnKioskServiceListener(OnKioskServiceListener listener) {
        this.listener = listener;
    }

    public void saveKioskConfiguration(final int companyId, final int shopId, final int posId, final KioskConfiguration kioskConfiguration) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    // The configuration is saved before any file is uploaded. If an upload then
                    // throws, the configuration stays saved, the remaining files are skipped and
                    // onKioskConfigurationSaved is never called.
                    KioskConfigurationChangedData dataSynch = kioskRemote.saveKioskConfiguration(posId, kioskConfiguration);

                    if (!kioskConfiguration.resourcesToUpload.isEmpty()) {
                        // Files are uploaded one at a time, in list order, on this same worker
                        // thread. companyId and shopId are used only for these uploads, not for
                        // the save itself.
                        for (File file : kioskConfiguration.resourcesToUpload) {
                            kioskRemote.uploadCustomerScreenResourceFile(companyId, shopId, posId, file);
                        }
                    }

                    // The result of the save is reported only after every upload has returned;
                    // with three files, that happens after the third upload completes.
                    if (listener != null)
                        listener.onKioskConfigurationSaved(dataSynch);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    public void saveCoverVideoConfig(final int posId, final String fileName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    // This call has no success callback. The listener hears about it only if it
                    // fails, through handleCommonException.
                    kioskRemote.saveCoverVideoConfig(posId, fileName);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }).start();
    }

    public void downloadResource (final int companyId, final int shopId, final int deviceId, final String targetPath, final String resource) {
        new Thread() {
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    // Both targetPath and resource are passed to the remote call, and the File it
                    // returns, not targetPath, is what the listener receives.
                    File destFile = kioskRemote.downloadKioskResourceFile(companyId, shopId, deviceId, targetPath, resource);

                    if (listener != null)
                        listener.onKioskResourceDownloaded(destFile);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void setServiceTypeTranslation(final int serviceTypeId, final int languageId, final String description ) {
        new Thread() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    kioskRemote.setServiceTypeTranslation(serviceTypeId, languageId, description);

                    // This callback takes no arguments, and neither do the image and service type
                    // callbacks below. When several saves are in flight, the listener cannot tell
                    // which record or language has finished.
                    if (listener != null)
                        listener.onServiceTypeTranslationSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void setServiceTypeImage( final ServiceTypeRecord serviceTypeRecord ) {
        new Thread() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    kioskRemote.setServiceTypeImage(serviceTypeRecord);

                    if (listener != null)
                        listener.onServiceTypeImageSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void setServiceType(final ServiceTypeRecord serviceType) {
        new Thread() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    kioskRemote.setServiceType(serviceType);

                    // The record is sent as given, and the listener is told only that a save
                    // succeeded, not what the server stored.
                    if (listener != null)
                        listener.onServiceTypeSaved();

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void loadCustomImages(final int imageCategoryId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    // The caller receives nothing directly; the list for imageCategoryId reaches
                    // it only through onCustomImagesLoaded, on this worker thread.
                    List<CustomImage> list = kioskRemote.loadCustomImages(imageCategoryId);

                    if (listener != null)
                        listener.onCustomImagesLoaded(list);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void loadKioskVisibleFamiliesAndSubFamilies(final int kioskId) {
        new Thread() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    // The kiosk is identified by kioskId alone, unlike the upload and download
                    // calls, which also need companyId and shopId.
                    List<Family> familyList = kioskRemote.loadKioskVisibleFamiliesAndSubFamilies(kioskId);

                    if (listener != null)
                        listener.onFamiliesLoaded(familyList);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }

    public void getServiceType (final String languageCode) {
        new Thread() {
            @Override
            public void run() {
                try {
                    KioskRemote kioskRemote = new KioskRemote(
                            WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName()),
                            params.getLocalConfigurationId().toString());

                    // Despite its name, the method returns nothing; the service types for
                    // languageCode arrive only through onServiceTypeLoaded.
                    List<ServiceType> serviceTypeList = kioskRemote.getServiceType(languageCode);

                    if (listener != null)
                        listener.onServiceTypeLoaded(serviceTypeList);

                } catch (Exception ex) {
                    handleCommonException(ex, listener);
                }
            }
        }.start();
    }
}
