/*
 * Receives kiosk results: custom images, families, service types, a downloaded resource File, and
 * the KioskConfigurationChangedData returned when a configuration is saved. Saving a service type,
 * its image and its translation each has a separate completion callback.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.product.Family;
import icg.tpv.services.cloud.events.OnServiceErrorListener;
import java.io.File;
import java.util.List;

public interface OnKioskServiceListener extends OnServiceErrorListener {
    void onCustomImagesLoaded(List<CustomImage> customImageList);
    void onFamiliesLoaded(List<Family> familyList);
    void onKioskConfigurationSaved(KioskConfigurationChangedData serverChanges);
    void onKioskResourceDownloaded(File file);
    void onServiceTypeImageSaved();
    void onServiceTypeLoaded(List<ServiceType> serviceTypeList);
    void onServiceTypeSaved();
    void onServiceTypeTranslationSaved();
}
