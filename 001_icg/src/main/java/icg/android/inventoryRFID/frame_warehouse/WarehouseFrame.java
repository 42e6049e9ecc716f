/*
 * Builds the form where the user picks the warehouse and location for an RFID inventory, and
 * stores each choice in the activity's inventoryBuilder. Tapping a combo asks the shared warehouse
 * service to load its items and shows the matching popup. The service callbacks fill the popup
 * lists through runOnUiThread, and picking an item stores its id in the builder and puts its name
 * in the combo. setActivity must be called before any combo is tapped, because activity and
 * warehouseService stay null until then. Both buttons return to the inventory frame, and by then
 * each choice has already been stored when it was picked.
 */
package icg.android.inventoryRFID.frame_warehouse;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.inventoryRFID.InventoryRFIDActivity;
import icg.android.popups.locationPopup.LocationPopup;
import icg.android.popups.locationPopup.LocationPopupListener;
import icg.android.popups.warehousePopup.OnWareHousePopupEventListener;
import icg.android.popups.warehousePopup.WareHousePopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.warehouse.Location;
import icg.tpv.entities.warehouse.Warehouse;
import icg.tpv.services.cloud.central.WarehouseService;
import icg.tpv.services.cloud.central.events.OnWarehouseServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;
import java.util.Locale;

public class WarehouseFrame extends RelativeLayoutForm implements OnWareHousePopupEventListener, OnWarehouseServiceListener, LocationPopupListener{  
    private InventoryRFIDActivity activity;
    private WarehouseService warehouseService;
    /**
     * Ids handed to the form's add methods; comboClick and buttonClick compare the incoming
     * layoutId or buttonId against them to tell the controls apart.
     */
    private final int COMBO_WAREHOUSE = 200;
    private final int COMBO_LOCATION = 201;
    private final int BUTTON_OK=202;
    private final int BUTTON_CANCEL=203; 

    private final WareHousePopup warehousePopup;
    private final LocationPopup locationPopup;
    
    public WarehouseFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Positions are in unscaled form units, and top grows as each row is added, so inserting a
        // row moves every row below it.
        int buttonWidth=300;
        int buttonHeight=90;
    	int marginX=20;
    	int top=30;

    	//title
    	addLabel(1,  marginX, top, MsgCloud.getMessage("WareHouseAndLocation").toUpperCase(Locale.getDefault()), 
    		   740, RelativeLayoutForm.FontType.BEBAS, 64, -9393819);

    	top+=80; 	
        // Runs from marginX to screen width divided by scale minus marginX, which is the full
        // unscaled width with equal margins; for example, a width of 1280 at scale 1.0 ends the
        // line at 1260.
        addLine(2, marginX, top , ((int) (ScreenHelper.screenWidth / ScreenHelper.getScale())) - marginX, top, -9393819, false, 3);  	
        top+=50;
        
        //warehouse label
    	addLabel(3, marginX, top, MsgCloud.getMessage("Warehouse"), 700, RelativeLayoutForm.FontType.SEGOE, 40, -11184811);

    	top+=60;
        FormComboBox combo = addComboBox(COMBO_WAREHOUSE, marginX, top, 700);
        combo.setStyle(FormComboBox.ComboStyle.extra_big);
        combo.setImage(null);
          
		top+=90;
        //location label
    	addLabel(4, marginX, top, MsgCloud.getMessage("WarehouseLocation"), 700, RelativeLayoutForm.FontType.SEGOE, 40, -11184811);

        //location combobox
        top+=60;
        combo = addComboBox(COMBO_LOCATION, marginX, top, 700);
        combo.setStyle(FormComboBox.ComboStyle.extra_big);
        combo.setImage(null);
        
        //bottom buttons
        top=460;
        // The buttons sit at the fixed top of 460 rather than following the running top. Cancel
        // starts at x 40 and ends at 340, and Accept starts at 300 + 80 = 380, which leaves a
        // 40-unit gap between them.
        addCustomButton(BUTTON_CANCEL, marginX*2, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Cancel").toUpperCase(Locale.getDefault()), -1716171957, -4895925, 40, -1052689, -1);
        addCustomButton(BUTTON_OK, buttonWidth + marginX*4, top, buttonWidth, buttonHeight, MsgCloud.getMessage("Accept").toUpperCase(Locale.getDefault()), -1720669851, -9393819, 40, -1052689, -1);
        
        // Both popups are added to the form hidden and centred, and they appear only through
        // comboClick.
        warehousePopup = new WareHousePopup(context, attrs);
        warehousePopup.setOnWareHousePopupEventListener(this);
        addCustomView(778, 0, 0, warehousePopup);
        warehousePopup.hide();
        warehousePopup.centerInScreen();  
        
        locationPopup = new LocationPopup(context, attrs);
        locationPopup.setListener(this);
        addCustomView(778, 0, 0, locationPopup);
        locationPopup.hide();
        locationPopup.centerInScreen();          
    }

    public void setActivity(InventoryRFIDActivity activity) {
        this.activity = activity;
        warehouseService = activity.warehouseService;
        warehouseService.setOnWarehouseListener(this);
    }

    @Override
    public void comboClick(int layoutId, int buttonId) {
        if(layoutId == COMBO_WAREHOUSE){
            // Loading starts before the popup is shown, so the popup's list is filled later when
            // onWarehousesListLoaded arrives.
            warehouseService.loadWarehouses();
            warehousePopup.show();
        }else if(layoutId == COMBO_LOCATION){
            // Locations are requested for the warehouse id the builder holds now, so the warehouse
            // picked earlier decides which locations are listed.
            warehouseService.loadLocations(activity.inventoryBuilder.getWarehouseId());
            locationPopup.show();
        }
    }    

    @Override
    protected void buttonClick(int buttonId) {
        if (buttonId == BUTTON_OK) {  	
        	activity.showInventoryFrame();
        }
        else if(buttonId == BUTTON_CANCEL) {
            activity.showInventoryFrame();
        }        
    }

    @Override
    public void onWarehouseSelected(Warehouse warehouse) {
        // Only the id goes into the builder; the name is just the combo's display text.
        activity.inventoryBuilder.setWarehouse(warehouse.warehouseId);
        setComboBoxValue(COMBO_WAREHOUSE, warehouse.getName());
    }

    @Override
    public void onWarehousesListLoaded(List<Warehouse> warehouses) {
        // The popup is updated inside runOnUiThread so that the view is touched only on the UI
        // thread, whichever thread delivers the callback.
        activity.runOnUiThread(() -> warehousePopup.setItemsSource(warehouses));
    }

    @Override
    public void onWarehousesLoaded(List<Warehouse> warehouses, int page, int order, int direction) {

    }

    @Override
    public void onLocationsLoaded(int warehouseId, List<Location> locations) {
        activity.runOnUiThread(() -> locationPopup.setItemsSource(locations));
    }

    @Override
    public void onLocationSelected(Location location) {
        activity.inventoryBuilder.setLocation(location.locationId);
        setComboBoxValue(COMBO_LOCATION, location.getName());
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackTraceElements, ServiceErrorType serviceErrorType, String transactionID) {
        // Only the message reaches the activity; the stack trace, error type and transaction id
        // are dropped.
        activity.showException(new Exception(errorMessage));
    }
}
