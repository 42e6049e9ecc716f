package icg.android.erp.classes.query;

import icg.android.erp.classes.views.Column;

/** A header as the screen groups them: its column, or only the column's position in the query. */
public class FrontendHeader {
	private Column column;
	private int columnPosition;

	FrontendHeader(Column column, int columnPosition) {
		this.column = column;
		this.columnPosition = columnPosition;
	}

	public Column getColumn() {
		return column;
	}

	public int getColumnPosition() {
		return columnPosition;
	}
}
