/*
 * Collects a dashboard's blocks of every kind in one list, in the order the add methods are
 * called. Nothing in this class reads or removes them.
 */
package icg.android.erp.classes.views;

import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.File;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.components.Text;

import java.util.ArrayList;
import java.util.List;

/** The blocks of a dashboard the seller may print, in the order they were read. */
public class Dashboard {
	/**
	 * Holds blocks of seven parameter types as Object, so a reader must check each element's
	 * class. Duplicates and nulls are kept as given.
	 */
	private final List<Object> blocks = new ArrayList<>();

	public void addTable(Table t) {
		blocks.add(t);
	}

	public void addTab(Tab t) {
		blocks.add(t);
	}

	public void addTxt(Text t) {
		blocks.add(t);
	}

	public void addFilter(FilterBlockComp f) {
		blocks.add(f);
	}

	public void addGraphic(Graphic g) {
		blocks.add(g);
	}

	public void addFilterMaintenance(BlockCardFile f) {
		blocks.add(f);
	}

	public void addFile(File f) {
		blocks.add(f);
	}
}
