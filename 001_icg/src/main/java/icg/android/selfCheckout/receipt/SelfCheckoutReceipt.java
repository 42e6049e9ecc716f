/*
 * Builds the ticket as rows inside one vertical layout in the scroll view. lines and deleteButtons
 * are kept parallel, one entry per sale line at the same index. rows also holds offer rows, so
 * deleteLine finds a line's row by its tag rather than by index. The buttons only report taps to
 * the listener, and the row is removed only by a later deleteLine call. refresh reapplies the
 * delete buttons' visibility whenever a flag changes or a line is added.
 */
package icg.android.selfCheckout.receipt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.dataprovider.DataProviderOffer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The self-checkout's ticket: a row per sale line (units, name, amount), then the offers applied
 * and the savings. A line's X asks the listener to delete it (shown while lines can be deleted or
 * in delete mode); in delete mode a tap on the amount asks for a new price.
 */
public class SelfCheckoutReceipt extends ScrollView {
	/**
	 * A ScrollView holds a single child, so every row goes into this layout.
	 */
	private final LinearLayout rows;
	private final List<DocumentLine> lines = new ArrayList<>();
	private final List<View> deleteButtons = new ArrayList<>();
	private SelfCheckoutReceiptListener listener;
	/**
	 * True at first, so delete buttons show until the permission is turned off.
	 */
	private boolean canDeleteLine = true;
	private boolean deleteLineMode;
	private Document document;

	public SelfCheckoutReceipt(Context context, AttributeSet attrs) {
		super(context, attrs);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		addView(rows);
	}

	public void setListener(SelfCheckoutReceiptListener listener) {
		this.listener = listener;
	}

	public void setSize(int width, int height) {
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
	}

	public void setTopMargin(int top) {
		// Only a RelativeLayout's params carry this margin; with any other params the call does
		// nothing.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.topMargin = top;
			setLayoutParams(params);
		}
	}

	public void setHeight(int height) {
		// Needs layout params to exist already, from setSize or from being added to a parent.
		ViewGroup.LayoutParams params = getLayoutParams();
		params.height = height;
		setLayoutParams(params);
	}

	public void clear() {
		rows.removeAllViews();
		lines.clear();
		deleteButtons.clear();
	}

	public void setCanDeleteLine(boolean canDeleteLine) {
		this.canDeleteLine = canDeleteLine;
		refresh();
	}

	public void setDeleteLineMode(boolean deleteLineMode) {
		this.deleteLineMode = deleteLineMode;
		refresh();
	}

	public void addDocumentLine(DocumentLine line, Document document) {
		this.document = document;
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setTag(line);
		// Trailing zeros are stripped, so whole units print without decimals.
		row.addView(text(BigDecimal.valueOf(line.getUnits()).stripTrailingZeros().toPlainString() + " x " + line.getProductName(), Gravity.START),
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView amount = text(document.getHeader().getAmountAsString(line.getNetAmount(), true), Gravity.END);
		amount.setOnClickListener(v -> {
			// Outside delete mode a tap on the amount is ignored.
			if (deleteLineMode && listener != null)
				listener.onSelfCheckoutReceiptLinePricePressed(this, document, line);
		});
		row.addView(amount);
		Button delete = new Button(getContext());
		delete.setText("X");
		delete.setOnClickListener(v -> {
			if (listener != null)
				listener.onSelfCheckoutReceiptLineDeleted(this, document, line);
		});
		row.addView(delete);
		lines.add(line);
		deleteButtons.add(delete);
		rows.addView(row);
		// Gives the new button the visibility that the current flags call for.
		refresh();
		// Posted so the scroll runs after the new row is laid out and the bottom includes it.
		post(() -> fullScroll(FOCUS_DOWN));
	}

	public void deleteLine(DocumentLine line) {
		// Lookup by equals decides whether the line is here; the row itself is then matched by
		// identity with its tag.
		int index = lines.indexOf(line);
		if (index < 0)
			return;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i).getTag() == line) {
				rows.removeViewAt(i);
				break;
			}
		// Removing the same index from both lists keeps them parallel.
		lines.remove(index);
		deleteButtons.remove(index);
	}

	public void addOfferTitle() {
		rows.addView(text(MsgCloud.getMessage("Offers").toUpperCase(), Gravity.START));
	}

	public void addOffer(DataProviderOffer offer, Document document) {
		LinearLayout row = new LinearLayout(getContext());
		row.addView(text(offer.getUnits() + offer.getOfferName(), Gravity.START), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(text(offer.getDiscountedAmount(), Gravity.END));
		rows.addView(row);
	}

	public void addOfferTotal(Document document) {
		// The absolute value shows the savings as a positive amount.
		rows.addView(text(MsgCloud.getMessage("TotalSavings") + ": " + document.getHeader().getAmountAsString(document.getHeader().getTotalSavings().abs(), true), Gravity.END));
	}

	/** Shows or hides the lines' delete buttons as the mode and the permission say. */
	public void refresh() {
		for (View delete : deleteButtons)
			delete.setVisibility(canDeleteLine || deleteLineMode ? VISIBLE : GONE);
	}

	private TextView text(String value, int gravity) {
		TextView view = new TextView(getContext());
		view.setText(value);
		// Text size 22 is in scaled points, while the padding below is in raw pixels.
		view.setTextSize(22);
		view.setTextColor(Color.BLACK);
		view.setGravity(gravity);
		view.setPadding(12, 8, 12, 8);
		return view;
	}
}
