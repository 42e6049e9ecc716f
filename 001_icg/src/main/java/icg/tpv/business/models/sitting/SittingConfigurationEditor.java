/*
 * Holds one SittingConfiguration that setCurrentPos refills from a terminal's decoded parameters,
 * that the setters mark as modified, and that save writes back. A caller sets the listener, then
 * the current POS, edits, and calls save. Save reports success or an exception through the
 * inherited senders. It writes nothing, but still reports saved, when no change is pending or the
 * terminal is not licensed as SITTING.
 */
package icg.tpv.business.models.sitting;

import com.google.inject.Inject;

import icg.tpv.business.models.ImageBaseConfigurationEditor;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.sitting.SittingConfiguration;
import icg.tpv.services.cloud.central.ConfigService;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.shop.DaoShop;

import java.io.File;

/**
 * Edits the sitting app's configuration of a SITTING terminal. Its values are POS parameters (the
 * images under the kiosk's ids, the rest under PosConfiguration's): a save sends each to the
 * configuration service and writes it, with the cover files, to the local POS.
 */
public class SittingConfigurationEditor extends ImageBaseConfigurationEditor {

    /**
     * Passed to the base editor in the constructor, so both classes work on this one object, and
     * setCurrentPos refills it in place rather than replacing it.
     */
    private final SittingConfiguration sittingConfiguration = new SittingConfiguration();
    private final ConfigService configService;
    private PosType currentPosType;
    private OnPosControllerListener posListener;

    @Inject
    public SittingConfigurationEditor(IConfiguration configuration, DaoPos daoPos, DaoShop daoShop) {
        super(configuration, daoPos, daoShop, "sittingResources");
        // Built from the local configuration; save sends every parameter and changed image to it
        // as well as to the local DAO.
        configService = new ConfigService(configuration.getLocalConfiguration());
        setBaseConfiguration(sittingConfiguration);
    }

    public void setOnPosControllerListener(OnPosControllerListener posListener) {
        this.posListener = posListener;
    }

    /**
     * pos must not be null. Its parameters are decoded into a fresh PosConfiguration, which is the
     * source of every value copied below.
     */
    public void setCurrentPos(Pos pos, PosType posType) {
        currentPos = pos;
        currentPosType = posType;
        currentPosConfiguration = new PosConfiguration();
        currentPosConfiguration.decodeParameters(pos.getParameters());
        // Pending uploads and deletions from the previously selected terminal are dropped, so they
        // are not saved against this one.
        sittingConfiguration.resourcesToUpload.clear();
        sittingConfiguration.resourcesToDelete.clear();
        sittingConfiguration.mode = currentPosConfiguration.sittingMode;
        SystemParameterRecord previous = currentPosConfiguration.parameters.get(PosConfiguration.SITTING_PREVIOUS_RESERVATIONS);
        // A missing parameter reads as false.
        sittingConfiguration.showPreviousReservations = previous != null && previous.booleanValue;
        sittingConfiguration.coverMode = currentPosConfiguration.coverMode;
        // oldCoverMode starts equal to coverMode and is set to it again after each save.
        sittingConfiguration.oldCoverMode = currentPosConfiguration.coverMode;
        sittingConfiguration.coverImage = currentPosConfiguration.coverImage;
        sittingConfiguration.coverVideo = currentPosConfiguration.coverVideo;
        sittingConfiguration.setCoverImageSequence(currentPosConfiguration.getCoverImageSequence());
        sittingConfiguration.coverImageSequenceInterval = currentPosConfiguration.coverImageSequenceInterval;
        sittingConfiguration.bannerImage = currentPosConfiguration.bannerImage;
        sittingConfiguration.backgroundImage = currentPosConfiguration.backgroundImage;
        sittingConfiguration.outOfServiceImage = currentPosConfiguration.outOfServiceImage;
        // Change flags and isModified are reset, so a freshly loaded terminal has nothing to save
        // until an edit is made.
        sittingConfiguration.isCoverImageChanged = sittingConfiguration.isBannerImageChanged = false;
        sittingConfiguration.isBackgroundImageChanged = sittingConfiguration.isOutOfServiceImageChanged = false;
        sittingConfiguration.isModified = false;
        // The listener gets the refilled configuration and the terminal; the other slots are
        // passed as null.
        if (posListener != null)
            posListener.onCurrentPosChanged(pos, null, posType, null, null, null, sittingConfiguration, null);
    }

    public SittingConfiguration getSittingConfiguration() {
        return sittingConfiguration;
    }

    public void setShowPreviousReservations(boolean showPreviousReservations) {
        sittingConfiguration.showPreviousReservations = showPreviousReservations;
        sittingConfiguration.isModified = true;
    }

