/*
 * Collects the series handed in by drawPie, drawPoints and drawVerticalBars, in the order they are
 * added, and draws all of them on every onDraw pass. The caller sets sizes, item size and
 * orientation, and each add or legend change invalidates the view. Legend visibility is a list of
 * hidden series indexes that onDraw checks before drawing each series.
 */
package icg.android.erp.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The plot of a chart: grid separators, then each series as bars, points (joined by a line, the
 * area under it filled) or a pie, in the legend colours by series index. A series whose legend is
 * off is not drawn. Values are scaled against the axis maximum over the height (or the width, for
 * horizontal charts); each category takes itemSize.
 */
public class ChartArea extends View {
	/**
	 * Ten colours. A series takes COLORS[index % 10], so an eleventh series repeats the first
	 * colour. Pie slices take colours by slice position instead.
	 */
	private static final int[] COLORS = { 0xff1f77b4, 0xffff7f0e, 0xff2ca02c, 0xffd62728, 0xff9467bd, 0xff8c564b, 0xffe377c2, 0xff7f7f7f, 0xffbcbd22, 0xff17becf };

	private int height;
	private int width;
	private int itemSize;
	private boolean horizontal;
	private int separators;
	private int gridLines;
	private final List<Series> series = new ArrayList<>();
	/**
	 * Each setLegendVisible removes the index before it may add it again, so an index is listed at
	 * most once.
	 */
	private final List<Integer> hidden = new ArrayList<>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private static class Series {
		List<Double> values;
		double max;
		/**
		 * index gives both the colour and the bar's place in a grouped slot; count is how many
		 * series share that slot.
		 */
		int index, count;
		boolean pie, bars, joined, filled;
	}

	public ChartArea(Context context) {
		super(context);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * items is the number of category slots. lines splits the value axis into that many equal
	 * bands, drawn as lines - 1 inner lines.
	 */
	public void drawSeparators(int items, int lines) {
		separators = items;
		gridLines = lines;
		invalidate();
	}

	public void drawPie(List<Double> values) {
		// A pie gets max 0 and index 0, so its values are not scaled, and it disappears when
		// legend 0 is switched off.
		add(values, 0, 0, 1).pie = true;
	}

	public void drawPoints(List<Double> values, Double max, int index, int count, boolean joined, boolean filled) {
		Series s = add(values, max, index, count);
		s.joined = joined;
		s.filled = filled;
	}

	public void drawVerticalBars(List<Double> values, Double max, int index, int count) {
		add(values, max, index, count).bars = true;
	}

	public void setLegendVisible(boolean visible, int index) {
		hidden.remove(Integer.valueOf(index));
		if (!visible)
			hidden.add(index);
		invalidate();
	}

	private Series add(List<Double> values, double max, int index, int count) {
		Series s = new Series();
		s.values = values;
		s.max = max;
		s.index = index;
		s.count = count;
		series.add(s);
		invalidate();
		return s;
	}

	/** As wide and high as the chart sizes it: the scroll view around it measures it without a bound. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/** Where a value falls along the value axis (pixels from the base). */
	private float length(double value, double max) {
		// For example, height 300, value 50 and max 200 give 75 px from the base. On vertical
		// charts that base is the bottom edge.
		return max == 0 ? 0 : (float) ((horizontal ? width : height) * value / max);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Color.LTGRAY);
		paint.setStyle(Paint.Style.STROKE);
		// Separator i closes category slot i at i * itemSize and crosses the whole chart on the
		// other axis.
		for (int i = 1; i <= separators; i++)
			if (horizontal)
				canvas.drawLine(0, i * itemSize, width, i * itemSize, paint);
			else
				canvas.drawLine(i * itemSize, 0, i * itemSize, height, paint);
		// Grid lines split the value axis evenly and run only as far as the last slot. For
		// example, gridLines 4 on height 300 draws lines at 75, 150 and 225.
		for (int i = 1; i < gridLines; i++)
			if (horizontal)
				canvas.drawLine(width * i / gridLines, 0, width * i / gridLines, separators * itemSize, paint);
			else
				canvas.drawLine(0, height * i / gridLines, separators * itemSize, height * i / gridLines, paint);
		for (Series s : series) {
			if (hidden.contains(s.index))
				continue;
			if (s.pie) {
				drawPieSeries(canvas, s);
				continue;
			}
			paint.setColor(COLORS[s.index % COLORS.length]);
			Path line = new Path();
			for (int i = 0; i < s.values.size(); i++) {
				float along = length(s.values.get(i), s.max);
				if (s.bars) {
					paint.setStyle(Paint.Style.FILL);
					// The bars of count series share the middle 60% of a slot, with 20% left on
					// each side. For example, itemSize 100 and count 3 give a slot of 20, so
					// series 1 in row 2 starts at 200 + 20 + 20 = 240.
					float slot = itemSize * 0.6f / Math.max(1, s.count), start = i * itemSize + itemSize * 0.2f + s.index * slot;
					if (horizontal)
						canvas.drawRect(0, start, along, start + slot, paint);
					else
						canvas.drawRect(start, height - along, start + slot, height, paint);
					continue;
				}
				// A point sits at its slot's centre on the category axis. On vertical charts the
				// value counts up from the bottom, hence height - along.
				float x = horizontal ? along : i * itemSize + itemSize / 2f, y = horizontal ? i * itemSize + itemSize / 2f : height - along;
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, 4, paint);
				if (i == 0)
					line.moveTo(x, y);
				else
					line.lineTo(x, y);
			}
			if (s.joined && !s.values.isEmpty()) {
				paint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(line, paint);
				// The fill closes the path down to the base below the last and first points. It is
				// drawn at alpha 80, and alpha is reset to 255 so later series paint opaque.
				// Horizontal charts get no fill.
				if (s.filled && !horizontal) {
					line.lineTo((s.values.size() - 1) * itemSize + itemSize / 2f, height);
					line.lineTo(itemSize / 2f, height);
					line.close();
					paint.setStyle(Paint.Style.FILL);
					paint.setAlpha(80);
					canvas.drawPath(line, paint);
					paint.setAlpha(255);
				}
			}
		}
	}

	private void drawPieSeries(Canvas canvas, Series s) {
		double total = 0;
		for (Double v : s.values)
			total += Math.abs(v);
		// An all-zero pie is skipped, which also keeps the sweep division from dividing by zero.
		if (total == 0)
			return;
		// Starting at -90 puts the first slice at the top. Slices use absolute values, so values 1
		// and -3 sweep 90 and 270 degrees. The oval is the largest centred square.
		float size = Math.min(width, height), angle = -90;
		RectF oval = new RectF((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < s.values.size(); i++) {
			float sweep = (float) (360 * Math.abs(s.values.get(i)) / total);
			paint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, angle, sweep, true, paint);
			angle += sweep;
		}
	}
}
