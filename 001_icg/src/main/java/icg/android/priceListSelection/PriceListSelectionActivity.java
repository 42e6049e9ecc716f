/*
 * Reads every price list from the local store on each resume, so lists added or renamed in the
 * editor appear when the user comes back. Each row's click listener carries its list id. choose
 * then either opens the editor or finishes with that id, depending on the isConfiguration extra
 * this screen was started with. New is offered only in that configuration mode.
 */
package icg.android.priceListSelection;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import android.content.Intent;

import icg.android.priceListEditor.PriceListEditorActivity;
import icg.tpv.entities.product.PriceList;
import icg.tpv.services.product.DaoPrices;

import java.util.ArrayList;
import java.util.List;

/**
 * The price lists of this POS. A touched list is returned (extra priceListId); from the configuration
 * (extra isConfiguration) it opens in the price list editor instead, and New opens the editor on a
 * new list (extra isNew).
 */
public class PriceListSelectionActivity extends FileActivity {

	private static final int MENU_NEW = 2;

	@Inject
	private DaoPrices daoPrices;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("PriceList"));
		if (getIntent().getBooleanExtra("isConfiguration", false))
			mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			List<String> names = new ArrayList<>();
			List<Integer> ids = new ArrayList<>();
			// Names and ids are filled in step, so index i in both lists refers to the same price
			// list.
			for (PriceList priceList : daoPrices.getAllPriceList()) {
				names.add(priceList.getName());
				ids.add(priceList.priceListId);
			}
			show(names, ids);
		} catch (Exception e) {
			// A read failure leaves the form untouched, since show is not called, and puts the
			// message in the subtitle.
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	/** One row per price list; a touched row is chosen. */
	private void show(List<String> names, List<Integer> ids) {
		form.clear();
		int rowHeight = ScreenHelper.getScaled(50);
		for (int i = 0; i < names.size(); i++) {
			// Tags are 1000 plus the row index, and each row sits one scaled row height below the
			// last.
			TextView row = form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, names.get(i), ScreenHelper.getScaled(600), Gravity.LEFT);
			// Copied into a final local so each listener keeps its own row's id.
			final int id = ids.get(i);
			row.setOnClickListener(v -> choose(id));
		}
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_NEW)
			startActivity(new Intent(this, PriceListEditorActivity.class).putExtra("isConfiguration", true).putExtra("isNew", true));
		else
			super.onMenuSelected(sender, menuItemId);
	}

	private void choose(int priceListId) {
		if (getIntent().getBooleanExtra("isConfiguration", false)) {
			Intent intent = new Intent(this, PriceListEditorActivity.class);
			intent.putExtra("isConfiguration", true);
			intent.putExtra("priceListId", priceListId);
			// This screen stays open under the editor, so going back returns here and onResume
			// reads the lists again.
			startActivity(intent);
			return;
		}
		// Outside configuration mode, the caller receives the id and this screen closes.
		setResult(RESULT_OK, new Intent().putExtra("priceListId", priceListId));
		finish();
	}
}
