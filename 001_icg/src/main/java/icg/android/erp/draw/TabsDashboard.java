/*
 * Draws the tabs as one horizontal row of titles and keeps two pieces of state: the chosen tab id
 * and the set of hidden tab ids. hideConditionedTabs rebuilds the hidden set from the headers and
 * rows it is given. selectClosestTab picks a tab among those still shown. select records the
 * choice, marks the activity as loading a tab and asks the controller to change tab. fill reads
 * both pieces of state, so each change to them is followed by draw.
 */
package icg.android.erp.draw;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The tabs drawn as a line of titles. A touch shows that tab's blocks. A conditioned tab
 * (conditionAttributeId, conditionValue) is hidden unless a block's selected row holds that value.
 */
public class TabsDashboard extends BlockDashboard {
	private final Tab tab;
	/**
	 * Ids of tabs whose condition no given row meets; cleared and refilled on each
	 * hideConditionedTabs call.
	 */
	private final Set<Integer> hidden = new HashSet<>();
	/**
	 * Holds the chosen tab's id, not its position. It is -1 before any choice, which lets
	 * selectClosestTab take the first tab shown.
	 */
	private int selectedTab = -1;

	public TabsDashboard(Tab tab, Dashboards activity) {
		super(activity);
		this.tab = tab;
	}

	public Tab getTab() {
		return tab;
	}

	/** Selects the selected tab again, or else the first one shown. */
	public void selectClosestTab() {
		// First pass: with nothing chosen yet, the first tab not hidden matches; otherwise only
		// the chosen tab matches, and only if it is still shown.
		for (JSONObject t : tab.getTabs())
			if (!hidden.contains(t.optInt("id")) && (selectedTab < 0 || selectedTab == t.optInt("id"))) {
				select(t.optInt("id"));
				return;
			}
		// Reached when the chosen tab is now hidden, so the first shown tab is taken instead. With
		// every tab hidden, nothing is selected.
		for (JSONObject t : tab.getTabs())
			if (!hidden.contains(t.optInt("id"))) {
				select(t.optInt("id"));
				return;
			}
	}

	public void hideConditionedTabs(List<List<Column>> headers, List<List<Object>> rows, int idDashboard, String elementId) {
		hidden.clear();
		for (JSONObject t : tab.getTabs()) {
			if (!t.has("conditionAttributeId"))
				continue;
			boolean holds = false;
			// headers.get(i) describes rows.get(i). The search stops at the first pair whose
			// column on the condition attribute holds conditionValue, compared as text, so a row
			// value 3 matches "3". The size check skips positions past the row's end.
			for (int i = 0; i < headers.size() && !holds; i++)
				for (Column column : headers.get(i))
					if (column != null && column.getAttributeId() == t.optInt("conditionAttributeId") && rows.get(i).size() > column.getPosition()
							&& String.valueOf(rows.get(i).get(column.getPosition())).equals(t.optString("conditionValue")))
						holds = true;
			// Tabs without conditionAttributeId were skipped above, so they are never hidden.
			if (!holds)
				hidden.add(t.optInt("id"));
		}
		draw();
	}

	private void select(int tabId) {
		selectedTab = tabId;
		activity.setLoadingTab(true);
		activity.getController().changeTab(tabId);
		draw();
	}

	@Override
	protected void fill() {
		body.setOrientation(android.widget.LinearLayout.HORIZONTAL);
		for (final JSONObject t : tab.getTabs()) {
			TextView title = cell(t.optString("name"), 1);
			// Hidden tabs stay in the row as GONE views: they take no space but keep their touch
			// listener.
			title.setVisibility(hidden.contains(t.optInt("id")) ? View.GONE : View.VISIBLE);
			title.setBackgroundColor(t.optInt("id") == selectedTab ? Color.LTGRAY : Color.WHITE);
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select(t.optInt("id"));
				}
			});
			body.addView(title);
		}
	}
}
