/*
 * Shows a text block's text in a single cell filling the block's body.
 */
package icg.android.erp.draw;

import icg.android.erp.classes.components.Text;
import icg.android.erp.dashboards.Dashboards;

/** A text block drawn. */
public class TextDashboard extends BlockDashboard {
	private final Text text;

	public TextDashboard(Text text, Dashboards activity) {
		super(activity);
		this.text = text;
	}

	public Text getText() {
		return text;
	}

	@Override
	protected void fill() {
		body.addView(cell(text.getText(), 1));
	}
}
