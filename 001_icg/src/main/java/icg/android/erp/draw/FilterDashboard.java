package icg.android.erp.draw;

import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterBlock;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.utils.Utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * The global filter drawn: its dates and the values chosen. Values chosen set the filter's
 * condition on its attribute (EQUAL one id, IN several).
 */
public class FilterDashboard extends BlockDashboard {
	private final FilterBlockComp filterBlockComp;
	private String dates = "";
	private String text = "";

	public FilterDashboard(FilterBlockComp filterBlockComp, Dashboards activity) {
		super(activity);
		this.filterBlockComp = filterBlockComp;
	}

	public FilterBlockComp getFilterBlockComp() {
		return filterBlockComp;
	}

	public void changeFilterType(int newType) {
		long[] range = DateRanges.of(newType);
		filterBlockComp.getFilters().get(0).changeDateRange(range[0], range[1]);
		setDates(range[0], range[1]);
	}

	public void setDates(long from, long until) {
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		dates = format.format(new Date(from)) + " - " + format.format(new Date(until));
		draw();
	}

	public void updateFilterText(String text) {
		this.text = text == null ? "" : text;
		draw();
	}

	public void updateFilterValue(List<Integer> ids, List<String> values) {
		Filter filter = filterBlockComp.getFilters().get(0);
		filter.getFilterBlocks().clear();
		StringBuilder idList = new StringBuilder(), names = new StringBuilder();
		for (int i = 0; i < ids.size(); i++) {
			idList.append(i > 0 ? "," : "").append(ids.get(i));
			names.append(i > 0 ? ", " : "").append(values.get(i));
		}
		if (!ids.isEmpty())
			filter.getFilterBlocks().add(FilterBlock.createLinkFilter(filterBlockComp.getAttributeId(), filterBlockComp.getAttributeType(), idList.toString(),
					ids.size() > 1 ? "IN" : "EQUAL", true));
		updateFilterText(names.toString());
	}

	/** A touch makes the filter the block being edited: the values chosen next go to it (Dashboards' controller fillFilter). */
	@Override
	protected void fill() {
		body.addView(cell(dates, 1));
		body.addView(cell(text, 1));
		body.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Utils.EDITING_ID = filterBlockComp.getId();
				Utils.EDITING_COMPONENT = "BlockGlobalFilter";
			}
		});
	}
}
