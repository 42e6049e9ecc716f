package icg.android.document.receipt;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import icg.android.controls.form.RelativeLayoutForm;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.services.product.DaoProduct;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The document's lines, one row each (the selected ones highlighted); a tapped row goes to the
 * listener, which may also word the rows. An arrow tells whether the viewer is expanded; the
 * purchase screen keeps the viewer hidden.
 */
public class ReceiptViewer extends RelativeLayoutForm {

    public interface OnReceiptViewerListener {
        void onLineClick(int index);

        String getLineText(DocumentLine line);
    }

    /** The rows, one per line of the document. */
    public final LinearLayout linesView;
    private final TextView arrow;
    private OnReceiptViewerListener listener;
    private boolean arrowInverted, expanded;
    /** A customer screen (Hio screen) shows the same document. */
    public boolean isAndroidHioScreenConfigured;

    public ReceiptViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        arrow = new TextView(context);
        arrow.setGravity(Gravity.CENTER);
        arrow.setId(generateViewId());
        arrow.setVisibility(GONE);
        addView(arrow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(context);
        linesView = new LinearLayout(context);
        linesView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(linesView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(BELOW, arrow.getId());
        addView(scroll, params);
        showArrow();
    }

    public void setOnReceiptViewerListener(OnReceiptViewerListener listener) {
        this.listener = listener;
    }

    /** One row per line of the document; none without a document. */
    public void setDocument(Document document, DaoProduct daoProduct) {
        linesView.removeAllViews();
        if (document == null)
            return;
        List<DocumentLine> lines = new ArrayList<>(document.getLines());
        for (int i = 0; i < lines.size(); i++) {
            DocumentLine line = lines.get(i);
            TextView row = new TextView(getContext());
            row.setTextSize(18);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setTextColor(line.isSelected ? Color.WHITE : Color.BLACK);
            row.setBackgroundColor(line.isSelected ? Color.rgb(40, 110, 180) : Color.TRANSPARENT);
            row.setText(listener != null ? listener.getLineText(line) : lineText(line));
            final int index = i;
            row.setOnClickListener(v -> {
                if (listener != null)
                    listener.onLineClick(index);
            });
            linesView.addView(row);
        }
    }

    private String lineText(DocumentLine line) {
        DecimalFormat amount = new DecimalFormat("0.00");
        BigDecimal net = line.getNetAmount();
        return new DecimalFormat("0.###").format(line.getUnits()) + " x " + line.getProductName() + "  " + amount.format(net == null ? BigDecimal.ZERO : net);
    }

    /** The viewer opens upwards (a strip at the bottom of a portrait screen). */
    public void setArrowInverted(boolean inverted) {
        arrowInverted = inverted;
        showArrow();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        showArrow();
    }

    public void setExpandButtonVisibles(boolean visible) {
        arrow.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAndroidHioScreenConfigured(boolean configured) {
        isAndroidHioScreenConfigured = configured;
    }

    private void showArrow() {
        arrow.setText(expanded != arrowInverted ? "\u25B2" : "\u25BC");
    }
}
