/*
 * Runs the bakery main screen: a full-screen layout with a close-style top menu holding one
 * configuration entry, and a MenuFrame grid of command buttons below it. Button presses reach
 * onCommand through MenuFrame's listener, and each BakeryCommand id starts its own activity;
 * DocumentActivity and PurchaseActivity are reused, with extras that choose their mode. The
 * frame's title comes from the shop warehouse found through the configured sale warehouse id, so
 * configuration and daoShopWarehouse must already be injected when onCreate reads them.
 */
package icg.android.bakery;

import icg.guice.GuiceActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.surfaceConfig.ConfigurationActivity;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.services.shopWarehouse.DaoShopWarehouse;
import icg.android.distribution.command.CommandListener;
import icg.android.document.DocumentActivity;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.purchase.PurchaseActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import javax.inject.Inject;

/**
 * The class extends the Hilt-generated Hilt_BakeryActivity, which in turn extends the
 * GuiceActivity named in the annotation.
 */
@AndroidEntryPoint(GuiceActivity.class)
public class BakeryActivity extends Hilt_BakeryActivity implements OnMenuSelectedListener, CommandListener {
    /**
     * The injected fields are public so that BakeryActivity_MembersInjector, in the same package,
     * can assign them.
     */
    @Inject
    public IConfiguration configuration;
    @Inject
    public DaoShopWarehouse daoShopWarehouse;
    @Inject
    public User user;

    /**
     * These fields are set in onCreate and are null until it runs.
     */
    public MessageBox messageBox;
    public MainMenuBase mainMenu;
    public RelativeLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Hilt injects the fields inside super.onCreate, so this call has to come before anything
        // that reads configuration or daoShopWarehouse below.
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.bakery);
        layout = findViewById(R.id.layout);
        // The menu is built in code with no XML attributes, unlike messageBox, which comes from
        // the layout resource.
        mainMenu = new MainMenuBase(this, null);
        mainMenu.setCloseStyle();
        // The item id reuses CMD_CONFIG, so onMenuSelected can pass it straight on to onCommand.
        mainMenu.addItem(BakeryCommand.CMD_CONFIG, MsgCloud.getMessage("Configuration"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_modules));
        mainMenu.setOnMenuSelectedListener(this);
        layout.addView(mainMenu);
        mainMenu.setDefaultLayout();
        messageBox = findViewById(R.id.messageBox);

        MenuFrame mainView = new MenuFrame(this);
        mainView.setListener(this);
        layout.addView(mainView);
        // The frame starts at a scaled y of 60, leaving room for the top menu bar, and is given
        // the full screen width and height.
        mainView.setLayout(0, ScreenHelper.getScaled(60), ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        // The warehouse name is read synchronously on the UI thread during onCreate.
        String shopWarehouseName = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());

        mainView.setTitle(shopWarehouseName);
    }

    @Override
    public void onCommand(int command, Object data) {
        // A command id with no matching case falls through and does nothing.
        switch (command) {
            case BakeryCommand.CMD_PRODUCTION:
                this.startActivity(new Intent(this, ProductionActivity.class));
                break;
            case BakeryCommand.CMD_CONFIG:
                this.startActivity(new Intent(this, ConfigurationActivity.class));
                break;
            case BakeryCommand.CMD_LABELS:
                Intent labelsIntent = new Intent(this, DocumentActivity.class);
                // The "module" extra picks which document screen DocumentActivity opens.
                labelsIntent.putExtra("module", DocumentActivity.MODULE_LABELS);
                this.startActivity(labelsIntent);
                break;
            case BakeryCommand.CMD_INVENTORY:
                // Inventory, waste and internal consumption all open the same DocumentActivity and
                // differ only in the module value.
                Intent inventoryIntent = new Intent(this, DocumentActivity.class);
                inventoryIntent.putExtra("module", DocumentActivity.MODULE_INVENTORY);
                this.startActivity(inventoryIntent);
                break;
            case BakeryCommand.CMD_WASTE:
                Intent wasteIntent = new Intent(this, DocumentActivity.class);
                wasteIntent.putExtra("module", DocumentActivity.MODULE_WASTE);
                this.startActivity(wasteIntent);
                break;
            case BakeryCommand.CMD_INTERNAL_CONSUMPTION:
                Intent internalConsumptionIntent = new Intent(this, DocumentActivity.class);
                internalConsumptionIntent.putExtra("module", DocumentActivity.MODULE_INTERNAL_CONSUMPTION);
                this.startActivity(internalConsumptionIntent);
                break;
            case BakeryCommand.CMD_PURCHASE:
                Intent purchaseIntent = new Intent(this, PurchaseActivity.class);
                // PurchaseActivity reads "DocumentType". Only the orders case adds the grid-view and
                // bakery-mode flags.
                purchaseIntent.putExtra("DocumentType", PurchaseActivity.PURCHASE);
                purchaseIntent.putExtra("isReturnMode", false);
                this.startActivity(purchaseIntent);
                break;
            case BakeryCommand.CMD_PURCHASE_ORDERS:
                Intent purchaseOrderIntent = new Intent(this, PurchaseActivity.class);
                // Opening PurchaseActivity in orders mode adds a grid view and the bakery flag,
                // unlike the plain purchase case above.
                purchaseOrderIntent.putExtra("DocumentType", PurchaseActivity.PURCHASE_ORDER);
                purchaseOrderIntent.putExtra("ShowGridView", true);
                purchaseOrderIntent.putExtra("isBakeryMode", true);
                this.startActivity(purchaseOrderIntent);
                break;
            case BakeryCommand.CMD_DELIVERY:
                // Delivery, production and the formula calculator are started with no extras.
                this.startActivity(new Intent(this, DeliveryActivity.class));
                break;
            case BakeryCommand.CMD_FORMULA_CALCULATOR:
                this.startActivity(new Intent(this, FormulaCalculatorActivity.class));
                break;
        }
    }

    /**
     * The configuration item goes through onCommand, so it shares one path with the button
     * commands; any other item id is ignored.
     */
    @Override
    public void onMenuSelected(Object sender, int itemId) {
        // 1 is the menu's exit item
        if (itemId == 1)
            finish();
        else if (itemId == BakeryCommand.CMD_CONFIG)
            this.onCommand(BakeryCommand.CMD_CONFIG, null);
    }
}
