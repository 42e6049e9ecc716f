/*
 * Keeps ImageInfo entries as a grid of rows: addRow appends an empty row, which is then filled
 * through getRow.
 */
package icg.tpv.entities.image;

import java.util.ArrayList;
import java.util.List;

public class LargeImageInfo {
	
	List<List<ImageInfo>> imageRows;
	
	public LargeImageInfo() {
		this.imageRows = new ArrayList<List<ImageInfo>>();
	}
	
	public int getRowCount() {
		return imageRows.size();
	}
	
	public void addRow() {
		imageRows.add(new ArrayList<ImageInfo>());
	}
	
	/**
	 * Returns the internal list itself, so changes made by callers alter this object.
	 */
	public List<List<ImageInfo>> getRows() {
		return imageRows;
	}

	public List<ImageInfo> getRow(int rowIndex) {
		return imageRows.get(rowIndex);
	}
}
