/*
 * Builds its two panels once in the constructor. Each panel is a scroll view holding a coloured
 * title and a column of line rows, and the target panel also has an amount footer. refresh()
 * applies sizes and margins from the fields the setters fill and rebuilds every row. The viewer
 * never edits the documents: a tap or moveLinesByNumber hands line numbers to the listener and
 * then redraws, so what appears depends on the listener having made the move. Setters that call
 * refresh take effect at once, and the sizing setters take effect on the next refresh.
 */
package icg.android.split.splitViewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.user.User;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two documents side by side: the source on the left and the target on the right. A tap on a
 * line's text moves the line to the other document, a tap on its units moves units; the screen
 * hears both through OnSplitViewerListener and makes the move on the documents, which are then
 * drawn again. Moved lines are reported by return reason id (0 for the source's lines).
 */
public class SplitViewer extends RelativeLayout {
    private final LinearLayout sourceLines, targetLines;
    private final TextView sourceTitle, targetTitle, targetAmount;
    private final ScrollView sourcePanel, targetPanel;
    private OnSplitViewerListener listener;
    private Document sourceDocument, targetDocument;
    private IConfiguration configuration;
    private User currentUser;
    private String countryIsoCode;
    /**
     * canMoveNegativeLines starts true, so lines with negative units can move unless this is
     * turned off.
     */
    private boolean returnDocumentMode, totalButtonVisible, linePopupEnabled, showTargetDocumentAmount, canMoveNegativeLines = true;
    private boolean verticalMode;
    /**
     * fontSize is applied in pixels. width is the viewer width from setSize, which refresh uses to
     * keep the target inside the viewer.
     */
    private int fontSize = 20, width, documentWidth, documentHeight, sourceLeft, targetLeft;

    public SplitViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        sourceTitle = title(context);
        targetTitle = title(context);
        targetAmount = title(context);
        sourceLines = new LinearLayout(context);
        sourceLines.setOrientation(LinearLayout.VERTICAL);
        targetLines = new LinearLayout(context);
        targetLines.setOrientation(LinearLayout.VERTICAL);
        sourcePanel = panel(context, sourceTitle, sourceLines, null);
        targetPanel = panel(context, targetTitle, targetLines, targetAmount);
        // The source panel needs an id so that, in vertical mode, the target can be placed BELOW
        // it.
        sourcePanel.setId(View.generateViewId());
        addView(sourcePanel);
        addView(targetPanel);
    }

    private static TextView title(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF4F81BD);
        view.setPadding(10, 5, 10, 5);
        return view;
    }

    /**
     * The footer is optional; only the target panel passes one.
     */
    private static ScrollView panel(Context context, TextView title, LinearLayout lines, TextView footer) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.addView(title);
        box.addView(lines);
        if (footer != null)
            box.addView(footer);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(box);
        return scroll;
    }

    public void setOnSplitViewerListener(OnSplitViewerListener listener) {
        this.listener = listener;
    }

    public void setReturnDocumentMode(boolean returnDocumentMode) {
        this.returnDocumentMode = returnDocumentMode;
    }

    public void setTotalButtonVisible(boolean visible) {
        totalButtonVisible = visible;
        refresh();
    }

    public void setLinePopupEnabled(boolean enabled) {
        linePopupEnabled = enabled;
    }

    public void setCountryIsoCode(String countryIsoCode) {
        this.countryIsoCode = countryIsoCode;
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setCurrentUser(User user) {
        this.currentUser = user;
    }

    public void setCanMoveNegativeLines(boolean canMoveNegativeLines) {
        this.canMoveNegativeLines = canMoveNegativeLines;
    }

    public void setShowTargetDocumentAmount(boolean show) {
        showTargetDocumentAmount = show;
        refresh();
    }

    /** Vertical screens show one document under the other; horizontal ones side by side. */
    public void setOrientationMode() {
        // Only vertical screens change anything here. A later setDocumentSize overwrites
        // documentWidth, so this must be called after it for the full-width document to hold.
        if (!ScreenHelper.isHorizontal) {
            documentWidth = ScreenHelper.screenWidth;
            targetLeft = 0;
            verticalMode = true;
        }
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setPagerSize(int width, int height) {
    }

    public void setDocumentSize(int width, int height) {
        documentWidth = width;
        documentHeight = height;
    }

    /** The left edge of the source; the second value places the page strip of the documents, which this viewer draws none of. */
    public void setSourceDocumentMargins(int left, int pagerPosition) {
        sourceLeft = left;
    }

    public void setTargetDocumentMargins(int left, int pagerPosition) {
        targetLeft = left;
    }

    public void setNewDocumentMargins(int left, int top) {
    }

    public void setMargins(int left, int top) {
        // Existing RelativeLayout params are reused so their other rules stay; otherwise new
        // wrap-content params are made.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }

    public void setSize(int width, int height) {
        this.width = width;
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(width, height);
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setSourceDocument(Document document) {
        sourceDocument = document;
        refresh();
    }

    public void setTargetDocument(Document document) {
        targetDocument = document;
        refresh();
    }

    public void reloadVisibleDocuments(Document source, Document target) {
        // A null argument keeps the current document, so one side can be reloaded on its own.
        if (source != null)
            sourceDocument = source;
        if (target != null)
            targetDocument = target;
        refresh();
    }

    /** The screen makes the moves on the documents themselves: taking one back is drawing them again. */
    public void undoSelectedLinesMoved() {
        refresh();
    }

    /** Moves the source's lines of these numbers to the target; false when none of them is on the source. */
    public boolean moveLinesByNumber(List<Integer> lineNumbers, boolean isRfid) {
        // Returns false while either document or the number list is missing.
        if (sourceDocument == null || targetDocument == null || lineNumbers == null)
            return false;
        ArrayList<Integer> found = new ArrayList<>();
        for (Integer lineNumber : lineNumbers)
            if (sourceDocument.getLines().getLineByNumber(lineNumber) != null && isMovable(sourceDocument.getLines().getLineByNumber(lineNumber)))
                found.add(lineNumber);
        if (found.isEmpty())
            return false;
        linesMoved(sourceDocument, targetDocument, 0, found);
        return true;
    }

    private boolean isMovable(DocumentLine line) {
        // Fixed lines never move. Negative units move only when allowed, and zero units count as
        // non-negative.
        return !line.isFixed && (canMoveNegativeLines || line.getUnits() >= 0);
    }

    private void linesMoved(Document from, Document to, int returnReasonId, List<Integer> lineNumbers) {
        HashMap<Integer, List<Integer>> moved = new HashMap<>();
        moved.put(returnReasonId, lineNumbers);
        // Without a listener, nothing is moved, but the viewer still redraws.
        if (listener != null)
            listener.onLinesMoved(from, to, moved);
        refresh();
    }

    public void refresh() {
        // One under the other, each document takes half the height.
        int height = verticalMode ? documentHeight / 2 : documentHeight;
        // A width or height of 0 or less falls back to wrap content.
        LayoutParams source = new LayoutParams(documentWidth > 0 ? documentWidth : LayoutParams.WRAP_CONTENT, height > 0 ? height : LayoutParams.WRAP_CONTENT);
        source.setMargins(sourceLeft, 0, 0, 0);
        sourcePanel.setLayoutParams(source);
        LayoutParams target = new LayoutParams(documentWidth > 0 ? documentWidth : LayoutParams.WRAP_CONTENT, height > 0 ? height : LayoutParams.WRAP_CONTENT);
        // The target keeps inside the viewer on a screen narrower than the one its place was given for.
        target.setMargins(width > documentWidth + sourceLeft ? Math.min(targetLeft, width - documentWidth - sourceLeft) : targetLeft, 0, 0, 0);
        // In vertical mode, setOrientationMode has set targetLeft to 0, so the target sits right
        // under the source.
        if (verticalMode)
            target.addRule(RelativeLayout.BELOW, sourcePanel.getId());
        targetPanel.setLayoutParams(target);
        // Each side gets the other document as its move target. With no other document, the rows
        // get no tap handlers.
        fill(sourceLines, sourceTitle, sourceDocument, targetDocument);
        fill(targetLines, targetTitle, targetDocument, sourceDocument);
        // The footer shows only when it was asked for and a target exists.
        targetAmount.setVisibility(showTargetDocumentAmount && targetDocument != null ? VISIBLE : GONE);
        if (targetDocument != null)
            targetAmount.setText(DecimalUtils.getAmountAsString(targetDocument.getHeader().getNetAmount(), 2, true));
        if (totalButtonVisible && targetDocument != null)
            targetAmount.setOnClickListener(v -> {
                if (listener != null)
                    listener.onTotalClick(targetDocument);
            });
    }

    private void fill(LinearLayout lines, TextView title, Document document, Document other) {
        lines.removeAllViews();
        // The title is empty when there is no document.
        title.setText(document == null ? "" : document.getHeader().getSerieAndNumber());
        if (document == null)
            return;
        for (DocumentLine line : document.getLines()) {
            LinearLayout row = new LinearLayout(getContext());
            TextView units = new TextView(getContext());
            // Units are shown with three decimals.
            units.setText(DecimalUtils.getDoubleAsString(line.getUnits(), 3, false));
            units.setTextColor(Color.BLACK);
            units.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fontSize);
            units.setPadding(10, 8, 20, 8);
            TextView name = new TextView(getContext());
            name.setText(line.getProductName() + "   " + DecimalUtils.getAmountAsString(line.getNetAmount(), 2, true));
            // Fixed lines are drawn grey. Since isMovable rejects them, they also get no handlers
            // below.
            name.setTextColor(line.isFixed ? Color.GRAY : Color.BLACK);
            name.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, fontSize);
            name.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(units);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            if (other != null && isMovable(line)) {
                final DocumentLine tapped = line;
                name.setOnClickListener(v -> {
                    List<Integer> numbers = new ArrayList<>();
                    numbers.add(tapped.lineNumber);
                    // Lines leaving the source are reported under key 0, and lines leaving the
                    // target under their own returnReasonId. The source check compares references
                    // at the time of the tap.
                    linesMoved(document, other, document == sourceDocument ? 0 : tapped.returnReasonId, numbers);
                });
                // A tap on the units leaves the amount to the listener, then redraws whatever the
                // listener has done.
                units.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onUnitsClick(document, other, tapped);
                    refresh();
                });
            }
            lines.addView(row);
        }
    }
}
