package icg.android.erp.draw;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.query.Query;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.utils.Utils;
import icg.tpv.entities.tax.Tax;

import java.util.List;

/**
 * A table drawn: its headers and rows. A touch on a row selects it and reloads the blocks linked
 * to the table; a long touch on a cell edits it (Utils.EDITING_ID/EDITING_COMPONENT). A finished
 * edit is saved on the ERP cloud. The text filter shows only the rows that hold the text.
 */
public class TableDashboard extends BlockDashboard {
	private final Table table;
	private int selectedLine = -1;
	private int editingColumn = -1;
	private int editingLine = -1;
	private String editingValue;
	private String editingIds;
	private boolean numericEdition;
	private String textFilter = "";
	private int filterType = -1;

	public TableDashboard(Table table, Dashboards activity) {
		super(activity);
		this.table = table;
	}

	public Table getTable() {
		return table;
	}

	public int getSelectedLineIndex() {
		return selectedLine;
	}

	public void markFirstLine() {
		selectedLine = 0;
		draw();
	}

	public void showLoading(final boolean loading) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				container.setAlpha(loading ? 0.5f : 1f);
			}
		});
	}

	/** Draws the table's query again; with markFirst the first row is selected. */
	public void updateAndRefresh(boolean markFirst) {
		if (markFirst)
			selectedLine = 0;
		showLoading(false);
		draw();
	}

	public void updateWithQuery(Query query) {
		table.setQuery(query);
		updateAndRefresh(false);
	}

	public void applyFilter(String text) {
		textFilter = text == null ? "" : text;
		draw();
	}

	/** Sets the table's dates to the range of the type; true when the type changed. */
	public boolean changeFilterType(int newType) {
		if (newType == filterType)
			return false;
		filterType = newType;
		long[] range = DateRanges.of(newType);
		table.changeDateRange(range[0], range[1]);
		setDateFilterText();
		return true;
	}

	public void setDateFilterText() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				title.setText(table.getFilters().get(0).getDateValue() + " - " + table.getFilters().get(0).getDateValue2());
			}
		});
	}

	public void toggleNumericFieldEdition(boolean on) {
		numericEdition = on;
		draw();
	}

	/** The value (and the ids it stands for, or null) of the cell being edited. */
	public void changeCellValue(String value, String ids, boolean finish) {
		if (editingColumn < 0 || editingLine < 0 || table.getQuery() == null)
			return;
		editingValue = value;
		editingIds = ids;
		table.getQuery().getRows().get(editingLine).set(editingColumn, value);
		if (finish)
			finishEditingCell(false);
		else
			draw();
	}

	public void updateCellValue(List<Integer> selectedIds, List<String> selectedValues) {
		changeCellValue(join(selectedValues), join(selectedIds), false);
	}

	public void updateSpecialCellValue(List<Integer> selectedIds, List<String> selectedValues) {
		changeCellValue(join(selectedValues), join(selectedIds), true);
	}

	public void updateTaxes(List<Tax> selectedTaxes, String code) {
		StringBuilder ids = new StringBuilder();
		for (Tax tax : selectedTaxes)
			ids.append(ids.length() > 0 ? "," : "").append(tax.taxId);
		changeCellValue(code, ids.toString(), false);
	}

	/**
	 * Ends the edit of the cell; unless cancelled, the row is saved on the ERP cloud in the
	 * background. False when no cell was being edited.
	 */
	public boolean finishEditingCell(boolean cancelled) {
		if (editingColumn < 0)
			return false;
		final int column = editingColumn, line = editingLine;
		final String value = editingValue, ids = editingIds;
		editingColumn = -1;
		editingValue = null;
		editingIds = null;
		numericEdition = false;
		draw();
		if (cancelled || value == null)
			return true;
		saveCell(table.getId(), table.getQuery().getRows().get(line), column, value, ids, Utils.DASHBOARD);
		return true;
	}

	public void onDestroy() {
		editingColumn = -1;
		if (container != null)
			clearResults();
	}

	private static String join(List<?> values) {
		StringBuilder text = new StringBuilder();
		for (Object value : values)
			text.append(text.length() > 0 ? "," : "").append(value);
		return text.toString();
	}

	@Override
	protected void fill() {
		final Query query = table.getQuery();
		if (query == null)
			return;
		body.addView(line(query, null));
		for (int i = 0; i < query.getRows().size(); i++) {
			final List<Object> row = query.getRows().get(i);
			if (!textFilter.isEmpty() && !row.toString().toLowerCase().contains(textFilter.toLowerCase()))
				continue;
			LinearLayout line = line(query, row);
			final int index = i;
			line.setBackgroundColor(i == selectedLine ? (numericEdition ? Color.YELLOW : Color.LTGRAY) : Color.WHITE);
			line.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedLine = index;
					draw();
					activity.getController().reloadLinkedControl(table.getId(), query, index);
				}
			});
			line.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					selectedLine = index;
					if (editingColumn < 0)
						editingLine = index;
					for (int c = 0; c < query.getHeaders().size() && editingColumn < 0; c++)
						if (query.getHeaders().get(c) != null && query.getHeaders().get(c).getAttributeId() > 0)
							editingColumn = query.getHeaders().get(c).getPosition();
					Utils.EDITING_ID = table.getId();
					Utils.EDITING_COMPONENT = "BlockTable";
					draw();
					return true;
				}
			});
			body.addView(line);
		}
	}
}
