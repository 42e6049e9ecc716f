/*
 * Builds the fullscreen label design screen: a form filling the whole screen, backed by a
 * LabelDesignController. The controller is made first so the form can be handed it before layout.
 * The label design list is then loaded, and only after that is the design passed in by intent
 * selected.
 */
package icg.android.bakery.labelDesign;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;
import icg.guice.GuiceActivity;

public class LabelDesignActivity extends GuiceActivity {

    private LabelDesignController controller;

    public LabelDesignForm form;
    public MessageBox messageBox;

    private RelativeLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.label_design_activity);

        // Must come before setLayout below, which reads screenWidth and screenHeight.
        ScreenHelper.Initialize(this);

        // Create Label Design Controller
        controller = new LabelDesignController(this);
        layout = (RelativeLayout) findViewById(R.id.layout);
        messageBox = (MessageBox) findViewById(R.id.messageBox);

        // Add Form
        form = new LabelDesignForm(layout.getContext());
        layout.addView(form);
        // The form gets the controller before setLayout and before any list loading reaches it.
        form.setController(controller);
        form.setLayout(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        // Load label list; a design named by the list screen (extra labelDesignId) is shown
        controller.loadLabelDesignList();
        // When the extra is absent, 0 is passed.
        controller.selectLabelDesign(getIntent().getIntExtra("labelDesignId", 0));
    }
}
