/*
 * Draws one grid row for a single document header as a row selector followed by text columns. Each
 * column is an edition with a fixed id. setColumns lays the editions out left to right when the
 * row is constructed and records how much horizontal room is left. onDraw copies the header's
 * values into those editions on every draw, so any change to the header shows after invalidate.
 * Touch events are passed on to CustomViewerPart after the x position of a press is stored.
 */
package icg.android.fiscalInspector.grid;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.common.utilities.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InspectorGridRow extends CustomViewerPart{

    /**
     * Holds the row's editions in left-to-right column order.
     */
    private final List<CustomViewerEdition> scrollableViews;
    public InspectorGrid grid;
    private DocumentHeader docHeader;
    /**
     * Set only on ACTION_DOWN; no code shown here reads it.
     */
    private int initialPX;
    /**
     * Screen width minus the right edge of the last column plus its margin; it is negative when
     * the columns are wider than the screen.
     */
    private int maxScroll;
    private final int rowHeight;
    private final int fontSize;

    public InspectorGridRow(Context context, int rowHeight, boolean isVertical){
        super(context);
        this.scrollableViews = new ArrayList<>();
        this.initialPX = 0;
        this.rowHeight = rowHeight;
        this.fontSize = ScreenHelper.getScaled(isVertical ? 30 : 20);
        // Runs after rowHeight and fontSize are assigned, because every edition is created with
        // those values.
        setColumns(isVertical);
    }

    public void setDataContext(DocumentHeader docHeader){
        this.docHeader = docHeader;
    }

    public DocumentHeader getDocHeader() {
        return docHeader;
    }

    public void setColumns(boolean isVertical) {
        this.scrollableViews.clear();
        int COLUMN_MARGIN = ScreenHelper.getScaled(10);
        int TOP_MARGIN = ScreenHelper.getScaled(5);
        this.addRowSelector(COLUMN_MARGIN, TOP_MARGIN, InspectorGridColumn.ROW_SELECTOR_WIDTH, rowHeight);

        // The first column starts after a margin, the selector and another margin. Each column
        // then moves x on by its width plus one margin.
        int xLeftPosition = COLUMN_MARGIN + InspectorGridColumn.ROW_SELECTOR_WIDTH + COLUMN_MARGIN;

        // Ids 1000 and 1002 to 1005 tie each edition to its setAppearance call and its value in
        // onDraw.
        CustomViewerEdition editSerieNumber = addEdition(1000, xLeftPosition, TOP_MARGIN, InspectorGridColumn.SERIE_NUMBER_WIDTH, this.rowHeight, Layout.Alignment.ALIGN_NORMAL, this.fontSize, true);
        editSerieNumber.setOrientationMode();
        this.scrollableViews.add(editSerieNumber);
        xLeftPosition += InspectorGridColumn.SERIE_NUMBER_WIDTH + COLUMN_MARGIN;

        // The date column is only shown in horizontal mode
        if(!isVertical){
            CustomViewerEdition editDate = addEdition(1002, xLeftPosition, TOP_MARGIN, InspectorGridColumn.DATE_WIDTH, this.rowHeight, Layout.Alignment.ALIGN_NORMAL, this.fontSize, true);
            editDate.setOrientationMode();
            this.scrollableViews.add(editDate);
            // In vertical mode this step is skipped, so every later column sits DATE_WIDTH plus
            // one margin further left.
            xLeftPosition += InspectorGridColumn.DATE_WIDTH + COLUMN_MARGIN;
        }

        CustomViewerEdition editContactName = addEdition(1003, xLeftPosition, TOP_MARGIN, InspectorGridColumn.CUSTOMER_NAME_WIDTH, this.rowHeight, Layout.Alignment.ALIGN_NORMAL, this.fontSize, true);
        editContactName.setOrientationMode();
        this.scrollableViews.add(editContactName);
        xLeftPosition += InspectorGridColumn.CUSTOMER_NAME_WIDTH + COLUMN_MARGIN;

        // The amount column uses opposite alignment, which puts the text at the right edge in
        // left-to-right layouts.
        CustomViewerEdition editAmount = addEdition(1004, xLeftPosition, TOP_MARGIN, InspectorGridColumn.AMOUNT_WIDTH, this.rowHeight, Layout.Alignment.ALIGN_OPPOSITE, this.fontSize, true);
        editAmount.setOrientationMode();
        this.scrollableViews.add(editAmount);
        xLeftPosition += InspectorGridColumn.AMOUNT_WIDTH + COLUMN_MARGIN;

        CustomViewerEdition editSignature = addEdition(1005, xLeftPosition, TOP_MARGIN, InspectorGridColumn.SIGNATURE_WIDTH, this.rowHeight, Layout.Alignment.ALIGN_NORMAL, this.fontSize, true);
        editSignature.setOrientationMode();
        this.scrollableViews.add(editSignature);
        xLeftPosition += InspectorGridColumn.SIGNATURE_WIDTH + COLUMN_MARGIN;

        this.setAppearance(1000, 903732701, -2133334594, -5592406, -11184811);
        // The date column shares the first three appearance values with the others and differs
        // only in the last one.
        this.setAppearance(1002, 903732701, -2133334594, -5592406, -14540254);
        this.setAppearance(1003, 903732701, -2133334594, -5592406, -11184811);
        this.setAppearance(1004, 903732701, -2133334594, -5592406, -11184811);
        this.setAppearance(1005, 903732701, -2133334594, -5592406, -11184811);
        // For example, with a screen width of 1280 and the last column ending at 1100, maxScroll
        // is 180.
        this.maxScroll = ScreenHelper.screenWidth - xLeftPosition;
    }

    public int getMaxScroll(){
        // Keeps a scaled 20 in reserve, so the 180 example gives 160 on an unscaled screen.
        return this.maxScroll - ScreenHelper.getScaled(20);
    }

    public void unselectEditions(){
        for(CustomViewerEdition edition : editions){
            edition.setSelected(false);
        }
        // Redraws because clearing the selection flags alone does not repaint the row.
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        if(this.docHeader != null){
            setEditionValue(1000, this.docHeader.getSerieAndNumber());
            setEditionValue(1002, DateUtils.getDateAsString(this.docHeader.getDate()));
            // A null contact name is shown as an empty cell.
            setEditionValue(1003, this.docHeader.contactName == null ? "" : this.docHeader.contactName);
            setEditionValue(1004, DecimalUtils.getAmountAsString(this.docHeader.getNetAmount(), this.docHeader.getCurrency()));
            // The code is cut to at most 25 characters, and " ..." is added whenever a control
            // code exists, even a short one.
            setEditionValue(1005, this.docHeader.controlCode != null ? StringUtils.cutStringIfNeeded(this.docHeader.controlCode, 25) + " ..." : "");
        }

        // The draw order is selector, then editions, then buttons, so later items paint over
        // earlier ones where they overlap.
        if(this.rowSelector != null){
            this.rowSelector.draw(canvas, this.resources);
        }

        for(CustomViewerEdition edition : editions){
            edition.draw(canvas, this.resources);
        }

        for(CustomViewerButton button : buttons){
            button.draw(canvas, this.resources);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        int touchX = (int) event.getX();
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                this.initialPX = touchX;
                break;
        }

        // Every event still reaches the base class, so selection and edition taps are handled
        // there.
        return super.onTouchEvent(event);
    }
}
