/*
 * Edits the robot configuration attached to a selected POS, working on one long-lived copy that
 * the UI reads and changes. setCurrentPos asks HioBotService for the stored configuration. The
 * reply arrives in onHioBotConfigurationLoaded, which copies it into the working copy, starts
 * downloads of its four media files and notifies the POS listener. Setters change the working copy
 * and mark it modified, and media setters queue replaced file names for deletion. save() sends the
 * copy to the service, and onHioBotConfigurationSaved resets the change flags, clears queued
 * deletions and the tmp folder, and notifies the editor listener. Errors from every stage reach
 * the editor listener as exceptions.
 */
package icg.tpv.business.models.hiobot;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiobot.HioBotConfigurationChangedData;
import icg.tpv.entities.hiobot.HioBotSound;
import icg.tpv.entities.hiobot.HioBotSoundRecord;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosList;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.cloud.central.HioBotService;
import icg.tpv.services.cloud.central.events.OnHioBotServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.filesystem.FileSystemService;
import icg.tpv.services.pos.DaoPos;

import java.io.File;
import java.util.List;

public class HioBotConfigurationEditor implements OnHioBotServiceListener {
    private OnHioBotConfigurationEditorListener listener;
    private OnPosControllerListener posListener;
    private final DaoPos daoPos;
    private final IConfiguration configuration;
    private final FileSystemService fileSystemService;
    private final HioBotService service;
    /**
     * The working copy. It is never replaced, so loadConfiguration and getHioBotConfiguration hand
     * every caller the same object, and loading overwrites its fields in place.
     */
    private final HioBotConfiguration hioBotConfiguration;
    /**
     * The configuration object most recently received from the service. It is replaced with an
     * empty one when a new POS is selected or on cancel.
     */
    private HioBotConfiguration currentHioBotConfiguration;
    private Pos currentPos;
    private PosType currentPosType;

    @Inject
    public HioBotConfigurationEditor(IConfiguration configuration, DaoPos daoPos) {
        this.daoPos = daoPos;
        this.configuration = configuration;

        //gets the file system to access the app folder directly
        fileSystemService = new FileSystemService(configuration.getInternalFilesDirPath() + "/hioBotResources");
        // The same hioBotResources folder is used for resource downloads and for the tmp folder
        // removed after a save.
        daoPos.setFileSystemService(fileSystemService);

        service = new HioBotService(configuration.getLocalConfiguration());
        service.setOnHioBotServiceListener(this);
        hioBotConfiguration = new HioBotConfiguration();
    }

    public void setOnPosControllerListener(OnPosControllerListener listener) {
        this.posListener = listener;
    }

