/*
 * Runs an RFID inventory screen that places five frames in one layout and switches between them
 * with the show methods. It passes data between the frames and background loaders. Tags read by
 * the RFID gun go to the inventory builder, and the builder's line callbacks are posted to the UI
 * thread into the inventory frame's viewer. Department and brand callbacks feed the filter frame
 * the same way. The gun is set up at the end of onCreate and released in onDestroy, and closing
 * from the menu stops reading first.
 */
package icg.android.inventoryRFID;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.inject.Inject;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.inventoryRFID.frame_filter.InventoryFilterFrame;
import icg.android.inventoryRFID.frame_inventory.InventoryFrame;
import icg.android.inventoryRFID.frame_menu.InventoryMenuFrame;
import icg.android.inventoryRFID.frame_productInfo.ProductInfoFrame;
import icg.android.inventoryRFID.frame_warehouse.WarehouseFrame;
import icg.android.rfidGunApi.RFIDGunManager;
import icg.android.rfidGunApi.RFIDGunManagerListener;
import icg.android.rfidGunApi.RFIDTag;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.audit.GlobalAuditManager;
import icg.tpv.business.models.department.DepartmentLoader;
import icg.tpv.business.models.department.DepartmentLoaderListener;
import icg.tpv.business.models.inventory.InventoryBuilder;
import icg.tpv.business.models.inventory.ProductInfoLoader;
import icg.tpv.entities.inventory.InventoryBuilderListener;
import icg.tpv.entities.inventory.InventoryLine;
import icg.tpv.entities.inventory.ProductsFilter;
import icg.tpv.entities.product.Brand;
import icg.tpv.entities.product.Department;
import icg.tpv.services.cloud.central.WarehouseService;

import java.util.List;

public class InventoryRFIDActivity extends GuiceActivity implements OnMenuSelectedListener, InventoryBuilderListener, DepartmentLoaderListener, RFIDGunManagerListener, OnMessageBoxEventListener {

    private MainMenu mainMenu;
    private MessageBox messageBox;
    private LayoutHelper layoutHelper;
    private InventoryFrame inventoryFrame;
    private InventoryFilterFrame filterFrame;
    private InventoryMenuFrame menuFrame;
    private ProductInfoFrame productInfoFrame;
    private WarehouseFrame warehouseFrame;

    @Inject
    public InventoryBuilder inventoryBuilder;

    @Inject
    public DepartmentLoader departmentLoader;

    @Inject
    public GlobalAuditManager globalAuditManager;

    @Inject
    public ProductInfoLoader productInfoLoader;

    public WarehouseService warehouseService;

    private RFIDGunManager manager;
    /**
     * CLOSE_OK and CLOSE_CANCEL are the ids given to the Yes and No choices of the close query;
     * onMessageBoxResult closes the screen only when it gets CLOSE_OK.
     */
    private final int CLOSE_OK = 100;
    private final int CLOSE_CANCEL = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ScreenHelper.fixActivityOrientation(this, this.configuration);
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.overridePendingTransition(0, 0); //removes animation transition

