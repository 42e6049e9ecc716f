package icg.android.activities.titledActivity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.MainMenuBase;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/** A screen showing its title (from what it was opened with) under a menu whose Close returns RESULT_OK to the caller. */
public abstract class TitledActivity extends GuiceActivity {

    /** The title, read from the screen's extras. */
    protected abstract String getScreenTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.closeItem = mainMenu.addItem(1, MsgCloud.getMessage("Close"), null);
        mainMenu.setOnMenuSelectedListener((source, id) -> {
            setResult(RESULT_OK);
            finish();
        });
        layout.addView(mainMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60)));
        TextView title = new TextView(this);
        title.setTextSize(24);
        title.setText(getScreenTitle());
        layout.addView(title);
        setContentView(layout);
    }
}
