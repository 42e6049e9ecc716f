/*
 * Lays out the sitting screen as a RelativeLayout: a banner strip at the top, the start and data
 * frames stacked in the same space below it so that only their visibility decides which one is
 * seen, and two centred dialogs added last so they sit above the frames. The show methods drive
 * the activity's inactivity timer and waiting-list reload; while no activity is set they only
 * switch visibility. The message dialog's listener returns to the start frame when it reports the
 * FINISHED tag, the tag that showFinishedDialog passes, so a saved entry ends on a freshly read
 * waiting list.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;

/**
 * The sitting app's screen: the start frame (welcome, languages, waiting list), the data frame
 * (the customer's form to join the waiting list), the finished message and the query dialog, one
 * shown at a time over the banner and background images.
 */
public class SittingAppSurface extends RelativeLayout {

    public boolean isVerticalOrientation;
    public KioskCustomDialog queryDialog;

    private SittingAppActivity activity;
    private IConfiguration configuration;
    private final SittingStartFrame startFrame;
    private final SittingDataFrame dataFrame;
    private final KioskCustomDialog messageDialog;
    private final RelativeLayout banner;

    public SittingAppSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF2F2F2);
        banner = new RelativeLayout(context);
        banner.setId(generateViewId());
        // The generated id must be set before the frames' params name it in their BELOW rule.
        addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(120)));
        startFrame = new SittingStartFrame(context);
        dataFrame = new SittingDataFrame(context);
        // The data frame keeps the start frame so that a new waiting list reaches both frames.
        dataFrame.setStartFrame(startFrame);
        LayoutParams below = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        below.addRule(BELOW, banner.getId());
        addView(startFrame, below);
        // A copy of the same params, so each frame holds its own params object with the BELOW
        // rule.
        addView(dataFrame, new LayoutParams(below));
        // Added after the frames, so the dialogs are drawn above them.
        queryDialog = dialog(context);
        messageDialog = dialog(context);
        messageDialog.setOnKioskCustomDialogListener((dialog, action, param) -> {
            // Only the FINISHED tag goes back to the start frame; the warning from send uses tag
            // 0, so closing it leaves the form open with its values.
            if (Integer.valueOf(FINISHED).equals(param))
                showStartFrame();
        });
    }

    private static final int FINISHED = 1;

    private KioskCustomDialog dialog(Context context) {
        KioskCustomDialog dialog = new KioskCustomDialog(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(dialog, params);
        return dialog;
    }

    /**
     * With no layout params yet, as before the view is added to a parent, the call does nothing.
     */
    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        }
    }

    /**
     * The data frame's field buttons and send reach the activity through this same reference.
     */
    public void setActivity(SittingAppActivity activity) {
        this.activity = activity;
        dataFrame.setActivity(activity);
    }

    public void setConfiguration(IConfiguration configuration) {
        // Only stored.
        this.configuration = configuration;
    }

    public SittingStartFrame getStartFrame() {
        return startFrame;
    }

    public SittingDataFrame getDataFrame() {
        return dataFrame;
    }

    public void setBannerImage(byte[] image) {
        // Null or empty bytes remove the banner image; otherwise the bytes are decoded into a
        // bitmap.
        banner.setBackground(image == null || image.length == 0 ? null : new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    public void setBackgroundImage(byte[] image) {
        // Without an image the default grey comes back instead of a stale picture.
        if (image == null || image.length == 0)
            setBackgroundColor(0xFFF2F2F2);
        else
            setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(image, 0, image.length)));
    }

    /** The welcome frame; the waiting list is read again. */
    public void showStartFrame() {
        dataFrame.setVisibility(INVISIBLE);
        // Out-of-service is cleared before the frame shows, so the title and logo are the normal
        // ones.
        startFrame.setOutOfService(false);
        startFrame.setVisibility(VISIBLE);
        if (activity != null) {
            // The timer runs only while the form is open; showDataFrame turns it on.
            activity.enableInactivityTimer(false);
            activity.loadReservations();
        }
    }

    public void showStartFrameOutOfServiceMode() {
        // The activity is not touched here: no reload and the timer is left as it was.
        dataFrame.setVisibility(INVISIBLE);
        startFrame.setVisibility(VISIBLE);
        startFrame.setOutOfService(true);
    }

    public boolean isStartFrameActive() {
        // True in out-of-service mode as well, since that mode also shows the start frame.
        return startFrame.getVisibility() == VISIBLE;
    }

    /** The form for a new entry of the waiting list. */
    public void showDataFrame() {
        // clear keeps the country, so without a shop country the previous customer's country stays
        // selected.
        dataFrame.clear();
        if (activity != null && activity.shopCountry != null)
            dataFrame.setCountry(activity.shopCountry);
        startFrame.setVisibility(INVISIBLE);
        dataFrame.setVisibility(VISIBLE);
        if (activity != null) {
            activity.updateLastActivityTime();
            activity.enableInactivityTimer(true);
        }
    }

    public void showFinishedDialog() {
        // Tag FINISHED makes the dialog's listener return to the start frame.
        messageDialog.showMessage(FINISHED, MsgCloud.getMessage("Thanks"), MsgCloud.getMessage("ReservationSaved"));
    }

    public void showMessage(int tag, String title, String message) {
        messageDialog.showMessage(tag, title, message);
    }

    public void refreshLanguage() {
        // Both frames rebuild their captions in the current language.
        startFrame.refreshLanguage();
        dataFrame.refreshLanguage();
    }
}
