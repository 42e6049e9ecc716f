package icg.android.bakery.controls.reportViewer;

import android.graphics.Canvas;

import icg.android.bakery.controls.reportViewer.reportTable.ReportTable;

import java.util.ArrayList;
import java.util.List;

/** The lines of a report, drawn one under the other in the order they were added. */
public class ReportLayout {

    /** A part of a report: its height and how it draws itself at a vertical position. */
    public interface ReportElement {
        int getHeight();

        void draw(Canvas canvas, int top);
    }

    private final List<ReportElement> elements = new ArrayList<>();

    public void clear() {
        elements.clear();
    }

    public ReportTitleLine addTitleLine() {
        return add(new ReportTitleLine());
    }

    public ReportTable addReportTable() {
        return add(new ReportTable());
    }

    public ReportTableHeader addTableHeader() {
        return add(new ReportTableHeader());
    }

    private <T extends ReportElement> T add(T element) {
        elements.add(element);
        return element;
    }

    public int getHeight() {
        int height = 0;
        for (ReportElement element : elements)
            height += element.getHeight();
        return height;
    }

    public void draw(Canvas canvas, int top) {
        for (ReportElement element : elements) {
            element.draw(canvas, top);
            top += element.getHeight();
        }
    }
}
