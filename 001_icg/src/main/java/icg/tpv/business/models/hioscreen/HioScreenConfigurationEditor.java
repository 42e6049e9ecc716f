/*
 * Edits the order-display screen settings of one POS at a time, fetching them through
 * HioScreenService and saving them back. setCurrentPos loads a configuration either from the
 * service, whose reply arrives in onConfigurationLoaded, or from a snapshot kept in memory. The
 * many setters then change a working copy and set its isModified flag. save sends the working
 * copy; onHioScreenConfigurationSaved then refreshes the snapshot and notifies the editor
 * listener, and that notification triggers a reload of the shop's situations. Call-screen slide
 * images are mirrored as files named by zero-based position, and the delete and reorder calls
 * identify slides by those file names.
 */
package icg.tpv.business.models.hioscreen;

import com.google.inject.Inject;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.connection.CloudConnectionStatusHelper;
import icg.tpv.business.models.pos.OnPosControllerListener;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.HioScreenSendOrder;
import icg.tpv.entities.hioscreen.HioScreenSituation;
import icg.tpv.entities.hioscreen.OrderStateConfiguration;
import icg.tpv.entities.hioscreen.ScreenSlideImage;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.utilities.FileUtils;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.tpv.services.cloud.central.events.OnConfigurationLoadedListener;
import icg.tpv.services.cloud.central.events.OnHioScreenConfigServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;
import icg.tpv.services.filesystem.FileSystemService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class HioScreenConfigurationEditor implements OnConfigurationLoadedListener, OnHioScreenConfigServiceListener {

    /**
     * Receives save, error and template results; all of these notifications are skipped while it
     * is null.
     */
    private OnHioScreenConfigurationEditorListener listener;
    /**
     * Told of each POS switch, together with the working configuration.
     */
    private OnPosControllerListener posListener;
    private final IConfiguration iConfiguration;
    private final HioScreenService hioScreenService;
    /**
     * Working copy that every setter edits and that save sends; a service load fills this object
     * in place, whereas restoring from the snapshot replaces it with a clone.
     */
    private HioScreenConfiguration hioScreenConfiguration;
    /**
     * Snapshot cloned from the working copy after each load and each successful save; null forces
     * the next setCurrentPos to fetch from the service.
     */
    private HioScreenConfiguration currentHioScreenConfiguration;
    private final FileSystemService fileSystemService;
    private Pos currentPos;
    /**
     * POS that was current when cancel ran, used by setCurrentPos to decide whether the snapshot
     * may be reused.
     */
    private Pos canceledPos;
    private PosType currentPosType;

    @Inject
    public HioScreenConfigurationEditor(IConfiguration iConfiguration) {
        this.iConfiguration = iConfiguration;
        // The service reports back asynchronously through the two listener interfaces this class
        // implements, so the editor registers itself before any request is made.
        this.hioScreenService = new HioScreenService(iConfiguration.getLocalConfiguration());
        this.hioScreenService.setOnConfigurationLoadedListener(this);
        this.hioScreenService.setOnHioScreenConfigServiceListener(this);
        this.hioScreenConfiguration = new HioScreenConfiguration();
        // Slide images are mirrored as files in this folder under the internal files directory.
        this.fileSystemService = new FileSystemService(iConfiguration.getInternalFilesDirPath() + "/hioScreenResources");
    }

    public void setOnHioScreenEditorListener(OnHioScreenConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosControllerListener(OnPosControllerListener posListener) {
        this.posListener = posListener;
    }

    public void setCurrentPos(Pos currentPos, PosType currentPosType) {
        // Only a different, non-null POS triggers a load; passing null or the same POS id just
        // re-sends the current state to the POS listener.
        if (currentPos != null && (this.currentPos == null || currentPos.posId != this.currentPos.posId)) {
            // Switching between two POSes drops the snapshot to force a fetch; after cancel() the
            // snapshot is kept and restored without one only for the same POS.
            if (this.currentPos != null || canceledPos == null || currentPos.posId != canceledPos.posId)
                currentHioScreenConfiguration = null;
            this.currentPos = currentPos;
            this.currentPosType = currentPosType;
            if (currentHioScreenConfiguration == null) {
                // The answer comes later through onConfigurationLoaded or onError; until then the
                // working copy still holds the previous data.
                hioScreenService.getConfiguration(iConfiguration.getLocalConfiguration().getLocalConfigurationId(), currentPos.posId);
            } else {
                // Restoring from the snapshot discards any edits left in the working copy, and the
                // slide files are then rewritten from the restored images.
                hioScreenConfiguration = currentHioScreenConfiguration.clone();
                loadCallScreenSlideResources();
                sendCurrentPosChanged();
            }
        } else sendCurrentPosChanged();
    }

    private void loadConfiguration(HioScreenConfiguration hioScreenConfiguration) {
        try {
            // Only the two sections are copied into the existing object before initialize, so the
            // same instance keeps being edited.
            this.hioScreenConfiguration.hioScreenConfig = hioScreenConfiguration.hioScreenConfig;
            this.hioScreenConfiguration.orderStateConfiguration = hioScreenConfiguration.orderStateConfiguration;
            this.hioScreenConfiguration.initialize();

            // The snapshot is taken right after initialization, so it reflects the unedited loaded
            // state.
            this.currentHioScreenConfiguration = this.hioScreenConfiguration.clone();
            loadCallScreenSlideResources();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public HioScreenConfiguration getHioScreenConfiguration() {
        // Without a POS, or with a POS lacking the HIOSCREEN license, there is nothing to edit, so
        // callers get null.
        if (currentPos == null || currentPos.getLicenseType() != LicenseType.HIOSCREEN)
            return null;
        return hioScreenConfiguration;
    }

    public void setHioScreenStatus(int index, boolean enabled) {
        // states holds one '0' or '1' character per screen; setCharAt throws when index is past
        // its end, and that exception reaches the caller.
        StringBuilder states = new StringBuilder(hioScreenConfiguration.hioScreenConfig.states);
        states.setCharAt(index, enabled ? '1' : '0');
        hioScreenConfiguration.hioScreenConfig.states = states.toString();

        // Disabling a screen also clears its character in each of the four column state strings;
        // for example, index 2 is cleared in columns 1 to 4.
        if (!enabled) {
            for (int numColumn = 1; numColumn <= 4; numColumn++) {
                setHioScreenColumn(index, numColumn, false);
            }
        }
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenHorizontalOrientation(boolean horizontal) {
        hioScreenConfiguration.hioScreenConfig.isHorizontal = horizontal;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenDefaultScreen(int defaultScreen) {
        // The default is stored before the switch, so the nested setHioScreenVisibleScreen calls
        // see the new value and don't move the default again.
        hioScreenConfiguration.hioScreenConfig.defaultVisibleScreen = defaultScreen;

        StringBuilder states = new StringBuilder(hioScreenConfiguration.hioScreenConfig.visibleScreens);
        // Screen numbers map to visibleScreens positions as 1 to 0, 2 to 2, 3 to 1 and 4 to 3.
        // Choosing a hidden screen makes it visible and hides the call screen, while choosing 4
        // leaves only position 3 on; for example, "0110" becomes "0001".
        switch (defaultScreen) {
            case 1:
                if (states.charAt(0) == '0') {
                    setHioScreenVisibleScreen(0, true);
                    setHioScreenVisibleScreen(3, false);
                }
                break;
            case 2:
                if (states.charAt(2) == '0') {
                    setHioScreenVisibleScreen(2, true);
                    setHioScreenVisibleScreen(3, false);
                }
                break;
            case 3:
                if (states.charAt(1) == '0') {
                    setHioScreenVisibleScreen(1, true);
                    setHioScreenVisibleScreen(3, false);
                }
                break;
            case 4:
                if (states.charAt(3) == '0') {
                    setHioScreenVisibleScreen(0, false);
                    setHioScreenVisibleScreen(1, false);
                    setHioScreenVisibleScreen(2, false);
                    setHioScreenVisibleScreen(3, true);
                }
                break;
        }
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm1(int seconds) {
        hioScreenConfiguration.hioScreenConfig.alarm1 = seconds;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm2(int seconds) {
        hioScreenConfiguration.hioScreenConfig.alarm2 = seconds;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm3(int seconds) {
        hioScreenConfiguration.hioScreenConfig.alarm3 = seconds;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenAlarm4(int seconds) {
        hioScreenConfiguration.hioScreenConfig.alarm4 = seconds;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenOrder(int index, String name) {
        // index is one-based, so 1 names the first order entry.
        hioScreenConfiguration.hioScreenConfig.getHioscreenOrders().get(index - 1).name = name;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenIsCallScreen(boolean callScreen) {
        // Turning the call screen off falls back to the first visible regular screen; for example,
        // with visibleScreens "0001" getFirstDefaultScreen gives 1, which re-enables position 0
        // and yields "1000".
        if (callScreen)
            setHioScreenDefaultScreen(4);
        else setHioScreenDefaultScreen(getFirstDefaultScreen());

        hioScreenConfiguration.isModified = true;
    }

    public void setReducedSizeOrders(boolean reducedSizeOrders) {
        hioScreenConfiguration.hioScreenConfig.reducedSizeOrders = reducedSizeOrders;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenScreenForSituation(boolean screenForSituation) {
        hioScreenConfiguration.hioScreenConfig.screenForSituation = screenForSituation;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenSitKitchen(int situation, int kitchen, boolean show) {
        // Only the first entry matching both situation and column is changed, and isModified is
        // set only when such an entry exists.
        for (HioScreenSituation hioScreenSituation : hioScreenConfiguration.hioScreenConfig.getHioScreenSituations())
            if (hioScreenSituation.situationNumber == situation && hioScreenSituation.colNumber == kitchen) {
                hioScreenSituation.visible = show;
                hioScreenConfiguration.isModified = true;
                break;
            }
    }

    public void setHioScreenVisibleServiceTypes(String serviceTypes) {
        hioScreenConfiguration.hioScreenConfig.visibleServiceTypes = serviceTypes;
        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenColumn(int columnIndex, int numColumn, boolean enabled) {
        // numColumn is one-based and picks the column; columnIndex is the character position in
        // that column's states string.
        StringBuilder states = new StringBuilder(hioScreenConfiguration.hioScreenConfig.getColumnStateConfig().get(numColumn - 1).states);
        states.setCharAt(columnIndex, enabled ? '1' : '0');
        hioScreenConfiguration.hioScreenConfig.getColumnStateConfig().get(numColumn - 1).states = states.toString();

        hioScreenConfiguration.isModified = true;
    }

    public void setHioScreenVisibleScreen(int index, boolean enabled) {
        StringBuilder visibleScreens = new StringBuilder(hioScreenConfiguration.hioScreenConfig.visibleScreens);
        visibleScreens.setCharAt(index, enabled ? '1' : '0');
        // Any change to a regular screen, at positions 0 to 2, also turns the call screen flag at
        // position 3 off.
        if (index != 3)
            visibleScreens.setCharAt(3, '0');
        hioScreenConfiguration.hioScreenConfig.visibleScreens = visibleScreens.toString();

        int defaultScreen = getDefaultScreen(index);
        // For regular screens the default follows visibility: enabling one while the call screen
        // is the default makes it the default, and hiding the current default moves the default to
        // the first screen still visible. For example, "1010" with default 1 becomes "0010" with
        // default 2 when position 0 is hidden. Hiding the only visible screen makes screen 1
        // visible again.
        if (defaultScreen != 4) {
            if (enabled) {
                if (hioScreenConfiguration.hioScreenConfig.defaultVisibleScreen == 4)
                    setHioScreenDefaultScreen(defaultScreen);
            } else {
                if (hioScreenConfiguration.hioScreenConfig.defaultVisibleScreen == defaultScreen)
                    setHioScreenDefaultScreen(getFirstDefaultScreen());
            }
        }
        hioScreenConfiguration.isModified = true;
    }

    private int getFirstDefaultScreen() {
        // Picks the first visible regular screen in the order of positions 0, 2, 1 (screens 1, 2,
        // 3); when none is visible it still returns 1.
        StringBuilder states = new StringBuilder(hioScreenConfiguration.hioScreenConfig.visibleScreens);
        if (states.charAt(0) == '1')
            return 1;
        else if (states.charAt(2) == '1')
            return 2;
        else if (states.charAt(1) == '1')
            return 3;
        else return 1;
    }

    private int getDefaultScreen(int index) {
        // Translates a visibleScreens position into a screen number; positions 1 and 2 are swapped
        // relative to the numbers, and any other position counts as the call screen 4.
        switch (index) {
            case 0:
                return 1;
            case 1:
                return 3;
            case 2:
                return 2;
            default:
                return 4;
        }
    }

    public void setCallScreenSampleName(int id, String name) {
        hioScreenConfiguration.orderStateConfiguration.sampleName = name;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;

        // The template's full settings arrive later in onTemplateDetailLoaded, which replaces the
        // whole call screen section; the modified flags set here stay set.
        hioScreenService.getTemplateDetail(iConfiguration.getLocalConfiguration().getLocalConfigurationId(), id);
    }

    public void setCallScreenHeader(boolean useBanner) {
        hioScreenConfiguration.orderStateConfiguration.useBanner = useBanner;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void addCallScreenSlideSequenceImage(File file) {
        try {
            // The new file is named by the current slide count, and the slide gets position count
            // + 1; for example, with two slides the copy is file "2" at position 3, matching the
            // zero-based names that delete and reorder parse.
            int numImages = hioScreenConfiguration.orderStateConfiguration.getSlides().size();
            File imageFile = new File(fileSystemService.getCurrentPath().getAbsolutePath(), String.valueOf(numImages));
            FileUtils.bulkFileData(file, imageFile);

            ScreenSlideImage screenSlideImage = new ScreenSlideImage();
            screenSlideImage.screenId = hioScreenConfiguration.hioScreenConfig.screenId;
            screenSlideImage.position = numImages + 1;
            // The stored bytes are read back from the copy, not from the source file.
            screenSlideImage.image = FileUtils.loadFileData(imageFile.getAbsolutePath());

            hioScreenConfiguration.orderStateConfiguration.getSlides().add(screenSlideImage);

            hioScreenConfiguration.isSlideImageSequenceChanged = true;
            hioScreenConfiguration.orderStateConfiguration.setModified(true);
            hioScreenConfiguration.isModified = true;
        } catch (IOException ex) {
            sendException(ex);
        }
    }

    public void deleteCallScreenSlideSequenceImage(String file) {
        try {
            // The file name is the slide's zero-based index; a non-numeric name gives -1 and
            // nothing changes.
            int numImDeleted = getSequenceImageIndex(file);
            if (numImDeleted > -1) {
                for (ScreenSlideImage screenSlideImage : hioScreenConfiguration.orderStateConfiguration.getSlides())
                    if (numImDeleted == (screenSlideImage.position - 1)) {
                        // Removing inside the for-each loop only works because the loop breaks
                        // right after; another iteration would throw
                        // ConcurrentModificationException.
                        hioScreenConfiguration.orderStateConfiguration.getSlides().remove(screenSlideImage);
                        // Later slides shift down one place; for example, deleting "1" from
                        // positions 1, 2 and 3 removes position 2 and renumbers 3 as 2. The files
                        // are then rewritten under the new names.
                        for (ScreenSlideImage slide : hioScreenConfiguration.orderStateConfiguration.getSlides())
                            if (slide.position > screenSlideImage.position)
                                slide.position--;
                        loadCallScreenSlideResources();
                        break;
                    }

                // These flags are set whenever the name parsed, even if no slide had that
                // position.
                hioScreenConfiguration.isSlideImageSequenceChanged = true;
                hioScreenConfiguration.orderStateConfiguration.setModified(true);
                hioScreenConfiguration.isModified = true;
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void reorderCallScreenSlideSequenceImage(List<File> files) {
        if (files != null && !files.isEmpty()) {
            try {
                List<ScreenSlideImage> slides = hioScreenConfiguration.orderStateConfiguration.getSlides();
                // All images are copied out first, so overwriting one slot doesn't lose an image
                // that another slot still needs.
                byte[][] images = new byte[slides.size()][];
                for (int j = 0; j < slides.size(); j++)
                    images[j] = slides.get(j).image;
                // files lists the slides in their new order, each named by its old zero-based
                // index; for example, names "2", "0", "1" on slides A, B, C give C, A, B. A list
                // longer than the slides makes get(i) throw, and that is reported to the listener.
                for (int i = 0; i < files.size(); i++) {
                    // A non-numeric name gives -1, which makes the image lookup throw and is
                    // reported to the listener.
                    int index = getSequenceImageIndex(files.get(i).getName());
                    ScreenSlideImage screenSlideImage = hioScreenConfiguration.orderStateConfiguration.getSlides().get(i);
                    if (index != (screenSlideImage.position - 1))
                        screenSlideImage.image = images[index].clone();
                }

                // The files are rewritten so that their names match the new order.
                loadCallScreenSlideResources();

                hioScreenConfiguration.isSlideImageSequenceChanged = true;
                hioScreenConfiguration.orderStateConfiguration.setModified(true);
                hioScreenConfiguration.isModified = true;
            } catch (Exception ex) {
                sendException(ex);
            }
        }
    }

    private int getSequenceImageIndex(String file) {
        try {
            // Any name that isn't a plain integer, including null, yields -1.
            return Integer.parseInt(file);
        } catch (Exception ignored) {
        }
        return -1;
    }

    public void setCallScreenStepTime(int stepTime) {
        hioScreenConfiguration.orderStateConfiguration.stepTime = stepTime;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenLogoImage(byte[] logo) {
        hioScreenConfiguration.orderStateConfiguration.logo = logo;
        // The logo and background setters also raise their own change flag and anImageHasChanged,
        // unlike the plain value setters.
        hioScreenConfiguration.isLogoImageChanged = true;
        hioScreenConfiguration.anImageHasChanged = true;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTitle(String title) {
        hioScreenConfiguration.orderStateConfiguration.title = title;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTitleColor(int titleColor) {
        hioScreenConfiguration.orderStateConfiguration.titleColor = titleColor;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenSeparatorColor(int separatorColor) {
        hioScreenConfiguration.orderStateConfiguration.separatorColor = separatorColor;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenBackgroundColor(int backGroundColor) {
        hioScreenConfiguration.orderStateConfiguration.backGroundColor = backGroundColor;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenBackgroundImage(byte[] background) {
        hioScreenConfiguration.orderStateConfiguration.background = background;
        hioScreenConfiguration.isBackgroundImageChanged = true;
        hioScreenConfiguration.anImageHasChanged = true;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenImageForSituation(byte[] image, int situation) {
        List<HioScreenSituation> hioScreenSituations = hioScreenConfiguration.hioScreenConfig.getHioScreenSituations();
        // situation counts only the entries whose colNumber is -3, from zero: with colNumbers -3,
        // 2, -3, situation 1 selects list entry 2.
        for (int i = 0, j = 0; i < hioScreenSituations.size(); i++) {
            HioScreenSituation hioScreenSituation = hioScreenSituations.get(i);
            if (hioScreenSituation.colNumber == -3) {
                if (situation == j) {
                    hioScreenSituation.setSituationImage(image);
                    hioScreenSituation.setModified(true);
                    // Removing and then adding at the same index replaces that entry of
                    // sitImagesChanged with true.
                    hioScreenConfiguration.sitImagesChanged.remove(situation);
                    hioScreenConfiguration.sitImagesChanged.add(situation, true);

                    hioScreenConfiguration.orderStateConfiguration.setModified(true);
                    hioScreenConfiguration.isModified = true;
                    return;
                } else j++;
            }
        }
    }

    public void setCallScreenFontTypeFace(int fontTypeFace) {
        hioScreenConfiguration.orderStateConfiguration.fontTypeFace = fontTypeFace;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTextColor(int textColor) {
        hioScreenConfiguration.orderStateConfiguration.textColor = textColor;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setCallScreenTextSeparatorColor(int textSeparatorColor) {
        hioScreenConfiguration.orderStateConfiguration.textSeparatorColor = textSeparatorColor;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);
        hioScreenConfiguration.isModified = true;
    }

    public void setMarchOrderType(int numOrder, HioScreenSendOrder.SendOrderType type) {
        // numOrder is one-based, and the enum is stored by its ordinal.
        hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().get(numOrder - 1).type = type.ordinal();
        hioScreenConfiguration.isModified = true;
    }

    public void setMarchOrderTime(int numOrder, int seconds) {
        hioScreenConfiguration.hioScreenConfig.getSendOrderConfiguration().get(numOrder - 1).seconds = seconds;
        hioScreenConfiguration.isModified = true;
    }

    public boolean isModified() {
        // Edits made while no HIOSCREEN-licensed POS is selected are never reported as pending.
        if (currentPos == null || currentPos.getLicenseType() != LicenseType.HIOSCREEN)
            return false;
        return hioScreenConfiguration.isModified;
    }

    public void save() {
        try {
            // currentPos must be set here, and the outcome arrives in
            // onHioScreenConfigurationSaved or onError. With nothing modified, the saved
            // notification is sent at once, and that also reloads the situations.
            if (hioScreenConfiguration.isModified)
                hioScreenService.saveHioScreenConfiguration(iConfiguration.getLocalConfiguration().getLocalConfigurationId(), currentPos.posId, hioScreenConfiguration);
            else
                sendConfigurationSaved();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void cancel() {
        // The working copy is not reverted from the snapshot here; that happens in setCurrentPos
        // when the same POS is selected again.
        canceledPos = currentPos;
        currentPos = null;
        hioScreenConfiguration.initialize();
    }

    private void loadCallScreenSlideResources() {
        try {
            // Each slide is written to a file named position - 1; the first failure stops the loop
            // and is reported.
            for (ScreenSlideImage screenSlideImage : hioScreenConfiguration.orderStateConfiguration.getSlides()) {
                InputStream inputStream = new ByteArrayInputStream(screenSlideImage.image);
                FileUtils.writeToFile(inputStream, fileSystemService.getCurrentPath().getAbsolutePath(), String.valueOf(screenSlideImage.position - 1));
            }
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void clearTemporaryResources() {
        synchronized (this) {
            //Delete temporary resources
            fileSystemService.deleteFolder("hioScreenResources");
        }
    }

    //------------- On Loaded ---------------------------------------------------------------------------------------------
    @Override
    public void onConfigurationLoaded(HioScreenConfiguration hioScreenConfiguration) {
        // This is the reply to the fetch in setCurrentPos, so the POS listener is told only once
        // the data is in place.
        loadConfiguration(hioScreenConfiguration);
        sendCurrentPosChanged();
    }

    @Override
    public void onTemplateDetailLoaded(OrderStateConfiguration orderStateConfiguration) {
        // The template replaces the whole call screen section, but the existing record id and
        // screenId are kept so that a save updates this screen's record.
        int orderStateConfigurationId = hioScreenConfiguration.orderStateConfiguration.orderStateConfigurationId;
        int screenId = hioScreenConfiguration.orderStateConfiguration.screenId;
        hioScreenConfiguration.orderStateConfiguration = orderStateConfiguration;
        hioScreenConfiguration.orderStateConfiguration.orderStateConfigurationId = orderStateConfigurationId;
        hioScreenConfiguration.orderStateConfiguration.screenId = screenId;
        hioScreenConfiguration.orderStateConfiguration.isSample = false;
        hioScreenConfiguration.orderStateConfiguration.sampleName = null;

        // Every image is marked as changed because the template replaced all of them.
        hioScreenConfiguration.isSlideImageSequenceChanged = true;
        hioScreenConfiguration.isLogoImageChanged = true;
        hioScreenConfiguration.isBackgroundImageChanged = true;
        hioScreenConfiguration.anImageHasChanged = true;
        hioScreenConfiguration.orderStateConfiguration.setModified(true);

        sendTemplateDetailLoaded();
    }

    private void sendCurrentPosChanged() {
        // Only the POS, its type and the screen configuration are supplied; the other arguments
        // are always null.
        if (this.posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, hioScreenConfiguration, null, null, null, null);
    }

    @Override
    public void onHioScreenConfigurationSaved(HioScreenConfiguration hioScreenConfiguration) {
        // The working copy becomes the new snapshot, so a later cancel restores the saved state.
        this.hioScreenConfiguration.initialize();
        currentHioScreenConfiguration = this.hioScreenConfiguration.clone();
        loadCallScreenSlideResources();

        sendConfigurationSaved();
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String data) {
        // The error type and data go to the connection status helper before the message is wrapped
        // in an Exception for the listener.
        CloudConnectionStatusHelper.doConnectionControl(serviceErrorType, data);
        sendException(new Exception(errorMessage));
    }

    //-------------- Listeners --------------------------------------------------------------------------------------------
    private void sendTemplateDetailLoaded() {
        if (listener != null)
            listener.onTemplateDetailLoaded();
    }

    private void sendConfigurationSaved() {
        if (listener != null)
            listener.onConfigurationSaved();
        // Every save, including one with nothing to send, ends by requesting the shop's
        // situations; the reply is stored in onHioScreenSituationsLoaded.
        hioScreenService.getHioScreenSituations(iConfiguration.getShop().shopId);
    }

    public void sendException(Exception ex) {
        // Without a listener the exception is dropped.
        if (listener != null)
            listener.onException(ex);
    }

    @Override
    public void onHioScreenSituationsLoaded(String situations) {
        // The situation string is kept in memory on the local configuration and is also persisted
        // through saveHioScreenSituations.
        iConfiguration.getLocalConfiguration().hioscreenSituations = situations;
        iConfiguration.saveHioScreenSituations(situations);
    }
}
