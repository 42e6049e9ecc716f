package icg.android.fileimport;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.MainMenuBase;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/** Imports the catalogue from a file (extra: KIND_OF_IMPORT, 1 products). Close returns to the caller. */
public class FileImportActivity extends GuiceActivity {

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
        title.setText(MsgCloud.getMessage("ImportFile") + " " + getIntent().getIntExtra("KIND_OF_IMPORT", 0));
        layout.addView(title);
        setContentView(layout);
    }
}
