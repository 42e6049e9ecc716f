/*
 * Builds the fullscreen formula calculator screen: a main menu across the top and a formula frame
 * below it, with a controller wired in as the frame's listener. The controller is created first
 * because its constructor registers an activity-result launcher and the frame needs it as a
 * listener. Choosing anything in the menu closes the screen. Errors from background loading come
 * back through showException, which moves them onto the UI thread.
 */
package icg.android.bakery.formulaCalculator;

import icg.guice.GuiceActivity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

@AndroidEntryPoint(GuiceActivity.class)
public class FormulaCalculatorActivity extends Hilt_FormulaCalculatorActivity implements OnMenuSelectedListener {

    public RelativeLayout layout;
    public FormulaCalculatorFrame frame;
    public MainMenuFormulaCalculator mainMenu;
    public MessageBox messageBox;
    public FormulaCalculatorController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        // Must run before the ScreenHelper.scale, screenWidth and screenHeight reads below, since
        // the frame bounds are worked out from them.
        ScreenHelper.Initialize(this);

        setContentView(R.layout.production);

        layout = (RelativeLayout) findViewById(R.id.layout);
        messageBox = (MessageBox) findViewById(R.id.messageBox);

        // Made during onCreate because the controller calls registerForActivityResult in its
        // constructor, and AndroidX only allows that before the activity is started.
        controller = new FormulaCalculatorController(this);

        mainMenu = new MainMenuFormulaCalculator(this, null);
        layout.addView(mainMenu);
        mainMenu.setDefaultLayout();
        mainMenu.setOnMenuSelectedListener(this);

        frame = new FormulaCalculatorFrame(this);
        layout.addView(frame);
        // The frame spans the full width and runs from the scaled 60 px line to the bottom,
        // leaving the top band for the main menu.
        Rect bounds = new Rect(0, ScreenHelper.scale(60), ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        frame.configureLayout(bounds);
        frame.setListener(controller);

    }

    /**
     * Reached from KitDatasource's worker thread through the controller's onException, so the
     * message box is shown on the UI thread.
     */
    public void showException(final String exMessage) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exMessage));
    }

    /**
     * menuId is not checked: every menu selection ends the activity.
     */
    @Override
    public void onMenuSelected(Object sender, int menuId) {
        finish();
    }
}
