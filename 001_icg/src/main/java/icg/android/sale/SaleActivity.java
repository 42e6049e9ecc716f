package icg.android.sale;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import icg.android.document.DocumentActivity;
import icg.android.sale.process.promotions.PromotionsProcess;
import icg.android.sale.process.total.TotalProcess;
import icg.android.totalization.PaymentMeanPicker;
import icg.tpv.business.models.cashCount.DepositEntryEditor;

import javax.inject.Inject;

/**
 * The sale screen in portrait and for HiOrder and supermarket licences ("saleMode" 6). Total runs
 * TotalProcess: its checks and steps, then the totalization screen, whose result the process takes
 * (SaleActivityResultHandler) to start the next sale or restore the one that was not totalized.
 */
public class SaleActivity extends DocumentActivity {

    @Inject
    public PaymentMeanPicker paymentMeanPicker;
    @Inject
    public DepositEntryEditor depositEntryEditor;

    public boolean isDocumentAPIEnabled;
    private SaleFrame frame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        frame = new SaleFrame(this, layout);
        isDocumentAPIEnabled = documentApiController.isModuleActive();
    }

    public SaleFrame getFrame() {
        return frame;
    }

    /** The offers of the products' prices apply first, as on the document screen; then TotalProcess runs. */
    @Override
    public void totalize() {
        if (!TotalProcess.INSTANCE.isTotalizing && !getDocument().getLines().isEmpty())
            PromotionsProcess.INSTANCE.execute(this);
        TotalProcess.INSTANCE.execute(this);
    }

    /** Phone orders delivered by another shop go on hold through the hub, where that shop takes them. */
    public void exportPhoneOrdersForOtherShop() {
        globalAuditManager.audit("DELIVERY ORDER FOR ANOTHER SHOP - EXPORTED", "", controller.getCurrentDocument());
        controller.setDocumentOnHold();
        TotalProcess.INSTANCE.finishProcess();
    }

    public void showMessage(String title, String message) {
        runOnUiThread(() -> messageBox.show(title, message));
    }

    public void showToast(String message) {
        runOnUiThread(() -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (SaleActivityResultHandler.listener != null) {
            SaleActivityResultHandler.listener.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
