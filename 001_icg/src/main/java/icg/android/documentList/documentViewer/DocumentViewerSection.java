/*
 * Holds a list of text rows and paints them top to bottom, each with its left text at the left
 * edge and an optional second text aligned to the right. Subclasses fill the rows through
 * clearRows and addRow and then invalidate. getTotalHeight gives the height a layout should
 * reserve, and a tap on the view is reported to the listener's onClick.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.documentDesign.DocumentDesign;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * One section of the document viewer: rows of text, each with a left part and an optional
 * right-aligned part, drawn one under the other. Its height is the height of its rows.
 */
public class DocumentViewerSection extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Each entry is a one or two element array; addRow turns a null text into "".
     */
    protected final List<String[]> rows = new ArrayList<>();
    protected DocumentDesign design;
    protected OnDocumentViewerListener listener;
    protected boolean bold = false;

    public DocumentViewerSection(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setTextSize(ScreenHelper.getScaled(20));
    }

    public void setOnDocumentViewerListener(OnDocumentViewerListener listener) {
        this.listener = listener;
    }

    public void setDocumentDesign(DocumentDesign design) {
        this.design = design;
    }

    /** The rows shown, each {left} or {left, right}. */
    public List<String[]> getRows() {
        return rows;
    }

    protected void clearRows() {
        rows.clear();
    }

    protected void addRow(String left) {
        rows.add(new String[]{left == null ? "" : left});
    }

    protected void addRow(String left, String right) {
        rows.add(new String[]{left == null ? "" : left, right == null ? "" : right});
    }

    protected int getRowHeight() {
        return ScreenHelper.getScaled(28);
    }

    public int getTotalHeight() {
        // An empty section takes no height; otherwise each row takes 28 plus 10 spare, all scaled,
        // so 3 rows need 94 before scaling.
        return rows.isEmpty() ? 0 : rows.size() * getRowHeight() + ScreenHelper.getScaled(10);
    }

    /** An amount with the document's currency decimals (2 when it has none). */
    protected static String amount(Document document, BigDecimal value) {
        // Rounds HALF_UP to the currency's decimal count: with 2 decimals, 12.345 becomes "12.35",
        // and a null value prints as "0.00".
        int decimals = 2;
        if (document != null && document.getHeader().getCurrency() != null)
            decimals = document.getHeader().getCurrency().decimalCount;
        return (value == null ? BigDecimal.ZERO : value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    protected static String units(double units) {
        // Whole numbers lose their fraction: 21.0 gives "21", while 10.5 stays "10.5".
        return units == Math.rint(units) ? String.valueOf((long) units) : String.valueOf(units);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setFakeBoldText(bold);
        int y = 0;
        for (String[] row : rows) {
            y += getRowHeight();
            paint.setTextAlign(Paint.Align.LEFT);
            // The baseline sits 6 scaled pixels above the bottom of the row's slot.
            canvas.drawText(row[0], 0, y - ScreenHelper.getScaled(6), paint);
            if (row.length > 1) {
                paint.setTextAlign(Paint.Align.RIGHT);
                // Right texts end 15 scaled pixels before the right edge.
                canvas.drawText(row[1], getWidth() - ScreenHelper.getScaled(15), y - ScreenHelper.getScaled(6), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for ACTION_DOWN is what lets the view receive the matching ACTION_UP; an
        // ACTION_UP with no listener is not consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onClick(this);
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }
}
