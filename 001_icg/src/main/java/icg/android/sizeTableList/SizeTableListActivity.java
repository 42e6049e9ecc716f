package icg.android.sizeTableList;

import android.os.Bundle;
import android.view.Gravity;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.services.cloud.central.SizesService;
import icg.tpv.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.services.cloud.events.ServiceErrorType;

import java.util.List;

/**
 * The size tables kept on the central server (first 100), each with its sizes. Opened from the
 * configuration (extra isConfiguration).
 */
public class SizeTableListActivity extends FileActivity implements OnSizesServiceListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("Sizes"));
		SizesService service = new SizesService(configuration.getLocalConfiguration());
		service.setOnSizesServiceListener(this);
		service.loadSizeTables(1, 100, new SizeTableFilter());
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	@Override
	public void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalNumRecords) {
		runOnUiThread(() -> {
			form.clear();
			int rowHeight = ScreenHelper.getScaled(50);
			for (int i = 0; i < sizeTables.size(); i++) {
				StringBuilder sizes = new StringBuilder();
				for (icg.tpv.entities.product.Size size : sizeTables.get(i).getSizes())
					sizes.append(sizes.length() == 0 ? "" : ", ").append(size.getName());
				form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, sizeTables.get(i).getTableName() + "   " + sizes, ScreenHelper.getScaled(800), Gravity.LEFT);
			}
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String transactionId) {
		runOnUiThread(() -> header.setSubTitle(message, ""));
	}

	@Override public void onSizeTableLoaded(SizeTable sizeTable) { }
	@Override public void onSizeTableSaved(SizeTable sizeTable) { }
	@Override public void onSizeTableDeleted() { }
}
