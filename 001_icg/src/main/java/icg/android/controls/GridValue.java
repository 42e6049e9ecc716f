/*
 * Holds one grid cell value keyed by column and row ids, with both indexes at -1 until resolved.
 */
package icg.android.controls;

import java.util.List;

public class GridValue {
	public String column;
	public String row;
	public String value;
	public int columnIndex;
	public int rowIndex;

	public GridValue (String columnId, String rowId, String value){
		this.columnIndex = -1;
		this.rowIndex = -1;
		this.column = columnId;
		this.row = rowId;
		this.value = value;
	}

	/**
	 * Ignores this instance and returns a copy of gridValue whose indexes are looked up in the
	 * lists. With columns [A, B] and column B, columnIndex becomes 1, and an id missing from a
	 * list keeps -1.
	 */
	public GridValue assignValue(GridValue gridValue, List<String>ColumnsIdList, List<String>RowsIdIdList){
		GridValue newGridValue = new GridValue(gridValue.column, gridValue.row, gridValue.value);
		if(ColumnsIdList.contains(gridValue.column))
			newGridValue.columnIndex = ColumnsIdList.indexOf(gridValue.column);

		if(RowsIdIdList.contains(gridValue.row))
			newGridValue.rowIndex = RowsIdIdList.indexOf(gridValue.row);

		return newGridValue;
	}
}
