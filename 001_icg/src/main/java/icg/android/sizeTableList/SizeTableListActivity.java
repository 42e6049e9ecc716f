/*
 * Shows each size table as a tappable label row and reloads the list on every resume, so changes
 * made in the table screen appear on return. onCreate registers this screen as the loader's
 * listener before onResume starts the first load. The loader answers through onSizeTablePageLoaded
 * or onException, and both hand their work to the UI thread with runOnUiThread.
 */
package icg.android.sizeTableList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sizeTable.SizeTableActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.sizeTable.OnSizeTableLoaderListener;
import icg.tpv.business.models.sizeTable.SizeTableLoader;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;

import java.util.List;

/**
 * The size tables kept on the central server (first 100, through SizeTableLoader), each with its
 * sizes. Opened from the configuration (extra isConfiguration). A touched table opens in
 * SizeTableActivity (extra sizeTableId); New opens it on a new table.
 */
public class SizeTableListActivity extends FileActivity implements OnSizeTableLoaderListener {

	/**
	 * Menu id matched in onMenuSelected; any other id goes to FileActivity.
	 */
	private static final int MENU_NEW = 2;

	@Inject
	private SizeTableLoader loader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Sizes"));
		mainMenu.addItem(MENU_NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(R.drawable.menu_new));
		// Set here because onCreate always runs before onResume, so the first page result already
		// has a listener to reach.
		loader.setOnSizeTableLoaderListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only page 1 of 100 rows is requested, with an empty filter, and later pages are never
		// asked for, so tables past the hundredth are not listed.
		loader.loadSizeTablesPage(new SizeTableFilter(), 1, 100);
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onSizeTablePageLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalNumRecords) {
		runOnUiThread(() -> {
			// Cleared first so a reload replaces the rows instead of adding to them.
			form.clear();
			int rowHeight = ScreenHelper.getScaled(50);
			for (int i = 0; i < sizeTables.size(); i++) {
				SizeTable table = sizeTables.get(i);
				// The separator goes in only once the builder holds a name, so sizes S, M and L
				// give "S, M, L" with no leading comma.
				StringBuilder sizes = new StringBuilder();
				for (icg.tpv.entities.product.Size size : table.getSizes())
					sizes.append(sizes.length() == 0 ? "" : ", ").append(size.getName());
				// Row i gets label id 1000 + i and sits i scaled rows down; for example, the third
				// table (i = 2) gets id 1002 at a top of 100 scaled pixels.
				form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, table.getTableName() + "   " + sizes, ScreenHelper.getScaled(800), Gravity.LEFT).setOnClickListener(v ->
						startActivity(new Intent(this, SizeTableActivity.class).putExtra("sizeTableId", table.sizeTableId)));
			}
		});
	}

	@Override
	public void onException(Exception exception) {
		// Errors only change the header subtitle and leave the current rows as they are.
		runOnUiThread(() -> header.setSubTitle(exception.getMessage(), ""));
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		if (menuItemId == MENU_NEW)
			startActivity(new Intent(this, SizeTableActivity.class));
		else
			super.onMenuSelected(sender, menuItemId);
	}
}
