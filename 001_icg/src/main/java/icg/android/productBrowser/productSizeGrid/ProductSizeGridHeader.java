/*
 * The grid's header row: a check box for all rows, then one caption per column, with widths taken
 * from ProductSizeGridColumn. setChecked raises isSetting while it changes the box, so its own
 * updates are not reported. A touch by the user reports onAllRowSelect. The partial state is shown
 * as an unchecked box at half opacity.
 */
package icg.android.productBrowser.productSizeGrid;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The size grid's header: a check box that selects every row (grey when only some are), and the column captions. */
public class ProductSizeGridHeader extends LinearLayout {

	private final CheckBox allRows;
	/**
	 * The first caption built, which is the size-name column because SIZE_NAME heads COLUMNS.
	 */
	private final TextView nameCaption;	private OnProductSizeGridListener listener;
	/**
	 * True only while setChecked runs.
	 */
	private boolean isSetting;

	public ProductSizeGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		allRows = new CheckBox(context);
		addView(allRows, new LayoutParams(ProductSizeGridColumn.CHECK_WIDTH, LayoutParams.MATCH_PARENT));
		allRows.setOnCheckedChangeListener((button, isChecked) -> {
			// Any change restores full opacity. setChecked sets the alpha again after the change,
			// so its own value wins.
			allRows.setAlpha(1f);
			if (!isSetting && listener != null)
				listener.onAllRowSelect(isChecked);
		});
		TextView first = null;
		for (int column : ProductSizeGridColumn.COLUMNS) {
			TextView caption = new TextView(context);
			caption.setText(ProductSizeGridColumn.getCaption(column));
			caption.setTextColor(Color.GRAY);
			addView(caption, new LayoutParams(ProductSizeGridColumn.getWidth(column), LayoutParams.MATCH_PARENT));
			if (first == null)
				first = caption;
		}
		nameCaption = first;
	}

	public void setOnProductSizeGridListener(OnProductSizeGridListener listener) {
		this.listener = listener;
	}

	public void setSize(int width, int height) {
		getLayoutParams().width = width;
		getLayoutParams().height = height;
		requestLayout();
	}

	public void setSizeName(String sizeName) {
		nameCaption.setText(sizeName);
	}

	public void clear() {
		setRowSelectionUnchecked();
	}

	public void setRowSelectionChecked() {
		setChecked(true, 1f);
	}

	public void setRowSelectionUnchecked() {
		setChecked(false, 1f);
	}

	public void setRowSelectionUnknown() {
		// Unchecked at half opacity; the next touch checks it and restores full opacity.
		setChecked(false, 0.5f);
	}

	private void setChecked(boolean checked, float alpha) {
		isSetting = true;
		// The order matters: the flag goes up before the change, and the alpha is set after it,
		// since the change listener resets the alpha to 1.
		allRows.setChecked(checked);
		allRows.setAlpha(alpha);
		isSetting = false;
	}
}
