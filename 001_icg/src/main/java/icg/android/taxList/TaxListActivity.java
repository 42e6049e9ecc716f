/*
 * Lists each tax as a clickable label, one 50 scaled pixels below the other. A click sets the
 * result and finishes. If the taxes cannot be read, the exception message goes into the header's
 * subtitle.
 */
package icg.android.taxList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.tax.Tax;
import icg.tpv.services.taxes.DaoTax;

/**
 * The taxes of the local database. Opened for a result, touching one returns it (taxId, taxName);
 * with the extra showRemoveButton, None returns noneSelected.
 */
public class TaxListActivity extends FileActivity {

	/**
	 * Menu item id for None, added only with the showRemoveButton extra.
	 */
	private static final int MENU_NONE = 2;

	@Inject
	private DaoTax daoTax;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Taxes"));
		if (getIntent().getBooleanExtra("showRemoveButton", false))
			mainMenu.addItem(MENU_NONE, MsgCloud.getMessage("None"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_delete));
		try {
			int y = 0;
			// Each label's form id is the tax id, and the first three taxes sit at y 0, 50 and 100
			// scaled.
			for (final Tax tax : daoTax.getTaxes()) {
				form.addLabel(tax.taxId, ScreenHelper.getScaled(40), y, tax.getName() + "  " + tax.percentage + "%", ScreenHelper.getScaled(600), Gravity.LEFT)
						.setOnClickListener(v -> {
							setResult(RESULT_OK, new Intent().putExtra("taxId", tax.taxId).putExtra("taxName", tax.getName()));
							finish();
						});
				y += ScreenHelper.getScaled(50);
			}
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		// Only None sets a result here; any other item just finishes, and the caller gets whatever
		// result was set before, RESULT_CANCELED by default.
		if (menuItemId == MENU_NONE)
			setResult(RESULT_OK, new Intent().putExtra("noneSelected", true));
		finish();
	}
}
