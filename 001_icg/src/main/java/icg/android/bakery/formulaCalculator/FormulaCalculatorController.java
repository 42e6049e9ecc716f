/*
 * Runs product selection and kit loading for the formula calculator. When the frame sends
 * CMD_SELECT_PRODUCT, it opens ProductSelectionActivity through a launcher registered at
 * construction. If that screen returns valid ids, it asks KitDatasource to load the kit. The
 * datasource calls back here from its worker thread, and each callback hands the work to the UI
 * thread: the product info goes to the frame, the progress flag toggles the progress dialog, and
 * errors go to the message box.
 */
package icg.android.bakery.formulaCalculator;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.formulaCalculator.model.FormulaCommand;
import icg.android.bakery.formulaCalculator.model.KitDatasource;
import icg.android.bakery.formulaCalculator.model.KitDatasourceListener;
import icg.android.productSelection.ProductSelectionActivity;
import icg.tpv.entities.product.ProductInfo;

public class FormulaCalculatorController implements FormulaCalculatorFrameListener, KitDatasourceListener {

    private final FormulaCalculatorActivity activity;

    private final ActivityResultLauncher<Intent> selectProductLauncher;
    private final KitDatasource kitDatasource;

    public FormulaCalculatorController(FormulaCalculatorActivity activity) {
        this.activity = activity;

        // Registered in the constructor, which runs inside the activity's onCreate, because the
        // launcher must exist before the activity starts.
        selectProductLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::handleProductSelection);

        // The controller becomes the datasource's listener, so kit results, progress and errors
        // all come back through the callbacks below.
        kitDatasource = new KitDatasource(activity.configuration);
        kitDatasource.setListener(this);
    }

    @Override
    public void onCommand(int command, Object data)
    {
        // Only product selection is handled here; any other command code and its data are ignored.
        switch (command)
        {
            case FormulaCommand.CMD_SELECT_PRODUCT:
                executeProductSelection();
                break;
        }
    }

    private void executeProductSelection()
    {
        Intent intent = new Intent(activity, ProductSelectionActivity.class);
        selectProductLauncher.launch(intent);
    }

    protected void handleProductSelection(ActivityResult result)
    {
        // A cancelled or failed selection returns without loading anything.
        if (result.getResultCode() == FormulaCalculatorActivity.RESULT_OK)
        {
            Intent intent = result.getData();
            if (intent != null)
            {
                // A missing extra reads as -1, and the check below rejects it as well as zero. For
                // example, productId 12 with no size extra gives productSizeId -1, so no kit is
                // loaded.
                int productId = intent.getIntExtra("productId", -1);
                int productSizeId = intent.getIntExtra("productSizeId", -1);
                if (productId > 0 && productSizeId > 0)
                    kitDatasource.loadKit(productId, productSizeId);
            }
        }
    }

    @Override
    public void onProducttInfoLoaded(ProductInfo productInfo)
    {
        // Runs on the datasource's worker thread, so the frame is updated on the UI thread.
        activity.runOnUiThread(() -> activity.frame.setProductInfo(productInfo));
    }

    @Override
    public void onProgress(boolean isLoading)
    {
        // Receives true before the load and false from the datasource's finally block, so the
        // dialog is hidden after both success and failure.
        if (isLoading)
            activity.runOnUiThread(activity::showProgressDialog);
        else
            activity.runOnUiThread(activity::hideProgressDialog);
    }

    @Override
    public void onException(Exception ex)
    {
        // No runOnUiThread here, because showException already posts to the UI thread.
        activity.showException(ex.getMessage());
    }
}
