/*
 * A scrollable list of rows built from a copy of the given sizes. refresh rebuilds every row and
 * reads the values straight from the ProductSize objects. Selection is kept in selectedSizes,
 * apart from the views, so it survives refresh; setProductSizes and setAllRowSelection replace it.
 * At most one cell is highlighted, the one held in editedCell. Check box and cell touches are
 * reported to the listener.
 */
package icg.android.productBrowser.productSizeGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The product's sizes, one row each: a selection check box, then the name, price, cost, margin, margin
 * percentage and bar codes. A touched cell is told with its column; the cell being edited is highlighted.
 */
public class ProductSizeGrid extends ScrollView {

	/**
	 * The ScrollView's single child; every row is added to it.
	 */
	private final LinearLayout rows;
	/**
	 * Holds the same objects the caller passed, so values changed on them appear after refresh.
	 */
	private final List<ProductSize> sizes = new ArrayList<>();
	/**
	 * Always a subset of sizes. contains and remove compare with equals.
	 */
	private final List<ProductSize> selectedSizes = new ArrayList<>();
	private OnProductSizeGridListener listener;
	private TextView editedCell;

	public ProductSizeGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setOnProductSizeGridListener(OnProductSizeGridListener listener) {
		this.listener = listener;
	}

	/**
	 * The layout params must already exist, so the view must be in a parent before this call.
	 */
	public void setSize(int width, int height) {
		getLayoutParams().width = width;
		getLayoutParams().height = height;
		requestLayout();
	}

	public void setProductSizes(List<ProductSize> productSizes) {
		sizes.clear();
		selectedSizes.clear();
		if (productSizes != null)
			sizes.addAll(productSizes);
		refresh();
	}

	/** Draws the rows again from the sizes' values. */
	public void refresh() {
		rows.removeAllViews();
		// The highlighted view has been removed, so the reference is dropped and no cell stays
		// highlighted after a rebuild.
		editedCell = null;
		for (ProductSize size : sizes)
			rows.addView(buildRow(size));
	}

	private LinearLayout buildRow(final ProductSize size) {
		LinearLayout row = new LinearLayout(getContext());
		CheckBox check = new CheckBox(getContext());
		// The state is set before the listener is attached, so restoring it reports nothing.
		check.setChecked(selectedSizes.contains(size));
		check.setOnCheckedChangeListener((button, isChecked) -> {
			// A repeated check adds no duplicate; an uncheck removes the size.
			if (isChecked && !selectedSizes.contains(size))
				selectedSizes.add(size);
			else if (!isChecked)
				selectedSizes.remove(size);
			if (listener != null)
				listener.onProductSizeGridRowSelectionChanged(size, isChecked);
		});
		row.addView(check, new LinearLayout.LayoutParams(ProductSizeGridColumn.CHECK_WIDTH, LinearLayout.LayoutParams.WRAP_CONTENT));
		for (final int column : ProductSizeGridColumn.COLUMNS) {
			final TextView cell = new TextView(getContext());
			cell.setText(getValue(size, column));
			cell.setTextColor(Color.DKGRAY);
			cell.setPadding(0, 20, 0, 20);
			// The name column takes no touches.
			if (column != ProductSizeGridColumn.SIZE_NAME)
				cell.setOnClickListener(v -> {
					unSelectEditions();
					// The previous highlight is removed first, so only this cell stays marked.
					editedCell = cell;
					cell.setBackgroundColor(0xFFDDEFC8);
					if (listener != null)
						listener.onProductSizeGridCellSelected(size, column);
				});
			// Widths come from ProductSizeGridColumn, the same source the header uses, so cells
			// line up under their captions.
			row.addView(cell, new LinearLayout.LayoutParams(ProductSizeGridColumn.getWidth(column), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return row;
	}

	private static String getValue(ProductSize size, int column) {
		// A missing price counts as zero, and the margin is computed against it.
		BigDecimal price = size.getPrice() == null || size.getPrice().getPrice() == null ? BigDecimal.ZERO : size.getPrice().getPrice();
		// Without a last cost, the cost, margin and percentage cells stay blank.
		boolean hasCost = size.getCost() != null && size.getCost().getLastCost() != null;
		switch (column) {
			case ProductSizeGridColumn.PRICE:
				// For example, 3.456 shows as "3.46" and 2.5 as "2.50".
				return price.setScale(2, RoundingMode.HALF_UP).toPlainString();
			case ProductSizeGridColumn.COST:
				return !hasCost ? "" : size.getCost().getLastCost().setScale(2, RoundingMode.HALF_UP).toPlainString();
			case ProductSizeGridColumn.MARGIN:
				return !hasCost ? "" : size.getCost().getMarginAmount(price).setScale(2, RoundingMode.HALF_UP).toPlainString();
			case ProductSizeGridColumn.MARGIN_PERCENTAGE:
				// String.format uses the default locale, so this column may show a comma where the
				// others show a dot.
				return !hasCost ? "" : String.format("%.2f", size.getCost().getMarginPercentage(price));
			case ProductSizeGridColumn.BAR_CODES:
				StringBuilder codes = new StringBuilder();
				if (size.getBarCodes() != null)
					for (BarCode barCode : size.getBarCodes())
						if (!barCode.getBarCode().isEmpty()) // a deleted code is blank until saved
							codes.append(codes.length() == 0 ? "" : ", ").append(barCode.getBarCode());
				// Codes "A", "" and "B" give "A, B".
				return codes.toString();
			default:
				// Covers SIZE_NAME and any id not listed above.
				return size.getName();
		}
	}

	public void unSelectEditions() {
		if (editedCell != null)
			editedCell.setBackgroundColor(Color.TRANSPARENT);
		editedCell = null;
	}

	public void setAllRowSelection(boolean isSelected) {
		// The rows are rebuilt with the new check state. The listener is not told, since each new
		// box gets its state before its listener.
		selectedSizes.clear();
		if (isSelected)
			selectedSizes.addAll(sizes);
		refresh();
	}

	public List<ProductSize> getSelectedSizes() {
		// A copy, so changes made by callers don't reach the grid's selection.
		return new ArrayList<>(selectedSizes);
	}

	public boolean areAllRowsSelected() {
		// An empty grid never counts as fully selected.
		return !sizes.isEmpty() && selectedSizes.size() == sizes.size();
	}

	public boolean areNoneRowsSelected() {
		return selectedSizes.isEmpty();
	}
}
