package icg.android.erp.draw;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterBlock;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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

	/**
	 * One line: the filter's name, its dates (those it holds, e.g. the ones the screen was opened with, until a range is
	 * chosen) and the values chosen. A touch makes it the block being edited and opens the date selection on its range,
	 * whose result (request 1) goes to Dashboards' controller updateFilter, as a chart's dates do.
	 */
	@Override
	protected void fill() {
		final Filter filter = filterBlockComp.getFilters().get(0);
		String held = filter.getDateValue().isEmpty() ? MsgCloud.getMessage("Date") : filter.getDateValue() + " - " + filter.getDateValue2();
		body.setOrientation(LinearLayout.HORIZONTAL);
		body.setBackgroundColor(0xffe3e9f1);
		body.setPadding(0, ScreenHelper.getScaled(10), 0, ScreenHelper.getScaled(10));
		body.addView(cell(filterBlockComp.getName(), 1));
		body.addView(cell(dates.isEmpty() ? held : dates, 1));
		body.addView(cell(text, 1));
		body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.EDITING_ID = filterBlockComp.getId();
				Utils.EDITING_COMPONENT = "BlockGlobalFilter";
				Intent intent = new Intent(activity, DateSelectionActivity.class).putExtra("rangeMode", true);
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyy/M/d", Locale.US);
					intent.putExtra("startDate", format.parse(filter.getDateValue())).putExtra("endDate", format.parse(filter.getDateValue2()));
				} catch (ParseException e) {
					// no range held: the selection starts on today
				}
				activity.startActivityForResult(intent, 1);
			}
		});
	}
}
