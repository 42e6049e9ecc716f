/*
 * Fetches a terminal's custom images through a KioskService built from the local configuration,
 * and registers itself as that service's listener in the constructor. loadImages starts the
 * request. Of the service callbacks, only the image-list and error callbacks are passed on to the
 * CusomImageLoaderListener; the rest have empty bodies.
 */
package icg.tpv.business.models.ServiceType;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.product.Family;
import icg.tpv.services.ServiceType.DaoServiceType;
import icg.tpv.services.cloud.central.KioskService;
import icg.tpv.services.cloud.central.events.OnKioskServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.io.File;
import java.util.List;

public class CustomImagesLoader implements OnKioskServiceListener {

    private CusomImageLoaderListener listener;
    private final IConfiguration configuration;
    private KioskService kioskService;

    @Inject
    public CustomImagesLoader(IConfiguration configuration, DaoServiceType daoServiceType) {
        this.configuration = configuration;
        LocalConfiguration config = configuration.getLocalConfiguration();
        kioskService = new KioskService(config);
        // Because of this registration, results of loadImages come back to this object, which then
        // relays them. A result arriving before setOnCustomImageLoaderListener is called is
        // dropped.
        kioskService.setOnKioskServiceListener(this);
    }

    public void setOnCustomImageLoaderListener(CusomImageLoaderListener loaderListener) {
        listener = loaderListener;
    }

    public void loadImages(int posId) {
        kioskService.loadCustomImages(posId);
    }

    @Override
    public void onKioskConfigurationSaved(KioskConfigurationChangedData serverChanges) {

    }

    @Override
    public void onKioskResourceDownloaded(File file) {

    }

    @Override
    public void onCustomImagesLoaded(List<CustomImage> customImageList) {
        if (listener != null)
            listener.onCustomImagesLoaded(customImageList);
    }

    @Override
    public void onFamiliesLoaded(List<Family> familyList) {

    }

    @Override
    public void onServiceTypeLoaded(List<ServiceType> serviceTypeList) {

    }

    @Override
    public void onServiceTypeSaved() {

    }

    @Override
    public void onServiceTypeTranslationSaved() {

    }

    @Override
    public void onServiceTypeImageSaved() {

    }

    @Override
    public void onError(String message, StackTraceElement[] stacktrace, ServiceErrorType errorType, String resourceValues) {
        // Only the message is passed on, wrapped in a new Exception. The stack trace, error type
        // and resource values are discarded.
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