    public void setMode(int mode) {
        sittingConfiguration.mode = mode;
        sittingConfiguration.isModified = true;
    }

    /**
     * False with no current POS or with any license other than SITTING; save then skips every
     * write but still calls sendConfigurationSaved.
     */
    public boolean isModified() {
        return currentPos != null && currentPos.getLicenseType() == LicenseType.SITTING && sittingConfiguration.isModified;
    }

    public void save() {
        try {
            if (isModified()) {
                int posId = currentPos.posId;
                // Parameters go first. The int mode is boxed to Integer and the boolean to
                // Boolean, and that picks the branch in saveParameter.
                saveParameter(posId, PosConfiguration.SITTING_MODE, sittingConfiguration.mode);
                saveParameter(posId, PosConfiguration.SITTING_PREVIOUS_RESERVATIONS, sittingConfiguration.showPreviousReservations);
                saveParameter(posId, PosConfiguration.COVER_MODE, sittingConfiguration.coverMode);
                saveParameter(posId, PosConfiguration.COVER_SEQUENCE_INTERVAL, sittingConfiguration.coverImageSequenceInterval);
                // The sequence is stored as one comma-joined text: [a.jpg, b.jpg] becomes
                // "a.jpg,b.jpg", and an empty list gives "".
                saveParameter(posId, PosConfiguration.COVER_IMAGE_SEQUENCE, String.join(",", sittingConfiguration.getCoverImageSequence()));
                // A null video is saved as empty text.
                saveParameter(posId, PosConfiguration.COVER_VIDEO, sittingConfiguration.coverVideo == null ? "" : sittingConfiguration.coverVideo);
                for (String resourceName : sittingConfiguration.resourcesToDelete)
                    daoPos.deleteCoverResource(resourceName);
                for (File file : sittingConfiguration.resourcesToUpload)
                    daoPos.saveCoverResourceFile(file);
                // Only images whose change flag is set are written.
                if (sittingConfiguration.isCoverImageChanged)
                    saveImage(posId, 5, sittingConfiguration.coverImage);
                if (sittingConfiguration.isBannerImageChanged)
                    saveImage(posId, 6, sittingConfiguration.bannerImage);
                if (sittingConfiguration.isBackgroundImageChanged)
                    saveImage(posId, PosConfiguration.BACKGROUND_IMAGE, sittingConfiguration.backgroundImage);
                if (sittingConfiguration.isOutOfServiceImageChanged)
                    saveImage(posId, 19, sittingConfiguration.outOfServiceImage);
                // Only the mode is copied back to the POS's in-memory configuration.
                if (currentPos.getPosConfiguration() != null)
                    currentPos.getPosConfiguration().sittingMode = sittingConfiguration.mode;
                // The pending state is reset only after every write has succeeded. An exception
                // skips this, so isModified stays true and the next save writes everything again.
                sittingConfiguration.isModified = false;
                sittingConfiguration.oldCoverMode = sittingConfiguration.coverMode;
                sittingConfiguration.resourcesToUpload.clear();
                sittingConfiguration.resourcesToDelete.clear();
                clearTemporaryResources();
            }
            // Also reached when nothing was modified.
            sendConfigurationSaved();
        } catch (Exception e) {
            sendException(e);
        }
    }

    /** An Integer goes as the parameter's int value, a Boolean as its boolean value, a String as its text. */
    private void saveParameter(int posId, int configurationId, Object value) throws Exception {
        SystemParameterRecord record = new SystemParameterRecord();
        record.configurationId = configurationId;
        if (value instanceof Integer) {
            record.intValue = (Integer) value;
            daoPos.savePosParameterInt(posId, configurationId, record.intValue);
        } else if (value instanceof Boolean) {
            record.booleanValue = (Boolean) value;
            daoPos.savePosParameterBoolean(posId, configurationId, record.booleanValue);
        } else {
            // Any value that is not an Integer or Boolean is cast to String. Another type throws
            // ClassCastException, which save passes to sendException.
            record.stringValue = (String) value;
            daoPos.savePosParameterString(posId, configurationId, record.stringValue);
        }
        // The local write comes before the service call here, so if the service call throws, the
        // local value has already been saved.
        configService.savePosConfiguration(posId, record);
    }

    private void saveImage(int posId, int configurationId, byte[] image) throws Exception {
        SystemParameterRecord record = new SystemParameterRecord();
        record.configurationId = configurationId;
        record.blobValue = image;
        // Images go the other way round: the service call first, then the local blob.
        configService.savePosConfiguration(posId, record);
        daoPos.savePosParameterBlob(posId, configurationId, image);
    }
}
