/*
 * Places the totals panel inside a RelativeLayout and keeps its rows in step with one document.
 * setDocument hands the document to each row type that draws it, then invalidates every part so
 * all of them redraw. The base class reports touched editions and buttons through
 * onEditionSelected and onButtonClick, which pass only the id on to the listener set beforehand.
 * The layout methods reuse the panel's RelativeLayout parameters when it has them, so a size and a
 * position set separately stay together.
 */
package icg.android.totalization.totalViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.document.Document;

/**
 * The totalization's total panel, placed by the layout helpers: the document's rows (header and customer,
 * subtotal, discount, service charge), each drawing the document; a touched field or button goes to the listener.
 */
public class TotalViewer extends CustomViewer {

    /**
     * Null until setOnTotalViewerListener is called; touches reported before then are dropped.
     */
    private OnTotalViewerListener listener;

    public TotalViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTotalViewerListener(OnTotalViewerListener listener) {
        this.listener = listener;
    }

    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only left and top are set; the right and bottom margins are reset to zero.
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }

    @Override
    public void setSize(int width, int height) {
        // New parameters take the size in their constructor only when none exist; existing ones
        // keep their rules and margins and just get the new size.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    /** The document each row draws. */
    public void setDocument(Document document) {
        for (CustomViewerPart part : views) {
            // Parts of other types get no document but are still invalidated by refresh below.
            if (part instanceof TVHeader)
                ((TVHeader) part).setDocument(document);
            else if (part instanceof TVSubtotal)
                ((TVSubtotal) part).setDocument(document);
            else if (part instanceof TVDiscount)
                ((TVDiscount) part).setDocument(document);
            else if (part instanceof TVServiceCharge)
                ((TVServiceCharge) part).setDocument(document);
        }
        refresh();
    }

    public void refresh() {
        for (CustomViewerPart part : views)
            part.invalidate();
    }

    @Override
    protected void onEditionSelected(CustomViewerPart sender, int editionId, boolean isDoubleClick) {
        if (listener != null)
            listener.onTotalViewerEditionSelected(editionId);
    }

    @Override
    protected void onButtonClick(CustomViewerPart sender, int buttonId, CustomViewerButton button) {
        if (listener != null)
            listener.onTotalViewerButtonClick(buttonId);
    }
}
