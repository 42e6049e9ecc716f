/*
 * Holds one POS while its seller is edited. setCurrentPos starts an edit and tells the POS
 * listener. setHioDeliverySeller writes the id straight into that POS's configuration object and
 * marks it changed, and save persists it. The change counts only for a POS with the HIODELIVERY
 * license. cancel forgets the POS and the flag, but a seller id already written into the Pos
 * object stays there.
 */
package icg.tpv.business.models.delivery;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.pos.DaoPos;

/**
 * Edits the seller a HioDelivery terminal works as, kept in its POS configuration (sellerId) and
 * saved as its POS parameter (PosConfiguration.SELLER) to the configuration service and locally.
 */
public class HioDeliveryConfigurationEditor {

    private final DaoPos daoPos;
    private final ConfigService configService;
    private Pos currentPos;
    private boolean isModified;
    private OnHioDeliveryConfigurationEditorListener listener;
    private OnPosControllerListener posListener;

    @Inject
    public HioDeliveryConfigurationEditor(IConfiguration configuration, DaoPos daoPos) {
        this.daoPos = daoPos;
        // The configuration service is built once, from the local configuration given at
        // injection.
        configService = new ConfigService(configuration.getLocalConfiguration());
    }

    public void setOnHioDeliveryEditorListener(OnHioDeliveryConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosControllerListener(OnPosControllerListener posListener) {
        this.posListener = posListener;
    }

    public void setCurrentPos(Pos currentPos, PosType currentPosType) {
        this.currentPos = currentPos;
        isModified = false;
        // Only the POS and its type are passed; every other argument is null.
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, null, null, null, null, null);
    }

    public void setHioDeliverySeller(int sellerId, String sellerName) {
        // Needs setCurrentPos first, since the value goes into the current POS's configuration
        // object.
        currentPos.getPosConfiguration().sellerId = sellerId;
        isModified = true;
    }

    public boolean isModified() {
        // For any other license the edit does not count, and save writes nothing but still reports
        // saved.
        return currentPos != null && currentPos.getLicenseType() == LicenseType.HIODELIVERY && isModified;
    }

    public void save() {
        try {
            // Written first to the configuration service, then as a local POS parameter; seller 7
            // becomes intValue 7 in both. If either write throws, the flag stays set and the
            // listener gets the exception instead of onConfigurationSaved.
            if (isModified()) {
                SystemParameterRecord seller = new SystemParameterRecord();
                seller.configurationId = PosConfiguration.SELLER;
                seller.intValue = currentPos.getPosConfiguration().sellerId;
                configService.savePosConfiguration(currentPos.posId, seller);
                daoPos.savePosParameterInt(currentPos.posId, PosConfiguration.SELLER, seller.intValue);
                isModified = false;
            }
            // Reported also when there was nothing to write.
            if (listener != null)
                listener.onConfigurationSaved();
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    public void cancel() {
        currentPos = null;
        isModified = false;
    }
}