    public void setOnHioBotEditorListener(OnHioBotConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setCurrentPos(Pos currentPos, PosType currentPosType) {
        this.currentPos = currentPos;
        this.currentPosType = currentPosType;
        currentHioBotConfiguration = new HioBotConfiguration();
        // Asynchronous request; currentPos must not be null here. The notification below fires at
        // once with the working copy still holding the previous data, and it fires again when the
        // load completes.
        service.getHioBotConfiguration(currentPos.posId);

        sendCurrentPosChanged();
    }

    //Loads the configuration data into the object
    public HioBotConfiguration loadConfiguration(HioBotConfiguration configuration) {
        try {
            // An exception at any step is reported to the listener, and the partly filled working
            // copy is still returned.
            currentHioBotConfiguration = configuration;
            //clear all the temporary data
            hioBotConfiguration.clearMediaResources(configuration, this.configuration.getInternalFilesDirPath() + "/hioBotResources/");
            hioBotConfiguration.resourcesToDelete.clear();

            hioBotConfiguration.isSecondScreenMediaChanged = false;
            hioBotConfiguration.secondScreenMedia = currentHioBotConfiguration.secondScreenMedia;

            hioBotConfiguration.isWelcomeMediaChanged = false;
            hioBotConfiguration.welcomeMedia = currentHioBotConfiguration.welcomeMedia;

            hioBotConfiguration.isCelebrationMediaChanged = false;
            hioBotConfiguration.celebrationMedia = currentHioBotConfiguration.celebrationMedia;

            hioBotConfiguration.isOnHoldScreenMediaChanged = false;
            hioBotConfiguration.onHoldScreenMedia = currentHioBotConfiguration.onHoldScreenMedia;

            hioBotConfiguration.minimumBatteryCharge = currentHioBotConfiguration.minimumBatteryCharge;
            hioBotConfiguration.sufficientBatteryCharge = currentHioBotConfiguration.sufficientBatteryCharge;
            hioBotConfiguration.password = currentHioBotConfiguration.password;
            hioBotConfiguration.mode = currentHioBotConfiguration.mode;

            hioBotConfiguration.tableReturn = currentHioBotConfiguration.tableReturn;
            hioBotConfiguration.tableReturnTime = currentHioBotConfiguration.tableReturnTime;
            hioBotConfiguration.tableReturnPoint = currentHioBotConfiguration.tableReturnPoint;

            hioBotConfiguration.welcomeAction = currentHioBotConfiguration.welcomeAction;
            hioBotConfiguration.goTableAction = currentHioBotConfiguration.goTableAction;
            hioBotConfiguration.goKitchenAction = currentHioBotConfiguration.goKitchenAction;
            hioBotConfiguration.chargeAction = currentHioBotConfiguration.chargeAction;
            hioBotConfiguration.goPosAction = currentHioBotConfiguration.goPosAction;
            hioBotConfiguration.goRecycleAction = currentHioBotConfiguration.goRecycleAction;
            hioBotConfiguration.celebrationAction = currentHioBotConfiguration.celebrationAction;

            hioBotConfiguration.setKitchenStates(currentHioBotConfiguration.getKitchenStates());
            hioBotConfiguration.setAssignedRoomList(currentHioBotConfiguration.getAssignedRoomList());
            hioBotConfiguration.setAssignedSituationIdList(currentHioBotConfiguration.getAssignedSituationIdList());

            hioBotConfiguration.setSoundList(currentHioBotConfiguration.getSoundList());
            // Copying loaded values is not an edit, so the copy starts unmodified and every
            // media-changed flag is false.
            hioBotConfiguration.isModified = false;

            downloadResources();
        } catch (Exception ex) {
            sendException(ex);
        }
        return hioBotConfiguration;
    }

    private void downloadResources() {
        try {
            // Resource types 1 to 4 are second screen, welcome, celebration and on-hold media.
            // onHioBotResourceDownloaded uses the same numbers to attach the files. A slot with no
            // media name is skipped. An exception stops the remaining downloads.
            downloadResource(hioBotConfiguration.secondScreenMedia, 1);
            downloadResource(hioBotConfiguration.welcomeMedia, 2);
            downloadResource(hioBotConfiguration.celebrationMedia, 3);
            downloadResource(hioBotConfiguration.onHoldScreenMedia, 4);

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void downloadResource(String resourceName, int resourceType) {
        if (resourceName != null) {
            // Depends on currentPos being set, since its posId selects which robot's files are
            // fetched into the local resources folder.
            service.downloadResource(configuration.getLocalConfiguration().customerId, currentPos.posId, configuration.getInternalFilesDirPath() + "/hioBotResources",
                    resourceName, resourceType);
        }
    }

    public HioBotConfiguration getHioBotConfiguration() {
        // Returns null unless the selected POS has a HIOBOT license, even when the working copy
        // holds data.
        if (currentPos != null && currentPos.getLicenseType() == LicenseType.HIOBOT)
            return hioBotConfiguration;
        else
            return null;
    }

    public void setMinimumBatteryCharge(int percent) {
        // These simple setters store the value without checks and mark the copy modified so save()
        // will send it.
        hioBotConfiguration.minimumBatteryCharge = percent;
        hioBotConfiguration.isModified = true;
    }

    public void setSufficientBatteryCharge(int percent) {
        hioBotConfiguration.sufficientBatteryCharge = percent;
        hioBotConfiguration.isModified = true;
    }

    public void setPassword(String password) {
        hioBotConfiguration.password = password;
        hioBotConfiguration.isModified = true;
    }

    public void setMode(int mode) {
        hioBotConfiguration.mode = mode;
        hioBotConfiguration.isModified = true;
    }

    public void setTableReturn(int value) {
        hioBotConfiguration.tableReturn = value;
        hioBotConfiguration.isModified = true;
    }

    public void setTableReturnTime(int value) {
        hioBotConfiguration.tableReturnTime = value;
        hioBotConfiguration.isModified = true;
    }

    public void setTableReturnPoint(String value) {
        hioBotConfiguration.tableReturnPoint = value;
        hioBotConfiguration.isModified = true;
    }

    public void setWelcomeAction(boolean value) {
        hioBotConfiguration.welcomeAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setGoTableAction(boolean value) {
        hioBotConfiguration.goTableAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setGoKitchenAction(boolean value) {
        hioBotConfiguration.goKitchenAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setChargeAction(boolean value) {
        hioBotConfiguration.chargeAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setGoPosAction(boolean value) {
        hioBotConfiguration.goPosAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setGoRecycleAction(boolean value) {
        hioBotConfiguration.goRecycleAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setCelebrationAction(boolean value) {
        hioBotConfiguration.celebrationAction = value;
        hioBotConfiguration.isModified = true;
    }

    public void setKitchenStatus(int index, boolean value) {
        // Kitchen states is a string with one '0' or '1' character per position. For example,
        // "010" with index 2 and true becomes "011". An index outside the string makes setCharAt
        // throw IndexOutOfBoundsException.
        StringBuilder states = new StringBuilder(hioBotConfiguration.getKitchenStates());
        states.setCharAt(index, value ? '1' : '0');

        hioBotConfiguration.setKitchenStates(states.toString());
        hioBotConfiguration.isModified = true;
    }

    public void setAssignedRooms(List<Room> roomList) {
        hioBotConfiguration.setAssignedRoomList(roomList);
        hioBotConfiguration.isModified = true;
    }

    public void setAssignedSituations(String situationIdList) {
        hioBotConfiguration.setAssignedSituationIdList(situationIdList);
        hioBotConfiguration.isModified = true;
    }

    public void setSecondScreenMedia(File media) {
        // The old name is queued before it is overwritten. A null file clears the name but still
        // counts as a media change.
        addResourceMediaToDelete(hioBotConfiguration.secondScreenMedia, 1);
        hioBotConfiguration.secondScreenResourceMedia = media;
        hioBotConfiguration.secondScreenMedia = (media != null) ? media.getName() : null;
        hioBotConfiguration.isSecondScreenMediaChanged = true;
        hioBotConfiguration.isModified = true;
        // Unlike the per-slot flags, this flag is not cleared by loadConfiguration or by
        // onHioBotConfigurationSaved.
        hioBotConfiguration.aMediaHasChanged = true;
    }

    public void setWelcomeMedia(File media) {
        addResourceMediaToDelete(hioBotConfiguration.welcomeMedia, 2);
        hioBotConfiguration.welcomeResourceMedia = media;
        hioBotConfiguration.welcomeMedia = (media != null) ? media.getName() : null;
        hioBotConfiguration.isWelcomeMediaChanged = true;
        hioBotConfiguration.isModified = true;
        hioBotConfiguration.aMediaHasChanged = true;}

    public void setCelebrationMedia(File media) {
        addResourceMediaToDelete(hioBotConfiguration.celebrationMedia, 3);
        hioBotConfiguration.celebrationResourceMedia = media;
        hioBotConfiguration.celebrationMedia = (media != null) ? media.getName() : null;
        hioBotConfiguration.isCelebrationMediaChanged = true;
        hioBotConfiguration.isModified = true;
        hioBotConfiguration.aMediaHasChanged = true; }

    public void setOnHoldScreenMedia(File media) {
        addResourceMediaToDelete(hioBotConfiguration.onHoldScreenMedia, 4);
        hioBotConfiguration.onHoldScreenResourceMedia = media;
        hioBotConfiguration.onHoldScreenMedia = (media != null) ? media.getName() : null;
        hioBotConfiguration.isOnHoldScreenMediaChanged = true;
        hioBotConfiguration.isModified = true;
        hioBotConfiguration.aMediaHasChanged = true;}

    // Adds the old media to the resources to delete if needed
    private void addResourceMediaToDelete(String mediaName, int mediaType) {
        boolean canDeleteMedia = false;
        // A null or empty old name means there is nothing to delete.
        if (mediaName != null && !mediaName.isEmpty()) {
            canDeleteMedia = true;
            // A file name can be shared by several media slots, so the old file is queued only if
            // none of the other three slots still uses it. For example, if welcome and celebration
            // are both "a.mp4", replacing the welcome media keeps "a.mp4". Each case compares
            // against the other slots only, because the caller has not yet overwritten its own
            // slot.
            switch (mediaType) {
                case 1:
                    if (mediaName.equals(hioBotConfiguration.welcomeMedia) ||
                            mediaName.equals(hioBotConfiguration.celebrationMedia) ||
                            mediaName.equals(hioBotConfiguration.onHoldScreenMedia))
                        canDeleteMedia = false;
                    break;

                case 2:
                    if (mediaName.equals(hioBotConfiguration.secondScreenMedia) ||
                            mediaName.equals(hioBotConfiguration.celebrationMedia) ||
                            mediaName.equals(hioBotConfiguration.onHoldScreenMedia))
                        canDeleteMedia = false;
                    break;

                case 3:
                    if (mediaName.equals(hioBotConfiguration.secondScreenMedia) ||
                            mediaName.equals(hioBotConfiguration.welcomeMedia) ||
                            mediaName.equals(hioBotConfiguration.onHoldScreenMedia))
                        canDeleteMedia = false;
                    break;

                case 4:
                    if (mediaName.equals(hioBotConfiguration.secondScreenMedia) ||
                            mediaName.equals(hioBotConfiguration.welcomeMedia) ||
                            mediaName.equals(hioBotConfiguration.celebrationMedia))
                        canDeleteMedia = false;
                    break;

                default:
                    // An unknown media type never queues a deletion.
                    canDeleteMedia = false;
                    break;
            }

            if (canDeleteMedia) {
                hioBotConfiguration.resourcesToDelete.add(mediaName);
            }
        }
    }

    public void setSounds(List<HioBotSound> soundList) {
        hioBotConfiguration.setSoundList(soundList);
        hioBotConfiguration.isModified = true;
    }

    public void addResourcesToDelete(List<String> resourcesToDelete) {
        // Appends the caller's names as given, without the shared-file check applied to media
        // slots.
        hioBotConfiguration.resourcesToDelete.addAll(resourcesToDelete);
        hioBotConfiguration.isModified = true;
    }

    public boolean isModified() {
        // Reports false when no HIOBOT POS is selected, so cancel() or a non-robot POS hides
        // pending edits from callers.
        if (currentPos != null && currentPos.getLicenseType() == LicenseType.HIOBOT)
            return hioBotConfiguration.isModified;
        else
            return false;
    }

    public void save() {
        try {
            // Unchanged configurations are not sent: the listener is told the save succeeded at
            // once. Otherwise completion arrives through onHioBotConfigurationSaved or onError. A
            // null currentPos throws inside the try and is reported as an exception.
            if (hioBotConfiguration.isModified) {
                service.saveHioBotConfiguration(currentPos.posId, hioBotConfiguration);
            } else
                sendConfigurationSaved();

        } catch (Exception ex) {
            sendException(ex);
        }
    }

    private void sendCurrentPosChanged() {
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, null, null, null, null, hioBotConfiguration);
    }

    @Override
    public void onHioBotConfigurationLoaded(HioBotConfiguration hioBotConfiguration) {
        // Also starts the media downloads, so the listener is notified before the files arrive.
        loadConfiguration(hioBotConfiguration);
        sendCurrentPosChanged();
    }

    @Override
    public void onHioBotConfigurationSaved(HioBotConfigurationChangedData data) {

        // Clearing every change flag after a successful save means the next save sends only what
        // changes afterwards.
        hioBotConfiguration.isModified = false;

        hioBotConfiguration.isSecondScreenMediaChanged = false;
        hioBotConfiguration.isWelcomeMediaChanged = false;
        hioBotConfiguration.isCelebrationMediaChanged = false;
        hioBotConfiguration.isOnHoldScreenMediaChanged = false;

        //Reset the change flag of every sound record
        for (HioBotSound sound: hioBotConfiguration.getSoundList()) {
            for (HioBotSoundRecord soundRecord: sound.getSounds()) {
                // Sound record flags are set by HioBotSoundConfigurationEditor.setSound when a
                // recording is replaced.
                soundRecord.isChanged = false;
            }
        }

        hioBotConfiguration.resourcesToDelete.clear();
        clearTemporaryResources();
        sendConfigurationSaved();
    }

    public void cancel() {
        // Only isModified is cleared on the working copy. Its field values stay as edited until
        // the next load, but getHioBotConfiguration and isModified ignore them while no POS is
        // selected.
        currentPos = null;
        currentHioBotConfiguration = new HioBotConfiguration();
        hioBotConfiguration.isModified = false;
    }

    //clears all the temporary data
    private void clearTemporaryResources() {
        // The tmp folder sits inside the hioBotResources folder. Only its direct files are deleted
        // before the folder itself, and File.delete cannot remove a directory that still has
        // content.
        File parentFolder = fileSystemService.getFile("tmp");
        if (parentFolder.exists()) {
            for (File file: parentFolder.listFiles()) {
                file.delete();
            }
            parentFolder.delete();
        }
    }

    //OnHioBotServiceListener interface
    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorResult) {
        // The error type and result go to the connection status helper before the message is
        // wrapped in an exception for the listener.
        CloudConnectionStatusHelper.doConnectionControl(errorType, errorResult);
        sendException(new Exception(errorMessage));
    }

    private void sendConfigurationSaved() {
        if (listener != null)
            listener.onConfigurationSaved();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }

    @Override
    public void onRoomHioBotsLoaded(PosList posList) {

    }

    @Override
    public void onHioBotResourceDownloaded(File file, int resourceType) {
        // Only the local file is attached, with no change flag, so downloaded media does not mark
        // the configuration modified. Types other than 1 to 4 are ignored.
        switch (resourceType) {
            case 1:
                hioBotConfiguration.secondScreenResourceMedia = file;
                break;

            case 2:
                hioBotConfiguration.welcomeResourceMedia = file;
                break;

            case 3:
                hioBotConfiguration.celebrationResourceMedia = file;
                break;

            case 4:
                hioBotConfiguration.onHoldScreenResourceMedia = file;
                break;
        }
    }

}