        // When this returns false the rest of onCreate is skipped, so the frames and the RFID
        // manager stay null; the null checks on manager in startInventory, stopInventory and
        // finalizeRFID cover that case.
        if (ScreenHelper.setActivityOrientation(this, this.configuration.isHorizontalMode())) {
            ScreenHelper.Initialize(this);
            this.setContentView(R.layout.inventory_rfid);

            warehouseService = new WarehouseService(configuration.getLocalConfiguration());

            mainMenu = (MainMenu) findViewById(R.id.mainMenu);
            mainMenu.setOnMenuSelectedListener(this);

            inventoryFrame = (InventoryFrame) findViewById(R.id.frame);
            inventoryFrame.setActivity(this);
            inventoryFrame.show();

            filterFrame = (InventoryFilterFrame) findViewById(R.id.filterframe);
            filterFrame.setActivity(this);
            filterFrame.hide();

            menuFrame = (InventoryMenuFrame) findViewById(R.id.menuframe);
            menuFrame.setActivity(this);
            menuFrame.hide();

            productInfoFrame = (ProductInfoFrame) findViewById(R.id.productinfoframe);
            productInfoFrame.setActivity(this);
            productInfoFrame.hide();
            productInfoFrame.setProductInfoLoader(productInfoLoader);

            warehouseFrame = (WarehouseFrame) findViewById(R.id.warehouseframe);
            warehouseFrame.setActivity(this);
            warehouseFrame.hide();

            messageBox = (MessageBox) findViewById(R.id.messageBox);
            messageBox.setOnMessageBoxEventListener(this);

            layoutHelper = new LayoutHelper(this);
            configureLayout();

            // Listeners must be set before the loads start, or the department and brand callbacks
            // would not reach this activity.
            inventoryBuilder.setListener(this);
            departmentLoader.setListener(this);

            departmentLoader.loadDepartments();
            departmentLoader.loadBrands();

            // The RFID manager is set up last, after every frame exists, because initializeRFID
            // writes the read power into inventoryFrame.
            initializeRFID();

        }
    }

    /**
     * Read and write power default to 30 and 8, and a configured value replaces a default only
     * when it is above zero, so a configured readPower of 0 keeps 30. If initialize fails, no
     * power is set, but manager stays non-null.
     */
    private void initializeRFID(){
        manager = new RFIDGunManager();
        manager.setListener(this);

        manager.setGlobalAuditManager(globalAuditManager);
        if (manager.initialize()){
            int readPower = 30;
            int writePower = 8;

            if (configuration.getDefaultRFIDDevice().readPower>0)
                readPower = configuration.getDefaultRFIDDevice().readPower;

            if (configuration.getDefaultRFIDDevice().writePower>0)
                writePower = configuration.getDefaultRFIDDevice().writePower;

            // The read power is shown only when the gun accepted both values.
            if (manager.setPower(readPower, writePower)){
                inventoryFrame.showReadPower(readPower);
            }
        }

    }

    private void finalizeRFID(){
        if (manager!=null)
            manager.finalize();
    }

    @Override
    protected void onDestroy(){
        finalizeRFID();
        super.onDestroy();
    }

    @Override
    public void onMenuSelected(Object Sender, int MenuId) {
        // Every menu item behaves the same way. With the inventory frame visible and no lines
        // read, reading stops and the screen closes at once; with lines read, the user must
        // confirm. From any other frame the menu returns to the inventory frame.
        if (inventoryFrame.isVisible()){
            if (inventoryFrame.getLineViews().isEmpty()) {
                //if there is no read tags, close window and stop reading tags
                stopInventory();
                finish();
            }
            else {
                //ask before cancel read tags
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureCancel"), CLOSE_OK, MsgCloud.getMessage("Yes"), 1, CLOSE_CANCEL, MsgCloud.getMessage("No"), 2, false);
            }
        }
        else
            showInventoryFrame();
    }

    /**
     * Any result other than CLOSE_OK leaves the screen open and the tags already read kept.
     */
    @Override
    public void onMessageBoxResult(int msgBoxId, boolean check, int option) {
        if (msgBoxId == CLOSE_OK){
            stopInventory();
            finish();
        }
    }

    /**
     * Each frame and the main menu are registered with the layout helper so it can place them.
     */
    public void configureLayout(){
        layoutHelper.setMainMenu(mainMenu);

        layoutHelper.setFrame(inventoryFrame);
        layoutHelper.setFrame(filterFrame);
        layoutHelper.setFrame(menuFrame);
        layoutHelper.setFrame(productInfoFrame);
        layoutHelper.setFrame(warehouseFrame);
    }

    public void startInventory(){
        if (manager!=null)
            manager.startInventory();
    }

    public void stopInventory(){
        if (manager!=null)
            manager.stopInventory();
    }

    public void addProductsToInventory(ProductsFilter filter){
        inventoryBuilder.addProductsFromFilter(filter);
    }

    public void showFilterFrame(){
        filterFrame.show();
        inventoryFrame.hide();
        menuFrame.hide();
        productInfoFrame.hide();
        warehouseFrame.hide();
    }

    public void showInventoryFrame(){
        inventoryFrame.show();
        filterFrame.hide();
        menuFrame.hide();
        productInfoFrame.hide();
        warehouseFrame.hide();
    }

    public void showMenuFrame(){
        // Options are refreshed before showing, so the menu reflects the current state each time
        // it opens.
        menuFrame.updateOptions();
        menuFrame.show();
        filterFrame.hide();
        inventoryFrame.hide();
        warehouseFrame.hide();

        productInfoFrame.hide();
    }

    public void showWarehouseFrame(){
        warehouseFrame.show();
        menuFrame.hide();
        filterFrame.hide();
        inventoryFrame.hide();
        productInfoFrame.hide();
    }

    /**
     * Does nothing unless a line is selected in the inventory frame. The selection is cleared
     * before switching, and the product id, size id and name of that line are passed to the info
     * frame.
     */
    public void showProductInfoFrame(){
        InventoryLine line = inventoryFrame.getSelectedInventoryLine();

        if (line!=null){
            inventoryFrame.clearSelection();

            filterFrame.hide();
            menuFrame.hide();
            inventoryFrame.hide();
            productInfoFrame.setProduct(line.productId, line.productSizeId, line.productName);
            productInfoFrame.show();
        }
    }

    /**
     * Builder callbacks are posted with runOnUiThread, because the viewer is a view and must be
     * changed on the UI thread.
     */
    @Override
    public void onInventoryLineChanged(InventoryLine inventoryLine) {
        runOnUiThread(() -> inventoryFrame.viewer.addLine(inventoryLine, true));
    }

    @Override
    public void onInventoryLineRemoved(InventoryLine inventoryLine) {

    }

    /**
     * The viewer's whole list is replaced with the lines the builder reports after a filter
     * change.
     */
    @Override
    public void onInventoryFilterChange(List<InventoryLine> inventoryLines) {
        runOnUiThread(() -> inventoryFrame.viewer.setLines(inventoryLines));
    }

    @Override
    public void onDepartmentsLoaded(List<Department> departments) {
        // Filled list reaches the department popup through the filter frame, including loads that
        // comboClick asks for later.
        runOnUiThread(() -> filterFrame.setDepartments(departments));
    }

    @Override
    public void onBrandsLoaded(List<Brand> brands) {
        runOnUiThread(() -> filterFrame.setBrands(brands));
    }

    @Override
    public void onRFIDTagReaded(RFIDTag tag) {
        // Only the tag's EPC is passed on; the builder looks it up and reports changes back
        // through onInventoryLineChanged.
        inventoryBuilder.locateRFIDTag(tag.EPC);
    }

    @Override
    public void onException(Exception ex) {
        // The error is shown to the user and also written to the audit log under a fixed RFID
        // inventory label.
        showException(ex);
        globalAuditManager.audit("RFID - INVENTORY EXCEPTION", ex.getMessage());
    }

    public void showException(Exception ex){
        // Posted to the UI thread so it can be called from gun or loader callbacks.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
    }
}
