/*
 * A column with the menu button on top and a dark options panel beneath it, hidden from the start.
 * The button does not open the panel; it hands over to the activity's exit keyboard, and the panel
 * appears only when showOptionsPopup is called with the user. Each option hides the panel before
 * running its action, and the options are rebuilt on every call, so the out-of-service entry
 * matches the current state.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;

/**
 * The sitting app's corner menu: its button asks for a seller's password (the exit keyboard) and,
 * once given, shows the options: configuration (POS list), sitting configuration,
 * synchronization, out of service on or off, and closing the program.
 */
public class SittingSideMenu extends LinearLayout {

    /**
     * Scaled once, when the class is loaded; not read within this class.
     */
    public static final int SURFACE_WIDTH = ScreenHelper.getScaled(320);
    public static final int SURFACE_HEIGHT = ScreenHelper.getScaled(420);

    private SittingAppActivity activity;
    private final Button menuButton;
    private final LinearLayout options;

    public SittingSideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuButton = new Button(context);
        menuButton.setText("≡");
        menuButton.setOnClickListener(v -> {
            // Without an activity the button does nothing.
            if (activity != null)
                activity.showExitKeyboard(v);
        });
        addView(menuButton, new LayoutParams(ScreenHelper.getScaled(80), ScreenHelper.getScaled(60)));
        options = new LinearLayout(context);
        options.setOrientation(VERTICAL);
        options.setBackgroundColor(0xF0303030);
        addView(options);
        hide();
    }

    public void setActivity(SittingAppActivity activity) {
        this.activity = activity;
    }

    /**
     * The configuration is not kept.
     */
    public void setConfiguration(IConfiguration configuration) {
    }

    /** The options, for the seller that gave the password. */
    public void showOptionsPopup(User user) {
        // Rebuilding on each call keeps the buttons from piling up across calls.
        options.removeAllViews();
        option(MsgCloud.getMessage("Configuration"), activity::showConfiguration);
        option(MsgCloud.getMessage("SittingConfiguration"), activity::showSittingConfiguration);
        option(MsgCloud.getMessage("Synchronization"), activity::showSynchronization);
        // Only a manual out-of-service offers the way back; with no reason or any other reason the
        // option is to enter manual mode.
        if (activity.getOutOfServiceReason() == SittingAppActivity.OUT_OF_SERVICE_MANUALLY)
            option(MsgCloud.getMessage("BackToService"), activity::cancelOutOfServiceMode);
        else
            option(MsgCloud.getMessage("OutOfService"), () -> activity.enterToOutOfServiceMode(SittingAppActivity.OUT_OF_SERVICE_MANUALLY));
        option(MsgCloud.getMessage("Exit"), activity::closeApp);
        // Runs nothing: the hide in option is the whole effect.
        option(MsgCloud.getMessage("Close"), () -> {});
        options.setVisibility(VISIBLE);
        // Draws the menu above its siblings so the panel is not covered.
        bringToFront();
    }

    private void option(String caption, Runnable action) {
        Button button = new Button(getContext());
        button.setText(caption);
        button.setOnClickListener(v -> {
            // Hidden first, so the panel is gone even if the action opens another screen.
            hide();
            action.run();
        });
        options.addView(button);
    }

    public void hide() {
        options.setVisibility(GONE);
    }
}
