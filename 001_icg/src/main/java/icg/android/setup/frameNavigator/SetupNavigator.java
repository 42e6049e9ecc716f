/*
 * Creates the six setup frames once, adds them to the activity's layout below the menu, and hides
 * them all. Each public show method calls show(int), which records the frame id and hides every
 * other frame, and then shows the chosen frame itself. The shared OptionsPopup, added after the
 * frames, belongs to the language frame. The licence type given to the synchronization frame is
 * kept so retrySynchronization can run it again.
 */
package icg.android.setup.frameNavigator;

import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.setup.SetupMainActivity;
import icg.android.setup.frames.FrameConfiguration;
import icg.android.setup.frames.FrameIdentification;
import icg.android.setup.frames.FrameLanguage;
import icg.android.setup.frames.FrameRegister;
import icg.android.setup.frames.FrameSynchronize;
import icg.android.setup.frames.FrameUserTerms;
import icg.android.setup.frames.ISetupFrame;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;

/**
 * The setup screen's frames, one shown at a time below its menu: 1 language and country,
 * 2 identification, 3 synchronization, 5 configuration mode, 6 new account, 7 user terms.
 */
public class SetupNavigator {

    private final FrameLanguage languageFrame;
    private final FrameIdentification identificationFrame;
    private final FrameSynchronize synchronizationFrame;
    private final FrameConfiguration configurationFrame;
    private final FrameRegister registerFrame;
    private final FrameUserTerms userTermsFrame;
    private final RelativeLayoutForm[] frames;
    /**
     * Ids match frames by position: frameIds[i] is the id of frames[i], so both arrays must keep
     * the same order; there is no frame 4.
     */
    private final int[] frameIds = {1, 2, 3, 5, 6, 7};
    /**
     * 0 until a frame is first shown, an id no frame has; getVisibleFrame answers ids, not array
     * indexes.
     */
    private int visibleFrame = 0;
    private LicenseType licenseType;

    public SetupNavigator(SetupMainActivity activity, IConfiguration configuration) {
        RelativeLayout layout = activity.getLayout();
        languageFrame = new FrameLanguage(activity, null);
        identificationFrame = new FrameIdentification(activity, null);
        synchronizationFrame = new FrameSynchronize(activity, null);
        configurationFrame = new FrameConfiguration(activity, null);
        registerFrame = new FrameRegister(activity, null);
        userTermsFrame = new FrameUserTerms(activity, null);
        frames = new RelativeLayoutForm[]{languageFrame, identificationFrame, synchronizationFrame, configurationFrame, registerFrame, userTermsFrame};

        // Each frame fills the layout except a top strip 60 scaled units high, left for the menu.
        int menuHeight = ScreenHelper.getScaled(60);
        for (RelativeLayoutForm frame : frames) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = menuHeight;
            layout.addView(frame, params);
            // Every frame starts hidden; only a show method makes one visible.
            frame.hide();
        }
        OptionsPopup popup = new OptionsPopup(activity, null);
        // Added after all frames, so the popup is drawn on top of whichever frame is showing.
        layout.addView(popup, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The language frame gets the popup as well, and its setActivity also starts loading the
        // languages.
        languageFrame.setActivity(activity, popup);
        identificationFrame.setActivity(activity);
        synchronizationFrame.setActivity(activity);
        configurationFrame.setActivity(activity);
        registerFrame.setActivity(activity);
        userTermsFrame.setActivity(activity);
        userTermsFrame.setConfiguration(configuration);
        userTermsFrame.setMessageBox(activity.getMessageBox());
    }

    /**
     * Only hides; the target frame is shown by the caller afterwards. show(3) hides the frames at
     * indexes 0, 1, 3, 4 and 5, leaving the synchronization frame at index 2.
     */
    private void show(int frameId) {
        visibleFrame = frameId;
        for (int i = 0; i < frames.length; i++)
            if (frameIds[i] != frameId)
                frames[i].hide();
    }

    public int getVisibleFrame() {
        return visibleFrame;
    }

    public void updateLayout() {
        // The cast holds because each of the six frame classes implements ISetupFrame.
        for (RelativeLayoutForm frame : frames)
            ((ISetupFrame) frame).updateLayout();
    }

    public FrameIdentification getIdentificationFrame() {
        return identificationFrame;
    }

    public FrameRegister getRegisterFrame() {
        return registerFrame;
    }

    public FrameConfiguration getConfigurationFrame() {
        return configurationFrame;
    }

    public FrameUserTerms getUserTermsFrame() {
        return userTermsFrame;
    }

    public void showLanguageFrame() {
        show(1);
        languageFrame.show();
    }

    public void showIdentificationFrame(String user, String password, String linkPOSName) {
        show(2);
        identificationFrame.show(user, password, linkPOSName);
    }

    /** Back from the account's web page: the identification again, as it was. */
    public void resetIdentificationFrame() {
        show(2);
        identificationFrame.show();
    }

    public void showSynchronizationFrame(LicenseType licenseType) {
        // Kept for retrySynchronization; a retry before any synchronization passes null on.
        this.licenseType = licenseType;
        show(3);
        synchronizationFrame.synchronize(licenseType);
    }

    public void retrySynchronization() {
        showSynchronizationFrame(licenseType);
    }

    public void showConfigurationFrame() {
        show(5);
        configurationFrame.show();
    }

    public void showRegisterFrame() {
        show(6);
        registerFrame.show();
    }

    public void showUserTermsFrame() {
        show(7);
        userTermsFrame.show();
    }
}
