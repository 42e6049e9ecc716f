/*
 * Base FragmentActivity that injects its own fields through Dependencies when it is constructed.
 * It shows at most one progress dialog at a time and manages an optional customer-screen
 * presentation. The presentation is created in onCreate only on API levels 17 through 25. On each
 * resume it shows its default content when the configuration defines a customer screen, and is
 * dismissed otherwise; it is also dismissed in onDestroy.
 */
package icg.android.statistics;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.inject.Inject;

import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.customerScreen.CustomerScreenPresentationFactory;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.dataprovider.DocumentDataProvider;

public class GuiceFragmentActivity extends FragmentActivity {

    @Inject
    private DocumentDataProvider dataProvider;
    @Inject
    public IConfiguration configuration;

    private CustomerScreenPresentation customerScreenPresentation;

    protected ProgressDialog progressDialog;

    private boolean isKilledByOS = false;

    public GuiceFragmentActivity() {
        // isKilledByOS is set when injectDependencies reports failure, so subclasses can check it
        // before using the injected fields.
        isKilledByOS = !Dependencies.injectDependencies(this);
    }

    public boolean isKilledByOS() {
        return isKilledByOS;
    }

    public void showProgressDialog(String title, String message) {
        // Synchronizing on the activity keeps concurrent callers from creating two dialogs. An
        // existing dialog is kept as it is, with its title and message unchanged.
        synchronized (this) {
            if (isFinishing()) {
                return;
            }
            if (progressDialog == null) {
                // The dialog is indeterminate and cannot be cancelled by the user.
                progressDialog = ProgressDialog.show(this, title, message, true, false);
            }
        }

    }

    public void showProgressDialog(String message) {
        // The message argument becomes the dialog title, and the localized "WaitPlease" text plus
        // "..." becomes the body.
        showProgressDialog(message, MsgCloud.getMessage("WaitPlease") + "...");
    }

    public void hideProgressDialog() {
        synchronized (this) {
            if ((progressDialog != null) && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the reference lets the next showProgressDialog create a fresh dialog.
                progressDialog = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The presentation-based customer screen is only used before Android 8
            if (!isAndroid8OrNewer()) {
                customerScreenPresentation = CustomerScreenPresentationFactory.newCustomerScreenPresentationInstance(this, configuration, dataProvider);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isThereCustomerScreen()) {
            showCustomerScreenDefaultContent();
        }
        else{
            // Dismisses a presentation that is still showing once the configuration no longer
            // defines a customer screen.
            if(customerScreenPresentation != null)
                if(customerScreenPresentation.isShowing())
                    customerScreenPresentation.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (customerScreenPresentation != null && customerScreenPresentation.isShowing()) {
            customerScreenPresentation.dismiss();
        }
        super.onDestroy();
    }

    public boolean isThereCustomerScreen() {
        return customerScreenPresentation != null && isThereCustomerScreenConfiguration();
    }

    public boolean isAndroid8OrNewer(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public void showCustomerScreenDefaultContent() {
        if (isThereCustomerScreen()) {
            customerScreenPresentation.showDefaultContent();
        }
    }

    public boolean isThereCustomerScreenConfiguration() {
        // For example, a customer screen with resourceType 0 and no second custom screen gives
        // false.
        return configuration.getCustomerScreen() != null
                && (configuration.getCustomerScreen().resourceType != 0 || configuration.getCustom2ndScreen() != null);
    }
}
