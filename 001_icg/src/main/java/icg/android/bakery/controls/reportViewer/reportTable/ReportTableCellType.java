package icg.android.bakery.controls.reportViewer.reportTable;

/** How a report table cell shows its value. */
public enum ReportTableCellType {
    TEXT, BOLD_TEXT
}
