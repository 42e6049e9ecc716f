/*
 * Renders a summary of one Production on the ReportViewer base. initializeReportLayout builds a
 * title line, a two-column caption/value table with status, start and stock rows, and a five-title
 * table header. refreshReportLayout later rewrites only the status and start cells. The two row
 * fields are the state these methods share, and only initializeReportLayout assigns them, so it
 * has to run before any refresh. Status text and colours follow one precedence: finished first,
 * then started, then pending.
 */
package icg.android.bakery.production.productionReport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.controls.reportViewer.ReportLayout;
import icg.android.bakery.controls.reportViewer.ReportTableHeader;
import icg.android.bakery.controls.reportViewer.ReportTitleLine;
import icg.android.bakery.controls.reportViewer.ReportViewer;
import icg.android.bakery.controls.reportViewer.reportTable.ReportTable;
import icg.android.bakery.controls.reportViewer.reportTable.ReportTableCellType;
import icg.android.bakery.controls.reportViewer.reportTable.ReportTableRow;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.production.Production;

import java.text.DecimalFormat;

public class ProductionReport extends ReportViewer {

    /**
     * Kept from initializeReportLayout so that refreshReportLayout can update this row in place
     * without rebuilding the layout.
     */
    private ReportTableRow statusRow;
    private ReportTableRow startRow;
    /**
     * Formats units with up to three decimals and no trailing zeros: 2.5 gives "2.5" and 3.0 gives
     * "3".
     */
    DecimalFormat df;

    /**
     * Column keys used both when adding the table columns and when addressing a cell within a row.
     */
    private final int CAPTION = 1;
    private final int VALUE = 2;

    public ProductionReport(Context context) {
        super(context);
        df = new DecimalFormat("0.###");
        isScrollable = false;
    }

    @Override
    public void refreshReportLayout(ReportLayout reportLayout, Object data) {
        // A null Production leaves the previously drawn status and start values untouched.
        Production state = (Production) data;

        if(state!=null) {
            statusRow.setValue(VALUE, getStateCaption(state));
            statusRow.setBackgroundColor(VALUE, getStateBackgroundColor(state));
            statusRow.setFontColor(VALUE, getStateFontColor(state));

            // the start date is only shown once the production has been started
            String startDate =  state.startDate == null ? "" : state.startDate;
            // Example: a started production with start date "d" and seller "S" shows "d  -  S". A
            // pending one shows an empty cell even when a start date is stored.
            if(state.isStarted || state.isFinished)
                startDate += "  -  " + state.sellerName;
            else
                startDate = "";

            startRow.setValue(VALUE, startDate);
        }
    }

    @Override
    public void initializeReportLayout(ReportLayout reportLayout, Rect rect, Object data) {
        // Clearing first makes a repeated initialization rebuild the layout rather than append a
        // second title and table.
        reportLayout.clear();
        // There is no null check here, unlike refreshReportLayout, so data must be a non-null
        // Production.
        Production state = (Production) data;

        //title - Production name
        ReportTitleLine titleLine = reportLayout.addTitleLine();
        titleLine.setHeight(ScreenHelper.scale(45));
        titleLine.setWidth(rect.width());
        // Example: serie "A", number 12, units 2.5, measure "kg" and product "Bread" give the
        // title "A-12   2.5 kg   Bread".
        titleLine.setTitle(state.serie + "-"+ String.valueOf(state.number) + "   " + getUnits(state.units) + " " + state.measure + "   " + state.productName);
        titleLine.setMarginX(0);

        ReportTable reportCustomerTable = reportLayout.addReportTable();
        int captionWidth = ScreenHelper.scale(170);

        int textSize = ScreenHelper.scale(18);
        reportCustomerTable.addTableColumn(CAPTION, captionWidth, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, textSize, ScreenHelper.scale(4));
        // The value column takes whatever width the caption column leaves, so the two columns
        // together span rect.width().
        reportCustomerTable.addTableColumn(VALUE, rect.width() - captionWidth , Layout.Alignment.ALIGN_NORMAL, Color.BLACK, textSize, ScreenHelper.scale(10));

        int rowHeight = ScreenHelper.scale(32);

        statusRow = reportCustomerTable.addTableRow(rowHeight);
        statusRow.addValue(CAPTION, MsgCloud.getMessage("Status"));
        statusRow.addValue(VALUE, getStateCaption(state), ReportTableCellType.BOLD_TEXT);
        // Only the status value cell gets this fixed width; the start and stock values keep the
        // full value-column width.
        statusRow.setCellWidth(VALUE, ScreenHelper.scale(180));

        startRow = reportCustomerTable.addTableRow(rowHeight);
        startRow.addValue(CAPTION, MsgCloud.getMessage("Start2"));
        // Here the raw start date is shown without the seller name and whatever the state; the
        // started/finished rule is applied only in refreshReportLayout.
        startRow.addValue(VALUE, state.startDate, ReportTableCellType.BOLD_TEXT);

        ReportTableRow totalTicketsRow = reportCustomerTable.addTableRow(rowHeight);
        totalTicketsRow.addValue(CAPTION, MsgCloud.getMessage("Stock"));
        totalTicketsRow.addValue(VALUE, state.getStock(), ReportTableCellType.BOLD_TEXT);

        //Table Header
        ReportTableHeader tableHeader = reportLayout.addTableHeader();
        tableHeader.setHeight(ScreenHelper.scale(50));
        tableHeader.setWidth(rect.width());
        tableHeader.lineMargin = ScreenHelper.scale(5);

        // A blank title two scaled units wide sits before the component column as a left spacer.
        tableHeader.addTitle("",ScreenHelper.scale(2));
        tableHeader.addTitle(MsgCloud.getMessage("Component"), ScreenHelper.scale(420));
        tableHeader.addTitle(MsgCloud.getMessage("Stock"), ScreenHelper.scale(70));
        tableHeader.addTitle(MsgCloud.getMessage("Batch"), ScreenHelper.scale(145));
        tableHeader.addTitle(MsgCloud.getMessage("Caducity"), ScreenHelper.scale(140));
    }

    private String getStateCaption(Production state){
        // Finished is tested first, so a production flagged both finished and started reports as
        // finished. Neither flag gives pending.
        if(state.isFinished)
            return MsgCloud.getMessage("Finished");
        else if(state.isStarted)
            return MsgCloud.getMessage("InProgress");

        return MsgCloud.getMessage("Pending");
    }

    private int getStateBackgroundColor(Production state){
        // Uses the same precedence as getStateCaption, so the caption and its colours always
        // match.
        if(state.isFinished)
            return 0xFF6B853D;
        else if(state.isStarted)
            return 0xFFE0E4EA;

        return 0xFFFFFFFF;
    }

    private int getStateFontColor(Production state){
        if(state.isFinished)
            return Color.WHITE;
        else if(state.isStarted)
            return 0xFF4D42DA;

        return 0xFF888888;
    }

    private String getUnits(double units){
        String unitsString = df.format(units);
        return unitsString;
    }

}
