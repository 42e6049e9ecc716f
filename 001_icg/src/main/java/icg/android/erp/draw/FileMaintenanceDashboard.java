package icg.android.erp.draw;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.tax.Tax;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * A record's maintenance card drawn: one line a field of the query's first row. A long touch on a
 * field edits it (Utils.EDITING_ID/EDITING_COMPONENT "BlockCardFile"); an image field waits for the
 * picture chosen. Each changed value is saved on the ERP cloud.
 */
public class FileMaintenanceDashboard extends BlockDashboard {
	/** Takes the picture chosen for an image field. */
	public interface ImageSelector {
		void imageFound(Bitmap image);
	}

	private final BlockCardFile blockCardFile;
	private Column editingField;
	private ImageSelector imageSelector;

	public FileMaintenanceDashboard(BlockCardFile blockCardFile, Dashboards activity) {
		super(activity);
		this.blockCardFile = blockCardFile;
	}

	public BlockCardFile getBlockCardFile() {
		return blockCardFile;
	}

	public void update() {
		draw();
	}

	public void updateWithQuery(Query query) {
		blockCardFile.setQuery(query);
		draw();
	}

	public ImageSelector getImageSelector() {
		return imageSelector;
	}

	public void setCurrentImageSelector(ImageSelector selector) {
		imageSelector = selector;
	}

	public void finishEditingCell() {
		editingField = null;
		draw();
	}

	/** The typed value of the field being edited; finish ends its edition. */
	public void changeCellValue(String value, boolean finish, int dashboardId) {
		changeCellValue(value, null, dashboardId);
		if (finish)
			finishEditingCell();
	}

	/** The value chosen for the field being edited, with the ids it stands for. */
	public void changeCellValue(String value, String idsChosen, int dashboardId) {
		Query query = blockCardFile.getQuery();
		if (editingField == null || query == null || query.getRows().isEmpty())
			return;
		query.getRows().get(0).set(editingField.getPosition(), value);
		saveCell(blockCardFile.getId(), query.getRows().get(0), editingField.getPosition(), value, idsChosen, dashboardId);
		draw();
	}

	public void changeTaxes(List<Tax> selectedTaxes, String code) {
		StringBuilder ids = new StringBuilder();
		for (Tax tax : selectedTaxes)
			ids.append(ids.length() > 0 ? "," : "").append(tax.taxId);
		changeCellValue(code, ids.toString(), blockCardFile.getDashboardId());
	}

	@Override
	protected void fill() {
		final Query query = blockCardFile.getQuery();
		if (query == null || query.getRows().isEmpty())
			return;
		for (final Column header : query.getHeaders()) {
			if (header == null)
				continue;
			LinearLayout line = new LinearLayout(activity);
			line.addView(cell(header.getColumnName(), 1));
			line.addView(cell(String.valueOf(query.getRows().get(0).get(header.getPosition())), 2));
			line.setBackgroundColor(header == editingField ? Color.LTGRAY : Color.WHITE);
			line.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					editingField = header;
					Utils.EDITING_ID = blockCardFile.getId();
					Utils.EDITING_COMPONENT = "BlockCardFile";
					if (header.getType().equals("Image"))
						imageSelector = new ImageSelector() {
							@Override
							public void imageFound(Bitmap image) {
								ByteArrayOutputStream png = new ByteArrayOutputStream();
								image.compress(Bitmap.CompressFormat.PNG, 100, png);
								changeCellValue(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), null, blockCardFile.getDashboardId());
							}
						};
					draw();
					return true;
				}
			});
			body.addView(line);
		}
	}
}
