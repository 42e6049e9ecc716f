/*
 * Draws a File block from its query each time draw runs. Each visible header becomes a line
 * pairing the column name with the value at that header's position in the first row. reload
 * repaints through BlockDashboard.draw on the screen's thread.
 */
package icg.android.erp.draw;

import android.widget.LinearLayout;

import icg.android.erp.classes.components.File;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;

/** A record card drawn: one line a field, its name and the value in the query's first row. */
public class FileDashboard extends BlockDashboard {
	private final File file;

	public FileDashboard(File file, Dashboards activity) {
		super(activity);
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void reload() {
		draw();
	}

	@Override
	protected void fill() {
		Query query = file.getQuery();
		// With no query or no rows the body stays empty, because draw already cleared it.
		if (query == null || query.getRows().isEmpty())
			return;
		for (Column header : query.getHeaders())
			if (header != null) {
				LinearLayout line = new LinearLayout(activity);
				// Weights 1 and 2 on zero-width cells give the name one third of the line and the
				// value two thirds.
				line.addView(cell(header.getColumnName(), 1));
				// Unlike BlockDashboard.line, the row is indexed directly, so every header
				// position must be below the first row's length.
				line.addView(cell(String.valueOf(query.getRows().get(0).get(header.getPosition())), 2));
				body.addView(line);
			}
	}
}
