/*
 * Loads providers from the central service and lists them as clickable labels. The service answers
 * through onProvidersLoaded or onError, and both move to the UI thread before touching views.
 */
package icg.android.providerSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.ContactFilter;
import icg.tpv.entities.contact.Provider;
import icg.tpv.services.cloud.central.ProvidersService;
import icg.tpv.services.cloud.central.events.OnProvidersServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * The providers kept on the central server (first 100). A touched provider is returned (extras
 * providerId, providerName). Extras read: isConfiguration, isHorizontal.
 */
public class ProviderSelectionActivity extends FileActivity implements OnProvidersServiceListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Provider"));
		ProvidersService service = new ProvidersService(configuration.getLocalConfiguration());
		service.setOnProvidersServiceListener(this);
		// A single request for page 1, with an empty filter.
		service.loadProviders(1, 100, new ContactFilter());
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onProvidersLoaded(List<Provider> providers, int pageNumber, int totalNumPages, int totalNumRecords) {
		runOnUiThread(() -> {
			form.clear();
			int rowHeight = ScreenHelper.getScaled(50);
			for (int i = 0; i < providers.size(); i++) {
				final Provider provider = providers.get(i);
				// Rows are stacked at multiples of the scaled 50-pixel height, so the third row (i
				// = 2) sits at 100. Label ids start at 1000.
				form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, provider.getName(), ScreenHelper.getScaled(600), Gravity.LEFT)
						.setOnClickListener(v -> {
							setResult(RESULT_OK, new Intent().putExtra("providerId", provider.providerId).putExtra("providerName", provider.getName()));
							finish();
						});
			}
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionId) {
		// A load error is shown as the header's subtitle, and the list stays as it was.
		runOnUiThread(() -> header.setSubTitle(message, ""));
	}
}
