/*
 * Keeps a working copy of one POS's seller choice. setCurrentPos must run first: it rebuilds the
 * copy from the POS configuration, looks up the seller's name and announces the POS to the POS
 * listener. setHioScheduleSeller edits the copy and flags it. save writes the copy only when
 * isModified holds, then reports either saved or the caught exception to the editor listener.
 * cancel drops both the POS and the copy.
 */
package icg.tpv.business.models.hioschedule;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.DaoSeller;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.pos.DaoPos;

/**
 * Edits the seller of a HioSchedule terminal, kept as its POS parameter (PosConfiguration.SELLER):
 * a save sends it to the configuration service and writes it to the local POS parameters.
 */
public class HioScheduleConfigurationEditor {

    private final DaoPos daoPos;
    private final DaoSeller daoSeller;
    private final ConfigService configService;
    /**
     * Replaced by setCurrentPos and cancel, so a reference the getter handed out earlier stops
     * tracking later edits.
     */
    private HioScheduleConfiguration hioScheduleConfiguration = new HioScheduleConfiguration();
    /**
     * Null before setCurrentPos and after cancel, and the getter and isModified treat null as
     * nothing to edit.
     */
    private Pos currentPos;
    private PosType currentPosType;
    private OnHioScheduleConfigurationEditorListener listener;
    private OnPosControllerListener posListener;

    @Inject
    public HioScheduleConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoSeller daoSeller) {
        this.daoPos = daoPos;
        this.daoSeller = daoSeller;
        configService = new ConfigService(configuration.getLocalConfiguration());
    }

    public void setOnHioScheduleEditorListener(OnHioScheduleConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosControllerListener(OnPosControllerListener posListener) {
        this.posListener = posListener;
    }

    public void setCurrentPos(Pos currentPos, PosType currentPosType) {
        this.currentPos = currentPos;
        this.currentPosType = currentPosType;
        hioScheduleConfiguration = new HioScheduleConfiguration();
        if (currentPos.getPosConfiguration() != null)
            hioScheduleConfiguration.sellerId = currentPos.getPosConfiguration().sellerId;
        // The lookup runs only for a positive id, and a missing seller or name becomes an empty
        // string.
        if (hioScheduleConfiguration.sellerId > 0) {
            Seller seller = daoSeller.getSellerByIdWithoutImage(hioScheduleConfiguration.sellerId);
            hioScheduleConfiguration.sellerName = seller == null || seller.getName() == null ? "" : seller.getName();
        }
        // Only the POS, its type and this configuration are passed; the other arguments are null.
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, null, hioScheduleConfiguration, null, null, null);
    }

    public HioScheduleConfiguration getHioScheduleConfiguration() {
        return currentPos == null ? null : hioScheduleConfiguration;
    }

    /**
     * With no POS set, the flag is still raised, but isModified stays false, so save writes
     * nothing.
     */
    public void setHioScheduleSeller(int sellerId, String sellerName) {
        hioScheduleConfiguration.sellerId = sellerId;
        hioScheduleConfiguration.sellerName = sellerName;
        hioScheduleConfiguration.isModified = true;
    }

    public boolean isModified() {
        // On a POS whose license is not HIOSCHEDULE the flag may stay set, yet nothing is ever
        // saved.
        return currentPos != null && currentPos.getLicenseType() == LicenseType.HIOSCHEDULE && hioScheduleConfiguration.isModified;
    }

    public void save() {
        try {
            // The service call runs before the local write. If it throws, the local parameter and
            // the flag stay unchanged and onException is told.
            if (isModified()) {
                SystemParameterRecord seller = new SystemParameterRecord();
                seller.configurationId = PosConfiguration.SELLER;
                seller.intValue = hioScheduleConfiguration.sellerId;
                configService.savePosConfiguration(currentPos.posId, seller);
                daoPos.savePosParameterInt(currentPos.posId, PosConfiguration.SELLER, hioScheduleConfiguration.sellerId);
                // Keeps the in-memory POS in step, so a later setCurrentPos on the same object
                // reads the new seller.
                if (currentPos.getPosConfiguration() != null)
                    currentPos.getPosConfiguration().sellerId = hioScheduleConfiguration.sellerId;
                hioScheduleConfiguration.isModified = false;
            }
            // Reported even when nothing needed saving.
            if (listener != null)
                listener.onConfigurationSaved();
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }

    public void cancel() {
        currentPos = null;
        hioScheduleConfiguration = new HioScheduleConfiguration();
    }
}
