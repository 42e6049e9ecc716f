/*
 * Base class for bakery screens that need a production service and date and batch pickers. The
 * constructor builds a ProductionService from the activity's local configuration and registers two
 * activity-result launchers. selectDate and selectBatch start the pickers, and their results come
 * back through the handle methods to the subclass's onDateSelected or onBatchSelected.
 * Registration happens in the constructor, so a controller has to be created before the activity
 * reaches STARTED, after configuration has been injected.
 */
package icg.android.bakery;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.production.model.ProductionService;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

public abstract class BakeryController {
    protected final ProductionService service;
    protected final BakeryActivity activity;
    private ActivityResultLauncher<Intent> selectDateLauncher;
    private ActivityResultLauncher<Intent> selectBatchLauncher;

    public BakeryController(BakeryActivity activity) {
        this.activity = activity;
        this.service = new ProductionService();
        this.service.setConnectionParams(activity.configuration.getLocalConfiguration());
        // This overridable method is called from the constructor, so a subclass override runs
        // before the subclass's own constructor body and field initialisers.
        registerCallbacks();
    }

    protected void registerCallbacks() {
        selectDateLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleDateSelectionResult);
        selectBatchLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleBatchSelectionResult);
    }

    public void selectDate() {
        Intent dateSelectionIntent = new Intent(activity, DateSelectionActivity.class);
        selectDateLauncher.launch(dateSelectionIntent);
    }

    protected void handleDateSelectionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                // A missing startDate extra becomes 0 ms, the epoch date. The time of day is
                // dropped before the subclass sees the value.
                Date date =  new Date(intent.getLongExtra("startDate", 0));
                onDateSelected(DateUtils.getDateWithoutTime(date));
            }
        }
    }

    public void selectBatch(String actualBatchValue) {
        Intent batchSelectionIntent = new Intent(activity, keyboardInputActivity.class);
        batchSelectionIntent.putExtra("caption", MsgCloud.getMessage("Batch"));
        batchSelectionIntent.putExtra("defaultValue", actualBatchValue);
        selectBatchLauncher.launch(batchSelectionIntent);
    }

    protected void handleBatchSelectionResult(ActivityResult result) {
        // A cancelled picker or a result without data produces no callback at all.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                // getStringExtra returns null when "value" is absent, and that null is passed on
                // unchanged.
                String selectedBatch = intent.getStringExtra("value");
                onBatchSelected(selectedBatch);
            }
        }
    }

    protected abstract void onBatchSelected(String batch);
    protected abstract void onDateSelected(Date date);
}
