package icg.android.erp.graphics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.views.Column;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.dialogs.GraphicMetricsPopup;
import icg.android.erp.dialogs.GraphicTypePopup;
import icg.android.erp.draw.ErpDropDown;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ErpChartLayout extends RelativeLayout implements LegendVisibilityListener, OnMenuSelectedListener {

	private static final int AXISY = 1;
	private static final int AXISY2 = 2;

	private int axisHeight;
	private int axisWidth;
	private boolean horitzontalChar;
	private boolean pieChar;

	private List<String> legend = new ArrayList<>();          //Contains the y series names
	private List<String> columnNames = new ArrayList<>();     //Contains the x axis categories (ej. stores names)

	private Graphic graphic;
	private ChartArea chartArea;
	private ImageButton btnChangeType;
	private RelativeLayout axisX;
	private HorizontalScrollView axisXScroll;
	private HorizontalScrollView chartScroll;
	private ScrollView axisXVScroll;
	private ScrollView chartVScroll;
	private Double maxAxisYValue = 0.0;
	private Double minAxisYValue = 0.0;
	private Double maxAxisY2Value = 0.0;
	private Double minAxisY2Value = 0.0;
	private LinearLayout datesLayout;
	private LinearLayout legendLayout;
	private List<ErpLegend> legends = new ArrayList<ErpLegend>();
	private GraphicMetricsPopup graphicMetricsPopup;
	private GraphicTypePopup graphicTypePopup;
	private Dashboards con;

	public ErpChartLayout(Context context) {
		super(context);
		// The context must be a Dashboards activity or this cast throws.
		con = (Dashboards) context;

		graphicTypePopup = new GraphicTypePopup(con, null);
		graphicTypePopup.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(250));
		graphicTypePopup.setOnMenuSelectedListener(con);

		con.addToBaseLayout(graphicTypePopup);
	}

	public void setGraphic(Graphic graphic) {
		this.graphic = graphic;
		this.horitzontalChar = graphic.getChartType().equals("multiBarHorizontalChart"); //Horizontal bar chart type
		this.pieChar = graphic.getChartType().equals("pieChart");
		
		// Each call adds another metrics popup to the base layout.
		this.graphicMetricsPopup = new GraphicMetricsPopup(con, null);

		List<Column> shownHeaders = new ArrayList<Column>();

		for (Column column : graphic.getQuery().getHeaders())
			if (column != null && column.getShown() && column.getMetricId() > 0)
				shownHeaders.add(column);

		// Height grows with the rows; three shown metrics give scaled(120) + 3 * scaled(50).
		int height = ScreenHelper.getScaled(120) + ScreenHelper.getScaled(50) * shownHeaders.size();

		graphicMetricsPopup.setSize(ScreenHelper.getScaled(600), height);
		graphicMetricsPopup.setRows(shownHeaders);
		graphicMetricsPopup.setOnMenuSelectedListener(this);

		con.addToBaseLayout(graphicMetricsPopup);

	}

	public void setLegend(List<String> legend) {
		this.legend = legend;
	}

	public void setColumnNames(List<String> categories) {
		this.columnNames = categories;
	}

	public void update() {
		// Rebuilds every child view; the legend views survive in the legends list.
		this.removeAllViews();

		createLayout();
	}

	public void createLayout() {
		//Get the values from rows
		List<AxisValues> axisValues = getValuesFromRows(pieChar);

		//Check which axis are visibles
		boolean showAxisY = getAxisVisibility(AXISY);
		boolean showAxisY2 = getAxisVisibility(AXISY2);

		//The dates bar takes the 40% of the total width
		int datesWidth = (int) (graphic.getWidthPerc() * 0.4);

		int blockSize = ScreenHelper.getScaled(50 * 2);
		int separatorSize;

		// Horizontal bars keep a strip above and below the plot for the two value axes; vertical
		// charts keep a block on each side. A hidden axis gives its space back to the plot.
		if (horitzontalChar) {
			separatorSize = ScreenHelper.getScaled(50);
			this.axisHeight = graphic.getHeightPerc() - ScreenHelper.getScaled(38) - (DashboardsController.MARGIN / 2) - (separatorSize * 2);
			this.axisWidth = graphic.getWidthPerc() - blockSize - DashboardsController.MARGIN;

			if (!showAxisY)
				this.axisHeight += separatorSize;
			if (!showAxisY2)
				this.axisHeight += separatorSize;
		} else {
			separatorSize = ScreenHelper.getScaled(100);
			this.axisHeight = graphic.getHeightPerc() - ScreenHelper.getScaled(38) - separatorSize - DashboardsController.MARGIN;
			this.axisWidth = graphic.getWidthPerc() - (DashboardsController.MARGIN / 2) - (blockSize * 2);

			if (!showAxisY)
				this.axisWidth += blockSize;
			if (!showAxisY2)
				this.axisWidth += blockSize;
		}

		int argTop = 0;

		if (!graphic.getName().equals("")) {
			TextView tvTitle = new TextView(con);
			tvTitle.setId(Utils.generateViewId());
			tvTitle.setText(graphic.getName());
			tvTitle.setTextColor(Color.GRAY);
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));
			tvTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			this.addView(tvTitle);

			RelativeLayout.LayoutParams params = new LayoutParams(graphic.getWidthPerc(), ScreenHelper.getScaled(25));
			tvTitle.setLayoutParams(params);
			argTop = ScreenHelper.getScaled(25);
			this.axisHeight -= argTop;
		}

		/* Draw dates and legend */
		int itemSize = calculateItemSize(legend.size(), columnNames.size());

		HorizontalScrollView hsv = new HorizontalScrollView(con);
		hsv.setId(Utils.generateViewId());
		hsv.setId(Utils.generateViewId());
		this.addView(hsv);

		RelativeLayout.LayoutParams params = new LayoutParams(datesWidth, ScreenHelper.getScaled(35));
		params.setMargins(0, argTop, ScreenHelper.getScaled(5), ScreenHelper.getScaled(5));
		hsv.setLayoutParams(params);

		datesLayout = new LinearLayout(con);
		datesLayout.setId(Utils.generateViewId());
		datesLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		hsv.addView(datesLayout);

		HorizontalScrollView legendHsv = new HorizontalScrollView(con);
		legendHsv.setId(Utils.generateViewId());
		this.addView(legendHsv);

		params = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(35));
		params.addRule(RelativeLayout.RIGHT_OF, hsv.getId());
		params.setMargins(ScreenHelper.getScaled(5), argTop, 0, ScreenHelper.getScaled(5));
		legendHsv.setLayoutParams(params);
		legendLayout = new LinearLayout(con);
		legendLayout.setId(Utils.generateViewId());
		legendLayout.setOrientation(LinearLayout.HORIZONTAL);
		legendLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		legendHsv.addView(legendLayout);

		RelativeLayout axisY = new RelativeLayout(con);
		axisY.setId(Utils.generateViewId());
		this.addView(axisY);

		if (horitzontalChar) {
			// A hidden axis still keeps a 5-pixel strip so neighbouring views keep their anchors.
			params = new LayoutParams(axisWidth, (showAxisY ? separatorSize : ScreenHelper.getScaled(5)));
			params.addRule(RelativeLayout.BELOW, hsv.getId());
			params.setMargins(blockSize - ScreenHelper.getScaled(2), 0, ScreenHelper.getScaled(5), 0);
			axisY.setLayoutParams(params);
		} else {
			params = new LayoutParams((showAxisY ? separatorSize : ScreenHelper.getScaled(5)), axisHeight);
			params.addRule(RelativeLayout.BELOW, hsv.getId());
			params.setMargins(0, ScreenHelper.getScaled(5), 0, separatorSize - ScreenHelper.getScaled(2));
			axisY.setLayoutParams(params);
		}

		RelativeLayout axisY2 = new RelativeLayout(con);
		axisY2.setId(Utils.generateViewId());
		this.addView(axisY2);

		if (horitzontalChar) {
			params = new LayoutParams(axisWidth, (showAxisY2 ? separatorSize : ScreenHelper.getScaled(5)));
			params.addRule(ALIGN_PARENT_BOTTOM);
			params.setMargins(blockSize - ScreenHelper.getScaled(2), 0, ScreenHelper.getScaled(5), 0);
			axisY2.setLayoutParams(params);
		} else {
			params = new LayoutParams((showAxisY2 ? separatorSize : ScreenHelper.getScaled(5)), axisHeight);
			params.addRule(RelativeLayout.BELOW, legendHsv.getId());
			params.addRule(ALIGN_PARENT_RIGHT);
			params.setMargins(0, ScreenHelper.getScaled(5), 0, separatorSize - ScreenHelper.getScaled(2));
			axisY2.setLayoutParams(params);
		}

		/* Draw X axis */
		axisX = new RelativeLayout(con);
		axisX.setId(Utils.generateViewId());

		//Set the axisX layout as a scroll view, and the scroll view at graphic
		if (horitzontalChar) {
			axisX.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			axisXVScroll = new ScrollView(con);
			axisXVScroll.setId(Utils.generateViewId());
			this.addView(axisXVScroll);
			axisXVScroll.addView(axisX);

			//Set the position of axisX layout
			params = new LayoutParams(blockSize, LayoutParams.MATCH_PARENT);
			// Places the category labels under the first axis strip, the scaled(38) header and any
			// title.
			params.topMargin = (showAxisY ? separatorSize : ScreenHelper.getScaled(5)) + ScreenHelper.getScaled(38) + argTop;
			params.bottomMargin = showAxisY2 ? separatorSize : ScreenHelper.getScaled(5);
			axisXVScroll.setLayoutParams(params);
			axisXVScroll.setVerticalScrollBarEnabled(false);
		} else {
			axisX.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

			axisXScroll = new HorizontalScrollView(con);
			axisXScroll.setId(Utils.generateViewId());
			this.addView(axisXScroll);
			axisXScroll.addView(axisX);
			//Set the position of axisX layout
			params = new LayoutParams(LayoutParams.MATCH_PARENT, blockSize);
			params.leftMargin = showAxisY ? blockSize : ScreenHelper.getScaled(5);
			params.rightMargin = !showAxisY2 ? ScreenHelper.getScaled(5) : blockSize;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			axisXScroll.setLayoutParams(params);
			axisXScroll.setHorizontalScrollBarEnabled(false);
		}

		btnChangeType = new ImageButton(con);
		btnChangeType.setId(Utils.generateViewId());
		btnChangeType.setImageDrawable(getResources().getDrawable(R.drawable.button_onecolumn));
		btnChangeType.setBackgroundColor(Color.TRANSPARENT);
		this.addView(btnChangeType);
		// addView has already given the button default RelativeLayout params, which makes this
		// cast valid; it would fail before addView.
		params = (RelativeLayout.LayoutParams) btnChangeType.getLayoutParams();

		if (horitzontalChar) {
			params.leftMargin = ScreenHelper.getScaled(45);
			params.topMargin = ScreenHelper.getScaled(40);

		} else {
			// Puts the button in the band below the plot.
			params.topMargin = graphic.getHeightPerc() - separatorSize;
			if (showAxisY)
				params.leftMargin = ScreenHelper.getScaled(45);
			else
				params.leftMargin = graphic.getWidthPerc() - DashboardsController.MARGIN - ScreenHelper.getScaled(80);
		}

		btnChangeType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				graphicTypePopup.setGraphicId(graphic.getId());
				graphicTypePopup.setCurrentType(horitzontalChar, pieChar);
				graphicTypePopup.show();
			}
		});

		/* Draw area */
		chartArea = new ChartArea(con);
		chartArea.setId(Utils.generateViewId());
		chartArea.setHeight(this.axisHeight);
		chartArea.setWidth(this.axisWidth);
		chartArea.setItemSize(itemSize);

		if (horitzontalChar) {
			chartArea.setHorizontal(horitzontalChar);
			chartArea.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, this.axisHeight));

			chartVScroll = new ScrollView(con);
			chartVScroll.setId(Utils.generateViewId());
			this.addView(chartVScroll);

			params = new LayoutParams(this.axisWidth, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, axisY.getId());
			params.addRule(RelativeLayout.ABOVE, axisY2.getId());
			params.addRule(RelativeLayout.RIGHT_OF, axisXVScroll.getId());
			params.setMargins(0, 0, ScreenHelper.getScaled(5), 0);

			chartVScroll.setLayoutParams(params);
			chartVScroll.setVerticalScrollBarEnabled(false);
			chartVScroll.addView(chartArea);

			//Set the scroll listener
			chartVScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					axisXVScroll.smoothScrollTo(chartVScroll.getScrollX(), chartVScroll.getScrollY());
				}
			});//end new OnScrollChangeListener
		} else {
			chartArea.setLayoutParams(new ViewGroup.LayoutParams(this.axisWidth, LayoutParams.MATCH_PARENT));

			chartScroll = new HorizontalScrollView(con);
			chartScroll.setId(Utils.generateViewId());
			this.addView(chartScroll);

			params = new LayoutParams(LayoutParams.WRAP_CONTENT, this.axisHeight);
			params.addRule(RelativeLayout.BELOW, legendHsv.getId());
			params.addRule(RelativeLayout.RIGHT_OF, axisY.getId());
			params.addRule(RelativeLayout.LEFT_OF, axisY2.getId());
			params.setMargins(0, ScreenHelper.getScaled(5), 0, separatorSize);

			chartScroll.setLayoutParams(params);
			chartScroll.setHorizontalScrollBarEnabled(false);
			chartScroll.addView(chartArea);

			//Set the scroll listener
			chartScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					axisXScroll.smoothScrollTo(chartScroll.getScrollX(), chartScroll.getScrollY());
				}
			});//end new OnScrollChangeListener

		}

		drawLegends();

		if (showAxisY && !pieChar)
			drawAxisY(minAxisYValue, maxAxisYValue, axisY, true);

		if (showAxisY2 && !pieChar)
			drawAxisY(minAxisY2Value, maxAxisY2Value, axisY2, false);

		/* x values or the pie chart */
		if ((columnNames.size() > 0) || pieChar) {
			if (!pieChar) {
				drawAxisX(itemSize, columnNames);
				chartArea.drawSeparators(columnNames.size(), 10);
			}
			/* draw chart (y values) */
			int itemIndex = 0;

			// itemIndex advances for every series, including empty ones, and it selects both the
			// chartArea series slot and the legend.
			for (AxisValues value : axisValues) {
				if (value.values.size() == 0) {
					itemIndex++;
					continue;
				}

				Double maxAxisValue = maxAxisYValue;

				// Axis codes other than 0 and 1 scale against the Y2 maximum.
				if ((value.axis != AXISY) && (value.axis != 0))
					maxAxisValue = maxAxisY2Value;

				if (pieChar)
					chartArea.drawPie(value.values);
				else {
					// Codes 1, 3 and 5 draw points with different flags; any other code, including
					// 0, draws vertical bars.
					switch (value.type) {
						case 1:
							chartArea.drawPoints(value.values, maxAxisValue, itemIndex, axisValues.size(), true, false);
							break;
						case 3:
							chartArea.drawPoints(value.values, maxAxisValue, itemIndex, axisValues.size(), true, true);
							break;
						case 5:
							chartArea.drawPoints(value.values, maxAxisValue, itemIndex, axisValues.size(), false, false);
							break;
						default:
							chartArea.drawVerticalBars(value.values, maxAxisValue, itemIndex, axisValues.size());
							break;
					}

					// Pie charts skip this, so legend visibility is not applied to them.
					ErpLegend legend = legends.get(itemIndex);
					boolean visible = !legend.isDisabled();
					chartArea.setLegendVisible(visible, itemIndex); //Hide the series if its legend is disabled
				}

				itemIndex++;
			}
		}

		// Lets ChartArea's onDraw run; a view with willNotDraw set skips it.
		chartArea.setWillNotDraw(false);
	}//end createLayout


	public void updateMetrics(String chartType) {
		int menuItemId = graphicMetricsPopup.getCurrentMenuItemId();

		graphicMetricsPopup.setItemText(menuItemId, chartType);

		// Menu ids carry a header position: 200 and above selects the chart type of header (id - 200),
		// 100 to 199 selects its axis (id - 100). For example, 203 sets the chart type of header
		// 3.
		if (menuItemId >= 200) {
			//the menuItemId point to a header position, found it
			menuItemId -= 200;

			for (Column column : graphic.getQuery().getHeaders()) {
				if (column != null && column.getPosition() == menuItemId) {
					column.setChartType(graphicMetricsPopup.getCharTypeCode(chartType));
				}
			}
		} else if  (menuItemId >= 100) {
			//the menuItemId point to a header position, found it
			menuItemId -= 100;

			for (Column column : graphic.getQuery().getHeaders()) {
				if (column != null && column.getPosition() == menuItemId) {
					// Any choice other than "y2" puts the column on the first axis.
					if  (chartType.equals("y2"))
						column.setAxisY(AXISY2);
					else
						column.setAxisY(AXISY);
				}
			}
		}

		graphicMetricsPopup.invalidate();
	}//updateMetrics

	public void showMetrics() {
		int metricPos = 0;

		// Each shown metric column takes the next legend in order, so the legend count must cover
		// the shown metrics.
		for (Column column : graphic.getColumns()) {
			if (column != null && column.getShown() && column.getMetricId() > 0) {
				ErpLegend legend = legends.get(metricPos);
				boolean visible = !legend.isDisabled();
				graphicMetricsPopup.setItemVisibility(column.getPosition(), visible);
				metricPos++;
			}
		}
		graphicMetricsPopup.show();
	}

	//Calculates size of item from total size and item number, if the size occupied by the items exceeds the minimum size, it is increased
	private int calculateItemSize(int columns, int items) {
		if (pieChar)
			return axisWidth;

		int minItemSize = (columns + 2) * ScreenHelper.getScaled(20);

		if (horitzontalChar) {
			if ((items != 0) && (axisHeight / items >= minItemSize))
				return axisHeight / items;
			else {
				axisHeight = items * minItemSize;
				return minItemSize;
			}

		} else {
			if ((items != 0) && (axisWidth / items >= minItemSize))
				return axisWidth / items;
			else {
				axisWidth = items * minItemSize;
				return minItemSize;
			}
		}
	}

	//Draws dates in topbar if global filter is disable
	private void DrawDates() {

		String stringDate = "";

		if (graphic.isUseGlobalFilter() == false) {
			try {
				SimpleDateFormat input = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
				SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

				//Get the date from filter
				Filter date = graphic.getFilters().get(0);
				String strDate = !(date.getDateValue() == null) ? output.format(input.parse(graphic.getFilters().get(0).getDateValue())) : "";
				// The second date is left out when it is null or equal to the first.
				String strDate2 = !(date.getDateValue2() == null || (date.getDateValue2().equals(date.getDateValue()))) ? output.format(input.parse(graphic.getFilters().get(0).getDateValue2())) : "";

				stringDate = strDate + (strDate2.length() > 0 ? " - " + strDate2 : "");

			} catch (ParseException ex) { }

			if (stringDate.length() > 0) {
				TextView tvDates = new TextView(con);
				tvDates.setId(Utils.generateViewId());
				tvDates.setText(stringDate);
				tvDates.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
				tvDates.setTextColor(con.getResources().getColor(R.color.table_text));
				tvDates.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(23));

				//Set the onclick listener to DateSelectionActivity
				tvDates.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(con, DateSelectionActivity.class);
						intent.putExtra("startDate", graphic.getFilters().get(0).getDateValue());
						intent.putExtra("endDate", graphic.getFilters().get(0).getDateValue2());

						// Records which component is being edited before the date picker opens.
						Utils.EDITING_COMPONENT = "BlockChart";
						Utils.EDITING_ID = graphic.getId();

						con.startActivityForResult(intent, 1);
					}
				});//end OnClickListener

				datesLayout.addView(tvDates);
			} //end if (stringDate.length() > 0)
		}//end if
	}//end DrawDates

	private void drawLegends() {
		if (legends.size() <= 0) {
			int i = 0;
			int colorIndex = 0;
			for (String legendValue : legend) {
				ErpLegend erpLegend = new ErpLegend(con);
				erpLegend.setId(Utils.generateViewId());
				legends.add(erpLegend);
				erpLegend.setPosition(i);
				erpLegend.setListener(this);

				// Ten fixed colours are assigned by index.
				switch (colorIndex) {
					case 0:
						erpLegend.setLegend(legendValue, Color.parseColor("#1f77b4"));
						break;
					case 1:
						erpLegend.setLegend(legendValue, Color.parseColor("#ff7f0e"));
						break;
					case 2:
						erpLegend.setLegend(legendValue, Color.parseColor("#2ca02c"));
						break;
					case 3:
						erpLegend.setLegend(legendValue, Color.parseColor("#d62728"));
						break;
					case 4:
						erpLegend.setLegend(legendValue, Color.parseColor("#9467bd"));
						break;
					case 5:
						erpLegend.setLegend(legendValue, Color.parseColor("#8c564b"));
						break;
					case 6:
						erpLegend.setLegend(legendValue, Color.parseColor("#e377c2"));
						break;
					case 7:
						erpLegend.setLegend(legendValue, Color.parseColor("#7f7f7f"));
						break;
					case 8:
						erpLegend.setLegend(legendValue, Color.parseColor("#bcbd22"));
						break;
					case 9:
						erpLegend.setLegend(legendValue, Color.parseColor("#17becf"));
						break;
				}
				legendLayout.addView(erpLegend);

				i++;
				colorIndex++;

				//Colors start again after ten legends
				if (colorIndex >= 10) colorIndex = 0;
			}
		} else {
			for (ErpLegend leg : legends) {
				// Legends are built once and kept across update(). On a rebuild each legend view
				// is taken off the old legend row before it is added to the new one, since Android
				// refuses to add a view that still has a parent; its disabled state carries over.
				ViewGroup viewGroup = (ViewGroup) leg.getParent();
				viewGroup.removeView(leg);
				legendLayout.addView(leg);
			}
		}

		if (!graphic.isShowLegend())
			legendLayout.setVisibility(GONE);

	}//end drawLegends

	public void drawAxisY(Double bottomValue, Double topValue, RelativeLayout yLayout, boolean right) {
		int labelGap;

		if (horitzontalChar) {
			labelGap = axisWidth - ScreenHelper.getScaled(2);
		} else {
			labelGap = axisHeight - ScreenHelper.getScaled(2);
		}

		// The axis carries one label, the top value. Above 100 it has no decimals,
		// otherwise two, with default-locale grouping; for example, bottom -50 and top 1200 print
		// 1,200.
		Double intervalStepSize = topValue;
		String intervalStepSizeStr;

		if (topValue > 100)
			intervalStepSizeStr = String.format("%1$,.0f",intervalStepSize);
		else
			intervalStepSizeStr = String.format("%1$,.2f",intervalStepSize);

		// A mark at the start, the label, then a mark at the far end.
		this.createAxisYMark(yLayout, 0, right, false);

		int upID = this.createAxisYValue(intervalStepSizeStr, yLayout, labelGap, 0, right);
		this.createAxisYMark(yLayout, upID, right, true);

		createAxisYSeparator(yLayout, right);
	}

	private void createAxisYMark(RelativeLayout axisY, int refId, boolean isRight, boolean isLast) {
		View mark = new View(con);
		mark.setId(Utils.generateViewId());
		mark.setBackgroundColor(con.getResources().getColor(R.color.table_text));
		axisY.addView(mark);
		RelativeLayout.LayoutParams params;

		if (horitzontalChar) {
			params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), ScreenHelper.getScaled(6));

			if (isLast)
				params.addRule(ALIGN_PARENT_LEFT);
			else if (refId > 0)
				params.addRule(LEFT_OF, refId);
			else
				params.addRule(ALIGN_PARENT_RIGHT);

			// isRight is true for the first axis, which places the mark on the edge that faces the
			// plot.
			if (isRight)
				params.addRule(ALIGN_PARENT_BOTTOM);
			else
				params.addRule(ALIGN_PARENT_TOP);
		} else {
			params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(6), ScreenHelper.getScaled(2));

			if (isLast)
				params.addRule(ALIGN_PARENT_BOTTOM);
			else if (refId > 0)
				params.addRule(RelativeLayout.BELOW, refId);
			else
				params.addRule(ALIGN_PARENT_TOP);

			if (isRight)
				params.addRule(ALIGN_PARENT_RIGHT);
			else
				params.addRule(ALIGN_PARENT_LEFT);
		}

		mark.setLayoutParams(params);
	}

	private int createAxisYValue(String textValue, RelativeLayout axisY, int labelGap, int refId, boolean isRight) {
		TextView yValue = new TextView(con);
		yValue.setId(Utils.generateViewId());
		yValue.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		yValue.setTextColor(con.getResources().getColor(R.color.table_text));
		yValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		yValue.setText(textValue);
		axisY.addView(yValue);
		RelativeLayout.LayoutParams params;


		// Same as for the button: the params exist only after addView.
		params = (RelativeLayout.LayoutParams) yValue.getLayoutParams();

		// The label spans almost the whole axis length, and END gravity puts its text at the far
		// end of the axis.
		if (horitzontalChar) {
			params.width = labelGap;
			yValue.setGravity(Gravity.END);

			if (refId > 0)
				params.addRule(LEFT_OF, refId);
			else
				params.addRule(ALIGN_PARENT_RIGHT);

			if (isRight) {
				params.addRule(ALIGN_PARENT_BOTTOM);
				params.bottomMargin = ScreenHelper.getScaled(6);
			} else {
				params.topMargin = ScreenHelper.getScaled(6);
			}
		} else {
			// TOP gravity places the text at the top of the axis.
			yValue.setGravity(Gravity.TOP);

			params.height = labelGap;

			if (refId > 0)
				params.addRule(RelativeLayout.BELOW, refId);
			else
				params.addRule(ALIGN_PARENT_TOP);

			if (isRight) {
				params.addRule(ALIGN_PARENT_RIGHT);
				params.rightMargin = ScreenHelper.getScaled(12);
			} else {
				params.leftMargin = ScreenHelper.getScaled(12);
			}
		}

		return yValue.getId();
	}

	private void createAxisYSeparator(RelativeLayout axisY, boolean isRight) {
		LinearLayout separator = new LinearLayout(con);
		separator.setId(Utils.generateViewId());
		separator.setBackgroundColor(con.getResources().getColor(R.color.table_text));
		axisY.addView(separator);
		RelativeLayout.LayoutParams params;

		if (horitzontalChar) {
			params = new RelativeLayout.LayoutParams(axisWidth, ScreenHelper.getScaled(2));

			if (isRight)
				params.addRule(ALIGN_PARENT_BOTTOM);
		} else {
			params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), axisHeight);

			if (isRight)
				params.addRule(ALIGN_PARENT_RIGHT);
		}

		separator.setLayoutParams(params);
	}

	public void drawAxisX(int itemSize, List<String> values) {
		int prevId = 0;

		for (int i = 0; i < values.size(); i++) {
			if (prevId > 0)
				createAxisXMark(axisX, prevId);

			prevId = createAxisXValue(axisX, values.get(i), itemSize, prevId);
		}

		createAxisXSeparator(axisX);
	}

	private void createAxisXMark(RelativeLayout axisX, int refId) {
		View mark = new View(con);
		mark.setId(Utils.generateViewId());
		mark.setBackgroundColor(con.getResources().getColor(R.color.table_text));
		axisX.addView(mark);
		RelativeLayout.LayoutParams params;

		if (horitzontalChar) {
			params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(6), ScreenHelper.getScaled(2));
			params.addRule(RelativeLayout.BELOW, refId);
			params.addRule(ALIGN_PARENT_RIGHT);
		} else {
			params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), ScreenHelper.getScaled(6));

			params.addRule(RelativeLayout.RIGHT_OF, refId);
			params.addRule(ALIGN_PARENT_TOP);
		}

		mark.setLayoutParams(params);
	}

	private int createAxisXValue(RelativeLayout axisX, String textValue, int itemSize, int refId) {
		TextView xValue = new TextView(con);
		xValue.setId(Utils.generateViewId());
		xValue.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		xValue.setTextColor(con.getResources().getColor(R.color.table_text));
		xValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
		xValue.setText(textValue);
		axisX.addView(xValue);
		// Same as for the button: the params exist only after addView.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) xValue.getLayoutParams();

		if (horitzontalChar) {
			params.width = LayoutParams.MATCH_PARENT;
			xValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

			params.height = itemSize;

			if (refId > 0)
				params.addRule(RelativeLayout.BELOW, refId);
			else
				params.addRule(ALIGN_PARENT_TOP);

			params.rightMargin = ScreenHelper.getScaled(12);
		} else {
			xValue.setGravity(Gravity.CENTER_HORIZONTAL);

			params.width = itemSize;

			if (refId > 0)
				params.addRule(RelativeLayout.RIGHT_OF, refId);
			else
				params.addRule(ALIGN_PARENT_LEFT);

			params.topMargin = ScreenHelper.getScaled(12);
		}

		return xValue.getId();
	}

	private void createAxisXSeparator(RelativeLayout axisX) {
		View separator = new View(con);
		separator.setId(Utils.generateViewId());
		separator.setBackgroundColor(con.getResources().getColor(R.color.table_text));
		axisX.addView(separator);
		RelativeLayout.LayoutParams params;

		if (horitzontalChar) {
			params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(2), axisHeight);
			params.addRule(ALIGN_PARENT_RIGHT);
		} else {
			params = new RelativeLayout.LayoutParams(axisWidth, ScreenHelper.getScaled(2));
		}

		separator.setLayoutParams(params);
	}

	@Override
	public void onLegendVisibilityChanged(int position, boolean visible) {
		chartArea.setLegendVisible(visible, position);
	}

	//Fills all axisValues from rows
	private List<AxisValues> getValuesFromRows(boolean onlyFirst) {
		// Bounds restart at zero on every rebuild, so each axis range always includes zero;
		// all-positive data keeps a minimum of 0.
		maxAxisYValue = 0.0;
		minAxisYValue = 0.0;
		maxAxisY2Value = 0.0;
		minAxisY2Value = 0.0;

		List<AxisValues> axisValues = new ArrayList<AxisValues>();

		for (Column column : graphic.getQuery().getHeaders()) {
			if (column != null && column.getMetricId() > 0 && column.getShown()) {
				AxisValues axisValue = new AxisValues();
				axisValue.values = new ArrayList<Double>();
				axisValue.axis = column.getAxisY();
				axisValue.type = column.getChartType();


				for (List<Object> row : graphic.getQuery().getRows()) {
					try {
						Object cell = row.get(column.getPosition());
						Double value = (cell == null) ? 0.0 : Double.valueOf(cell.toString());

						if ((column.getAxisY() == AXISY) || (column.getAxisY() == 0)) {
							if (value > maxAxisYValue)
								maxAxisYValue = value;

							if (value < minAxisYValue)
								minAxisYValue = value;
						} else if (column.getAxisY() == AXISY2) {
							if (value > maxAxisY2Value)
								maxAxisY2Value = value;

							if (value < minAxisY2Value)
								minAxisY2Value = value;
						}

						axisValue.values.add(value);
					} catch (NumberFormatException nfe) { axisValue.values.add(0.0); }
				}

				axisValues.add(axisValue);

				//returns only the first column
				if (onlyFirst)
					break;
			}//end if (column.getMetricId() > 0 && column.getShown())
		}//end for (Column column : graphic.getQuery().getHeaders())

		// Rounding happens after the scan, so the stored bounds are the rounded ones that
		// drawAxisY receives.
		maxAxisYValue = getRoundedValue(maxAxisYValue, false);
		maxAxisY2Value = getRoundedValue(maxAxisY2Value, false);
		minAxisYValue = getRoundedValue(minAxisYValue, true);
		minAxisY2Value = getRoundedValue(minAxisY2Value, true);

		return axisValues;
	}

	//Check the axis (1 or 2) visibility, is visible if have at least one column to show
	private boolean getAxisVisibility(int axisY) {
		for (Column column : graphic.getQuery().getHeaders()) {
			if (column != null && column.getMetricId() > 0) {
				if ((column.getAxisY() == axisY) || (column.getAxisY() == 0 && axisY == AXISY))
					if (column.getShown())
						return true;
			}
		}
		return false;
	}

	/**
	 * Rounds an axis bound to a short mantissa. Upper bounds (lowerBound false) keep adding
	 * decimals until the result is no more than 10% below the value; lower bounds get one pass.
	 * Example 1234: scaled to 0.1234 with factor 10000, one decimal gives 1000, and 1000 * 1.1 <
	 * 1234, so it retries; two decimals give 1200, and 1320 >= 1234 stops the loop.
	 */
	private Double getRoundedValue(Double val, boolean lowerBound) {
		Double result = val;
		Double rounded;
		BigDecimal big;

		int intLength = 0;
		double factor = 1;
		int decimals = 0;
		boolean looping = false;

		big = new BigDecimal(val);
		// intLength counts the minus sign of a negative value. More than four integer digits start
		// with more decimals, e.g. 123456 gives 6 / 4 + 1 = 2.
		intLength = String.valueOf(big.intValue()).length();

		if (intLength > 4) decimals = (intLength / 4) + 1;
		else decimals = 1;

		// Only values above 1 are scaled, so zero, fractions and negatives keep factor 1: -57
		// stays -57.0 and 0.456 becomes 0.5.
		while (result > 1) {
			result *= 0.1;
			factor *= 10;
		}

		//Round the mantissa with more decimals until the rounded value covers the original one
		do {
			rounded = new BigDecimal(result.doubleValue()).setScale(decimals, RoundingMode.HALF_UP).doubleValue() * factor;
			looping = lowerBound ? false : rounded * 1.1 < val;
			decimals++;
		} while (looping);

		return rounded;
	}

	@Override
	public void onMenuSelected(Object source, int menuItemID) {
		final GraphicMetricsPopup sourcePopup = (GraphicMetricsPopup) source;

		Utils.EDITING_COMPONENT = "BlockChart";
		Utils.EDITING_ID = graphic.getId();

		// Ids below 100 toggle a metric's visibility, ids of 100 and above open a drop-down, and
		// below 0 reloads the graphic.
		if (menuItemID >= 0) {
			sourcePopup.setVisibility(View.VISIBLE);

			if (menuItemID < 100) {
				int pos = 0;

				// pos counts the shown metric columns before the matching one in getColumns()
				// order and is used as the legend index, the same pairing showMetrics uses.
				for (Column column : graphic.getColumns()) {
					if (column != null) {
						if (column.getPosition() == menuItemID) {
							ErpLegend legend = legends.get(pos);
							legend.setDisabled(!legend.isDisabled());
							sourcePopup.setItemVisibility(menuItemID, !legend.isDisabled());
						}
					}

					if (column != null && column.getShown() && column.getMetricId() > 0) {
						pos++;
					}
				}
			} else {
				sourcePopup.setCurrentMenuItemId(menuItemID);

				ErpDropDown dropDown = con.getDropDown();
				dropDown.reset();
				dropDown.setItemHeight(ScreenHelper.getScaled(50));
				dropDown.setWidth(ScreenHelper.getScaled(110));

				List<String> chartTypes;

				// The drop-down lists chart types for ids of 200 and above and axis choices otherwise;
				// updateMetrics applies the chosen text later through the stored current id.
				if (menuItemID >= 200)
					chartTypes = Arrays.asList("Spline", "Area", "Bar", "Scatter");
				else
					chartTypes = Arrays.asList("y", "y2");

				dropDown.setValues(chartTypes);
				// Item locations are keyed by menu id; index 0 is left and index 1 is top.
				int left = sourcePopup.getItemLocations().get(menuItemID)[0];
				int top = sourcePopup.getItemLocations().get(menuItemID)[1];
				dropDown.draw(left, top);
			}

		} else {
			con.reloadGraphic(Utils.EDITING_ID);
		}
	}

	public class AxisValues {
		public List<Double> values;
		public int axis;
		public int type;
	}
}
