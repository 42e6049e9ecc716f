/*
 * Builds the grid from the design's column list. setDesign asks the design for its views and shows
 * the first one, setView rebuilds the caption row from that view's columns, and setDocument
 * rebuilds every line row from the same column list. The columns list is shared state, so the rows
 * always follow the view that was set last, and changing the view redraws the rows of the current
 * document. setDesign must come before setView, since setView calls the design that setDesign
 * stores.
 */
package icg.android.purchaseOrder.documentEditor;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a document in the columns of its design's current view (the first one at start):
 * a caption row, then one row a line, the selected lines highlighted. A tapped cell is handed to
 * the listener with its line and column. Column ids: 1 reference, 2 product, 3 units, 4 price,
 * 5 discount, 6 amount; each column's width is its share of the row.
 */
public class DocumentEditor extends LinearLayout {

    public interface OnDocumentEditorCellListener {
        void onCellClick(DocumentLine line, DEColumns.Column column);
    }

    /**
     * Filled by the design in setDesign; only its first entry is used here, as the starting view.
     */
    private final List<Integer> views = new ArrayList<>();
    /**
     * Cleared and refilled by the design on each setView. The caption row and every line row take
     * their cells from it, in its order.
     */
    private final DEColumns columns = new DEColumns();
    private final LinearLayout captions, rows;
    /**
     * "0.###" drops trailing zeros and keeps up to three decimals, so 3 shows "3" and 2.5 shows
     * "2.5". "0.00" always shows two decimals, so 12.5 shows "12.50".
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("0.###"), amountFormat = new DecimalFormat("0.00");
    private DEDesign design;
    private OnDocumentEditorCellListener listener;
    private Document document;

    public DocumentEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        captions = new LinearLayout(context);
        captions.setBackgroundColor(Color.rgb(90, 90, 90));
        addView(captions, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        // Zero height with weight 1 gives the scrolling rows all the height left under the caption
        // row.
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setOnDocumentEditorCellListener(OnDocumentEditorCellListener listener) {
        this.listener = listener;
    }

    public void setDesign(DEDesign design) {
        this.design = design;
        views.clear();
        design.initializeViews(views);
        // Throws IndexOutOfBoundsException when the design adds no view, so a design must give at
        // least one.
        setView(views.get(0));
    }

    public void setView(int detailType) {
        columns.clear();
        design.initializeColumns(columns, detailType);
        captions.removeAllViews();
        for (DEColumns.Column column : columns)
            captions.addView(cell(column, column.caption, Color.WHITE));
        // Row cells depend on the columns, so the current document is redrawn to match the new
        // view.
        if (document != null)
            setDocument(document);
    }

    public void setDocument(Document document) {
        this.document = document;
        // Every row is rebuilt from scratch, so a change in a line's selection shows only when
        // setDocument runs again.
        rows.removeAllViews();
        for (DocumentLine line : document.getLines()) {
            LinearLayout row = new LinearLayout(getContext());
            row.setBackgroundColor(line.isSelected ? Color.rgb(40, 110, 180) : Color.TRANSPARENT);
            for (DEColumns.Column column : columns) {
                TextView cell = cell(column, getValue(line, column.id), line.isSelected ? Color.WHITE : Color.BLACK);
                // The lambda captures this iteration's line and column, so each cell reports its
                // own pair. The listener is read at click time, so a listener set later still gets
                // the clicks.
                cell.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onCellClick(line, column);
                });
                row.addView(cell);
            }
            rows.addView(row);
        }
    }

    private TextView cell(DEColumns.Column column, String text, int color) {
        TextView cell = new TextView(getContext());
        cell.setTextSize(16);
        cell.setTextColor(color);
        cell.setPadding(6, 10, 6, 10);
        // Only ALIGN_OPPOSITE aligns to the end; any other alignment, null included, goes to the
        // start.
        cell.setGravity((column.alignment == Layout.Alignment.ALIGN_OPPOSITE ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        cell.setText(text);
        // Zero width with the column's width as the weight: widths 1, 3 and 1 give the middle
        // column three fifths of the row.
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, column.width));
        return cell;
    }

    private String getValue(DocumentLine line, int columnId) {
        switch (columnId) {
            case 1:
                // A missing reference shows as an empty cell.
                return line.getProductReference() == null ? "" : line.getProductReference();
            case 2:
                return line.getProductName();
            case 3:
                return unitsFormat.format(line.getUnits());
            case 4:
                return format(line.getPrice());
            case 5:
                return unitsFormat.format(line.getDiscount());
            case 6:
                return format(line.getNetAmount());
            // An unknown column id shows an empty cell rather than failing.
            default:
                return "";
        }
    }

    private String format(BigDecimal amount) {
        // A null amount prints as "0.00".
        return amountFormat.format(amount == null ? BigDecimal.ZERO : amount);
    }
}
