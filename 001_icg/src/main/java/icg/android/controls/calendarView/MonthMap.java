/*
 * Keeps a grid of month calendar views keyed by a column and row Point. setDimensions fills the
 * cells with null only on its first call. addCalendar stores a view only at a Point already in the
 * map.
 */
package icg.android.controls.calendarView;

import android.graphics.Point;

import java.util.HashMap;

public class MonthMap {

	private int columns = 0;
	private int rows = 0;
	private HashMap<Point, MonthCalendarView> map;
	
	public MonthMap (){
		map = new HashMap<Point, MonthCalendarView>();
	}

	/**
	 * Stored rows are two more than given, and the loop adds two more. For example,
	 * setDimensions(3, 4) creates columns 0 to 2 by rows 0 to 7, which is 24 cells.
	 */
	public void setDimensions(int columns, int rows){
		this.columns = columns;
		this.rows = rows + 2;
		
		if (map.isEmpty()){
			for (int i=0; i<this.columns; i++)
				for (int j=0; j<this.rows + 2; j++)
					map.put(new Point(i, j), null);
		}
	}

	public void addCalendar(int column, int row, MonthCalendarView calendar) {
		Point position = new Point(column, row);
		if (map.containsKey(position))
			map.put(position, calendar);
	}

}
