/*
 * Edits one service type for one terminal, combining local DAO reads with remote writes through a
 * KioskService that it creates and listens to. The caller first sets the terminal, service type
 * and translation, then fills the working ServiceTypeRecord. save and
 * updateCurrentRecordTranslation send changes to the service, and only the matching saved
 * callbacks copy the same values into DaoServiceType. setProductSizeId and setPriceListId instead
 * write straight to the DAO. DAO failures are re-wrapped with only their message and sent to the
 * OnExceptionListener if one is set, while the getters fall back to null, 0 or an empty name.
 */
package icg.tpv.business.models.ServiceType;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.customImage.CustomImage;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.kiosk.KioskConfigurationChangedData;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.serviceType.ServiceTypeList;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.entities.translation.EntityTranslationRecord;
import icg.tpv.services.ServiceType.DaoServiceType;
import icg.tpv.services.cloud.central.KioskService;
import icg.tpv.services.cloud.central.events.OnKioskServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.product.DaoPrices;
import icg.tpv.services.product.DaoProduct;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class ServiceTypeEditor implements OnKioskServiceListener {

    private EntityTranslationRecord currentTranslation;
    private int idTerminalEdited;
    private OnExceptionListener listener;
    public ServiceTypeList serviceTypeList;
    private OnServiceTypeListener serviceTypeListener;
    /**
     * Starts at -1, so updateCurrentRecordTranslation sends nothing until a positive id is set.
     * The same value keys every DAO write in the saved callbacks.
     */
    private int currentServiceType = -1;
    /**
     * Working record created in the constructor. initializeServiceType, setServiceTypeImage and
     * the two id setters fill it, and save sends it.
     */
    private ServiceTypeRecord serviceTypeRecord;
    private final IConfiguration configuration;
    private final KioskService kioskService;
    private final DaoServiceType daoServiceType;
    private final DaoProduct daoProduct;
    private final DaoPrices daoPrices;

    @Inject
    public ServiceTypeEditor(IConfiguration configuration, DaoServiceType daoServiceType, DaoProduct daoProduct, DaoPrices daoPrices) {
        serviceTypeRecord = new ServiceTypeRecord();
        this.configuration = configuration;
        LocalConfiguration config = configuration.getLocalConfiguration();
        kioskService = new KioskService(config);
        kioskService.setOnKioskServiceListener(this);
        this.daoServiceType = daoServiceType;
        this.daoProduct = daoProduct;
        this.daoPrices = daoPrices;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the other readers, a failure here returns null without notifying the exception
     * listener.
     */
    public List<EntityTranslationRecord> loadServiceTypeTranslations(int serviceTypeId) {
        try {
            return daoServiceType.loadServiceTypeTranslations(serviceTypeId, configuration.getShop().shopId);
        } catch (Exception ignored) {
        }
        return null;
    }

    public void setCurrentServiceType(int serviceType) {
        currentServiceType = serviceType;
    }

    public void setCurrentTranslation(EntityTranslationRecord currentTranslation) {
        this.currentTranslation = currentTranslation;
    }

    public byte[] getServiceTypeImage(int serviceType) {
        // On failure the listener is notified and null is returned.
        try {
            return daoServiceType.getServiceTypeImage(serviceType);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
        return null;
    }

    public String getFullProductName(int productSizeId) {
        try {
            return daoProduct.getFullProductName(productSizeId);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
        return null;
    }

    public void setIdTerminalEdited(int idTerminalEdited) {
        this.idTerminalEdited = idTerminalEdited;
    }

    public void getServiceType(String machineName) {
        kioskService.getServiceType(machineName);
    }

    public void updateCurrentRecordTranslation(String name) {
        // Requires both a chosen translation and a positive service type. Otherwise the new name
        // is not even stored on the translation.
        if (currentTranslation != null && currentServiceType > 0) {
            currentTranslation.setName(name);
            kioskService.setServiceTypeTranslation(currentServiceType, currentTranslation.getLanguageId(), currentTranslation.getName());
        }
    }

    @Override
    public void onFamiliesLoaded(List<Family> familyList) {

    }

    @Override
    public void onServiceTypeLoaded(List<ServiceType> serviceTypeList) {
        // The list is stored in the public serviceTypeList wrapper before the listener is told.
        // setServiceTypeListener must therefore be called before getServiceType, because the
        // listener is called directly.
        this.serviceTypeList = new ServiceTypeList(serviceTypeList);
        serviceTypeListener.onServiceTypeFinishedLoad(serviceTypeList);
    }

    @Override
    public void onServiceTypeTranslationSaved() {
        try {
            // currentTranslation is read when this callback arrives. If it was replaced after
            // updateCurrentRecordTranslation, the replacement's language and name are stored
            // locally instead.
            daoServiceType.setServiceTypeTranslation(currentServiceType, currentTranslation.getLanguageId(), currentTranslation.getName());
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
    }

    /**
     * There are three cases. With no id and some bytes, the record gets a fresh random id, keeps
     * the bytes and is not marked default. With null or empty bytes, the id and image are cleared
     * and the image is marked default. With both an id and bytes, the id is kept but the bytes are
     * dropped. For example, (null, 3 bytes) yields a new UUID holding those 3 bytes, while (id, 3
     * bytes) keeps the id and stores no image.
     */
    public void setServiceTypeImage(UUID imageId, byte[] bytes) {
        if (imageId == null && bytes != null && bytes.length > 0) {
            serviceTypeRecord.imageId = UUID.randomUUID();
            serviceTypeRecord.setImage(bytes);
            serviceTypeRecord.isDefaultImage = false;
        } else {
            if (bytes == null || bytes.length == 0) {
                serviceTypeRecord.imageId = null;
                serviceTypeRecord.setImage(null);
                serviceTypeRecord.isDefaultImage = true;
            } else {
                serviceTypeRecord.imageId = imageId;
                serviceTypeRecord.setImage(null);
                serviceTypeRecord.isDefaultImage = false;
            }
        }
    }

    public void initializeServiceType(Integer productSizeId, byte[] image, Integer priceListId) {
        // Copies idTerminalEdited and currentServiceType into the record, so setIdTerminalEdited
        // and setCurrentServiceType must run first. The image given here replaces any image set
        // earlier by setServiceTypeImage.
        serviceTypeRecord.posId = idTerminalEdited;
        serviceTypeRecord.serviceType = currentServiceType;
        serviceTypeRecord.productSizeId = productSizeId;
        serviceTypeRecord.priceListId = priceListId;
        serviceTypeRecord.setImage(image);
    }

    public void save() {
        // Nothing is sent unless the record reports itself modified or new.
        if (serviceTypeRecord.isModified() || serviceTypeRecord.isNew())
            kioskService.setServiceType(serviceTypeRecord);
    }

    @Override
    public void onKioskConfigurationSaved(KioskConfigurationChangedData serverChanges) {

    }

    @Override
    public void onKioskResourceDownloaded(File file) {

    }

    @Override
    public void onServiceTypeSaved() {
        try {
            // The three local writes run in order, so a failure in one skips the ones after it.
            daoServiceType.setServiceTypeDefaultProduct(currentServiceType, serviceTypeRecord.getProductSizeId());
            daoServiceType.setServiceTypeImage(currentServiceType, serviceTypeRecord.getImage());
            daoServiceType.setServiceTypeDefaultPriceList(currentServiceType, serviceTypeRecord.getPriceListId());
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
    }

    @Override
    public void onServiceTypeImageSaved() {
        try {
            daoServiceType.setServiceTypeImage(currentServiceType, serviceTypeRecord.getImage());
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
    }

    @Override
    public void onCustomImagesLoaded(List<CustomImage> customImageList) {

    }

    @Override
    public void onError(String message, StackTraceElement[] stacktrace, ServiceErrorType errorType, String resourceValues) {
        if (listener != null)
            listener.onException(new Exception(message));
    }

    public void setServiceTypeListener(OnServiceTypeListener groupsLoaderListener) {
        this.serviceTypeListener = groupsLoaderListener;
    }

    public void setProductSizeId(Integer productSizeId) {
        // If no record exists, one is built and stamped with the current terminal and service
        // type. The product size is then written straight to the DAO, without going through the
        // kiosk service.
        if (serviceTypeRecord == null) {
            serviceTypeRecord = new ServiceTypeRecord();
            serviceTypeRecord.posId = idTerminalEdited;
            serviceTypeRecord.serviceType = currentServiceType;
        }
        serviceTypeRecord.setProductSizeId(productSizeId);
        try {
            daoServiceType.setServiceTypeDefaultProduct(currentServiceType, serviceTypeRecord.getProductSizeId());
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
    }

    public Integer getServiceTypeDefaultProductSizeId(int serviceType) {
        try {
            return daoServiceType.getServiceTypeDefaultProductSizeId(serviceType);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
        return null;
    }

    public void setPriceListId(Integer priceListId) {
        // Follows the same pattern as setProductSizeId, but for the default price list.
        if (serviceTypeRecord == null) {
            serviceTypeRecord = new ServiceTypeRecord();
            serviceTypeRecord.posId = idTerminalEdited;
            serviceTypeRecord.serviceType = currentServiceType;
        }
        serviceTypeRecord.setPriceListId(priceListId);
        try {
            daoServiceType.setServiceTypeDefaultPriceList(currentServiceType, serviceTypeRecord.getPriceListId());
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
    }

    public int getServiceTypeDefaultPriceListId(int serviceType) {
        try {
            return daoServiceType.getServiceTypeDefaultPriceListId(serviceType);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
        // A failed lookup returns 0, the same value that a stored 0 would give.
        return 0;
    }

    public String getPriceListName(int priceListId) {
        try {
            return daoPrices.getPriceListName(priceListId);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(new Exception(e.getMessage()));
        }
        return "";
    }
}
