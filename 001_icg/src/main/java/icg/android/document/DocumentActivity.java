package icg.android.document;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * The document screen: the sale after log-in (module 1), and the bakery's labels (4), inventory
 * (3), waste (8) and internal consumption (9) lists, picked by the "module" extra.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class DocumentActivity extends Hilt_DocumentActivity implements OnMenuSelectedListener {

    public static final int MODULE_SALE = 1;
    public static final int MODULE_INVENTORY = 3;
    public static final int MODULE_LABELS = 4;
    public static final int MODULE_WASTE = 8;
    public static final int MODULE_INTERNAL_CONSUMPTION = 9;

    public int module = MODULE_SALE;
    public int saleMode;
    public boolean hasDeposit;

    public RelativeLayout layout;
    public MainMenuBase mainMenu;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ScreenHelper.Initialize(this);
        readExtras(getIntent());

        layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        mainMenu = new MainMenuBase(this, null);
        mainMenu.setCloseStyle();
        mainMenu.setOnMenuSelectedListener(this);
        layout.addView(mainMenu);
        mainMenu.setDefaultLayout();

        titleView = new TextView(this);
        titleView.setTextColor(Color.DKGRAY);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(22);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60));
        params.topMargin = ScreenHelper.getScaled(60);
        layout.addView(titleView, params);
        titleView.setText(getDocumentTitle());
        setContentView(layout);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void readExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        module = extras.getInt("module", MODULE_SALE);
        saleMode = extras.getInt("saleMode", 0);
        hasDeposit = extras.getBoolean("hasDeposit", false);
    }

    /** The screen's title: the kind of document the "module" extra asks for. */
    public String getDocumentTitle() {
        switch (module) {
            case MODULE_INVENTORY:
                return MsgCloud.getMessage("Inventory");
            case MODULE_LABELS:
                return MsgCloud.getMessage("Labels");
            case MODULE_WASTE:
                return MsgCloud.getMessage("Waste");
            case MODULE_INTERNAL_CONSUMPTION:
                return MsgCloud.getMessage("InternalConsumption");
            default:
                return MsgCloud.getMessage("Sale");
        }
    }

    @Override
    public void onMenuSelected(Object sender, int itemId) {
        // 1 is the menu's exit item
        if (itemId == 1)
            finish();
    }
}
