/*
 * Builds a popup month calendar with year and month arrows, a day grid and an Accept button, and
 * reports every button press to a listener together with the day last tapped. Call
 * setConfiguration and setWindowSize before initialize, because initialize reads the configured
 * language and country and the stored window size. The arrow buttons do not move the calendar
 * themselves. Clicks only reach the listener, which is expected to call previousYear,
 * previousMonth, nextMonth or nextYear. Tapping a cell in the inner grid calls back into the outer
 * popup to record the selected date.
 */
package icg.android.controls.calendarView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.IntegerPair;
import icg.tpv.entities.bookingPortalRestWS.BookingAvailableDaysMapping;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthCalendarPopup extends RelativeLayoutForm implements View.OnClickListener {
	public IConfiguration configuration;
	/**
	 * Button ids are also set as the view ids of the arrow buttons, so onClick can pass v.getId()
	 * straight to the listener as one of these constants.
	 */
	public static final int BUTTON_ACCEPT = 1;
	public static final int BUTTON_PREVIOUS_YEAR = 2;
	public static final int BUTTON_PREVIOUS_MONTH = 3;
	public static final int BUTTON_NEXT_YEAR = 4;
	public static final int BUTTON_NEXT_MONTH = 5;

	private MonthCalendarPopupEventListener listener;
	private Date selectedDate;
	private BookingAvailableDaysMapping availableDays;

	/**
	 * Created once in initialize, so the "today" that checkIfNeedToSetCurrentDayToCalendar marks
	 * is the date at that moment, not at each redraw.
	 */
	private 	Calendar 			calendarInstance;
	/**
	 * Only stored and returned here; nothing in this class reads it to decide what to do.
	 */
	private 	int 				lastCalendarAction = 0;
	
	int topCalendarControlsMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 20);
	int buttonsSize = 	ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
	int textWidth = 	ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 200 : 220);
	int textHeight =   	ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 30);
	int textSize =   	ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 24);
	int leftCalendarMargin =   	ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);
	int topCalendarMargin = 	ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 55);
	/**
	 * Unlike the fields above, the Accept button measures are not passed through
	 * ScreenHelper.getScaled; they are combined with the unscaled WINDOW_WIDTH and WINDOW_HEIGHT
	 * in initialize.
	 */
	int buttonWidth = 			ScreenHelper.isHorizontal ? 140 : 240;
	int buttonHeight = 			ScreenHelper.isHorizontal ? 35 : 65;
	int buttonBottomMargin = 	ScreenHelper.isHorizontal ? 20 : 30;

	private 	LinearLayout 		calendarControls;
	private 	ImageButton 		previousYearButton;
    private 	ImageButton 		previousMonthButton;
    private 	TextView 			currentMonthYear;
    private 	ImageButton 		nextMonthButton;
    private 	ImageButton 		nextYearButton;
    private 	ScaledMonthCalendarView     monthView;
    private 	NinePatchDrawable			background;
	
	/**
	 * Only creates the child views and loads the dark background. Layout, listeners and the first
	 * month are set up later in initialize, once configuration is available.
	 */
	public MonthCalendarPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		boolean ok = ScreenHelper.isHorizontal;
		textHeight = ScreenHelper.getScaled(30);
		
		calendarControls = new LinearLayout(context, attrs);
		previousYearButton = new ImageButton(context, attrs);
        previousMonthButton = new ImageButton(context, attrs);
        currentMonthYear = new TextView(context, attrs);
        nextMonthButton = new ImageButton(context, attrs);
        nextYearButton = new ImageButton(context, attrs);
        monthView = new ScaledMonthCalendarView(context);
        monthView.setId(Utils.generateViewId());
        background = ImageLibrary.INSTANCE.getNinePatch(R.drawable.dark_calendar_background);
     }
	
	public void setConfiguration(IConfiguration configuration){
		this.configuration = configuration;
	}
	
	/**
	 * Requires configuration to be set, since the calendar locale, and so the first day of the
	 * week, comes from its language and country codes. Also uses WINDOW_WIDTH and WINDOW_HEIGHT,
	 * which setWindowSize should already have set.
	 */
	public void initialize(){
		addShape(0, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, ImageLibrary.INSTANCE.getNinePatch(R.drawable.messagebox));
				
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, topCalendarControlsMargin, 0, 0);
		calendarControls.setLayoutParams(layoutParams);
		calendarControls.setOrientation(LinearLayout.HORIZONTAL);
		calendarControls.setGravity(Gravity.CENTER);
		calendarControls.setId(Utils.generateViewId());
		
		// One params object is shared by all four arrow buttons, so each is a square of
		// buttonsSize pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = buttonsSize; 
		params.width = buttonsSize;		

		previousYearButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.double_arrow_left_gray));
		previousYearButton.setLayoutParams(params);
		previousYearButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		previousYearButton.setId(BUTTON_PREVIOUS_YEAR);
		previousYearButton.setOnClickListener(this);

		previousMonthButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.arrow_left_gray));
		previousMonthButton.setLayoutParams(params);
		previousMonthButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		previousMonthButton.setId(BUTTON_PREVIOUS_MONTH);
		previousMonthButton.setOnClickListener(this);

		//set text of current month and year
		calendarInstance = Calendar.getInstance(new Locale(LanguageUtils.getLanguageIsoCode(
				configuration.getDefaultLanguageId()), configuration.getCountryIsoCode()));
		currentMonthYear.setText("");
		currentMonthYear.getPaint().setAntiAlias(true);		
		currentMonthYear.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		currentMonthYear.setTextColor(0xFF636363);
		currentMonthYear.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		currentMonthYear.setWidth(textWidth);
		currentMonthYear.setHeight(textHeight);
		currentMonthYear.setGravity(Gravity.CENTER);		
		currentMonthYear.setId(Utils.generateViewId());		
		 
		nextMonthButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.arrow_right_gray));
		nextMonthButton.setLayoutParams(params);
		nextMonthButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		nextMonthButton.setId(BUTTON_NEXT_MONTH);
		nextMonthButton.setOnClickListener(this);

		nextYearButton.setBackground(ImageLibrary.INSTANCE.getDrawable(R.drawable.double_arrow_right_gray));
		nextYearButton.setLayoutParams(params);
		nextYearButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		nextYearButton.setId(BUTTON_NEXT_YEAR);
		nextYearButton.setOnClickListener(this);

		calendarControls.addView(previousYearButton);
		calendarControls.addView(previousMonthButton);
		calendarControls.addView(currentMonthYear);
		calendarControls.addView(nextMonthButton);
		calendarControls.addView(nextYearButton);

		// Calendar.MONTH is zero based, while monthView.initialize takes a month from 1 to 12,
		// hence the +1.
		monthView.initialize(calendarInstance.get(Calendar.YEAR), calendarInstance.get(Calendar.MONTH) + 1, 
				calendarInstance.getFirstDayOfWeek());
		monthView.setId(Utils.generateViewId());
		// Pushes days that were set before initialize into the grid, because setAvailableDays may
		// have run before this point.
		monthView.setAvailableDays(availableDays);

		checkIfNeedToSetCurrentDayToCalendar();

		addView(monthView);
		monthView.setMargins(leftCalendarMargin, topCalendarMargin);
		monthView.setDrawableBackground(background);
		
		addView(calendarControls);
		
		// Centers the Accept button horizontally and places it buttonBottomMargin above the
		// window's bottom edge. For example, a horizontal window 600 wide gives x = (600 - 140) /
		// 2 = 230.
		int acceptButtonX = (WINDOW_WIDTH - buttonWidth) / 2;
		int acceptButtonY = WINDOW_HEIGHT - buttonHeight - buttonBottomMargin; 		
		FlatButton acceptButton = addFlatButton(BUTTON_ACCEPT, acceptButtonX, acceptButtonY, buttonWidth, buttonHeight, 
				MsgCloud.getMessage("Accept"));
		acceptButton.setOnClickListener(this);
		acceptButton.setBlackStyle();
	}

	public void setMonthCalendarPopupEventListener(MonthCalendarPopupEventListener listener) {
		this.listener = listener;
	}
	
	public void setWindowSize(int width, int height) {
		// The view gets the scaled size, but WINDOW_WIDTH and WINDOW_HEIGHT keep the unscaled
		// values that initialize uses to place the shape and the Accept button.
		this.setSize(ScreenHelper.getScaled(width),ScreenHelper.getScaled(height));
		WINDOW_WIDTH = width;
		WINDOW_HEIGHT = height;
	}

	public void setAvailableDays(BookingAvailableDaysMapping availableDays) {
		this.availableDays = availableDays;
		// Also forwards the days to the grid so the next redraw colors days by availability. A
		// null mapping makes every unselected day draw in red.
		if (monthView != null) {
			monthView.setAvailableDays(availableDays);
		}
	}

	public BookingAvailableDaysMapping getAvailableDays() {
		return this.availableDays;
	}
	
	/**
	 * Marks today only when the grid shows the same year and month as calendarInstance, comparing
	 * the grid's 1 based month with Calendar.MONTH + 1. Each navigation method calls this after
	 * re-initializing the grid, because grid initialize clears today.
	 */
	private void checkIfNeedToSetCurrentDayToCalendar() {
		if (monthView.getYear() == calendarInstance.get(Calendar.YEAR) && monthView.getMonth() == calendarInstance.get(Calendar.MONTH) + 1){
			monthView.setToday(calendarInstance.get(Calendar.DATE));
		}
	}
	
	public int getLastCalendarAction() {
		return lastCalendarAction;
	}
	
	public void setLastCalendarAction(int lastCalendarAction) {
		this.lastCalendarAction = lastCalendarAction;
	}	
		
	/**
	 * Computes the month and year a navigation button would lead to, without changing the grid.
	 * The result is in month, year order. For example, month 1 of year Y with
	 * BUTTON_PREVIOUS_MONTH gives (12, Y - 1), and month 12 with BUTTON_NEXT_MONTH gives (1, Y +
	 * 1). Any other id returns the current month unchanged.
	 */
	public IntegerPair getMonthYear (int button) {
		int month = monthView.getMonth();
		int year = monthView.getYear();
		switch(button) {
		case BUTTON_PREVIOUS_YEAR:
			year--;
			break;
		case BUTTON_PREVIOUS_MONTH:
			if (month == 1) {
		    	month = 12;
		    	year--;
		    }
		    else {
		    	month--;
		    }
			break;
		case BUTTON_NEXT_YEAR:
			year++;
			break;
		case BUTTON_NEXT_MONTH:
			if (month == 12) {
				month = 1;
				year++;
			}
			else {
				month++;
			}
			break;
		}
		return new IntegerPair(month, year);
	}
	
	public void previousYear() {
		int year = monthView.getYear();
		int month = monthView.getMonth();
		// Keeps the same month and only shifts the year, rebuilding the grid with the locale's
		// first weekday.
		monthView.initialize(year - 1, month, calendarInstance.getFirstDayOfWeek());
		checkIfNeedToSetCurrentDayToCalendar();
		monthView.invalidate();
	}
	
	public void previousMonth() {
		int year = monthView.getYear();
		int month = monthView.getMonth(); 
	    
	    // Wraps January back to December of the previous year; otherwise steps the month down by
	    // one.
	    if (month == 1) {
	    	month = 12;
	    	year--;
	    }
	    else {
	    	month--;
	    }
	    
	    monthView.initialize(year, month, calendarInstance.getFirstDayOfWeek());
	    checkIfNeedToSetCurrentDayToCalendar();
	    monthView.invalidate();
	}
	
	public void nextMonth() {
		int year = monthView.getYear();
		int month = monthView.getMonth();
	    
	    // Wraps December forward to January of the next year.
	    if (month == 12) {
	      year++;
	      month = 1;
	    }
	    else {
	      month++;
	    }
	    
	    monthView.initialize(year, month, calendarInstance.getFirstDayOfWeek());
	    checkIfNeedToSetCurrentDayToCalendar();
	    monthView.invalidate();
	}
	
	public void nextYear() {
		int year = monthView.getYear();
		int month = monthView.getMonth();
		monthView.initialize(year + 1, month, calendarInstance.getFirstDayOfWeek());
		checkIfNeedToSetCurrentDayToCalendar();
		monthView.invalidate();
	}

	@Override
	protected void buttonClick(int id) {
		if (listener != null)
			listener.onMonthCalendarButtonClicked(id, selectedDate);
	}
	
	@Override
	public void onClick(View v) {
		// selectedDate is null until a day is tapped, or again after unselectDate, so listeners
		// must handle a null date.
		if (listener != null) {
			listener.onMonthCalendarButtonClicked(v.getId(), selectedDate);
		}
	}
	
	public void unselectDate() {
		// Clears the grid highlight and the stored date together, so the drawing and the date
		// passed to the listener stay consistent.
		monthView.clearRange();
		selectedDate = null;
	}
	
	private void selectDayMonthView(double x, double y) {
		// Acts only when the touch lands on a cell. The selected day and date are read after
		// testHit, then the range is cleared and just that day reselected, so a single day stays
		// highlighted.
		if (monthView.testHit((int)x, (int)y)) {
			monthView.invalidate();
			int day = monthView.getSelectedDay();
			selectedDate = monthView.getSelectedDate();
			
			monthView.clearRange();
			monthView.selectDay(day);
		}
	}
		
	public interface MonthCalendarPopupEventListener {
		public void onMonthCalendarButtonClicked(int buttonId, Date date);
	}

	/**
	 * Day grid with fixed pixel measures for the popup. It draws its own title, weekday headers,
	 * cell highlights and availability colors, and sends taps to the outer popup.
	 */
	private class ScaledMonthCalendarView extends MonthCalendarView {
		private final int CUSTOM_WIDTH = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 470 : 575);
		private final int CUSTOM_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 520 : 620);

		private final int CUSTOM_CELLS_TOP = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130);
		private final int CUSTOM_CELL_WIDTH = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 65 : 80);
		private final int CUSTOM_CELL_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 78);

		private BookingAvailableDaysMapping availableDays;

		public ScaledMonthCalendarView(Context context) {
			super(context);
		}

		@Override
		public void initialize(int year, int month, int firstDay) {
			this.year = year;
			this.month = month - 1;			
			monthName = DateUtils.getMonthStr(month);
			calendar.set(year, this.month, 1);
			helper = new MonthDisplayHelper(calendar.get(Calendar.YEAR),	calendar.get(Calendar.MONTH), firstDay);
			// Weekday headers rotate from the first weekday through Calendar's 1 to 7 range,
			// wrapping 7 back to 1. For example, firstDay 2 yields headers for days 2, 3, 4, 5, 6,
			// 7, 1.
			daysOfWeek[0] = DateUtils.getCalendarDayOfWeek(firstDay, true);
			firstDay = firstDay + 1 == 8 ? 1 : firstDay + 1;
			daysOfWeek[1] = DateUtils.getCalendarDayOfWeek(firstDay, true);
			firstDay = firstDay + 1 == 8 ? 1 : firstDay + 1;
			daysOfWeek[2] = DateUtils.getCalendarDayOfWeek(firstDay, true);
			firstDay = firstDay + 1 == 8 ? 1 : firstDay + 1;
			daysOfWeek[3] = DateUtils.getCalendarDayOfWeek(firstDay, true);
			firstDay = firstDay + 1 == 8 ? 1 : firstDay + 1;
			daysOfWeek[4] = DateUtils.getCalendarDayOfWeek(firstDay, true);
			firstDay = firstDay + 1 == 8 ? 1 : firstDay + 1;
			daysOfWeek[5] = DateUtils.getCalendarDayOfWeek(firstDay, true);
			firstDay = firstDay + 1 == 8 ? 1 : firstDay + 1;
			daysOfWeek[6] = DateUtils.getCalendarDayOfWeek(firstDay, true);

			// Cell rectangle starts at the left edge, CUSTOM_CELLS_TOP down, and moves right one
			// cell width per column, then down one row with left reset to 0. Before scaling in
			// horizontal mode, cell [1][2] spans x 130 to 195 and y 150 to 210.
			Rect rect = new Rect(0, CUSTOM_CELLS_TOP, CUSTOM_CELL_WIDTH,
					CUSTOM_CELLS_TOP + CUSTOM_CELL_HEIGHT);

			// Resets today markers so a previous month's today is not drawn. The outer popup sets
			// today again through setToday when appropriate.
			maxDay = 0;
			containsToday = false;
			today = 0;
			for (int i = 0; i < cells.length; ++i) {
				int[] row = helper.getDigitsForRow(i);
				for (int j = 0; j < cells[i].length; ++j) {
					CalendarCell cell = new CalendarCell();
					cell.setBounds(new Rect(rect));
					// Leading and trailing cells from neighboring months get day -1, which onDraw
					// skips. maxDay ends as the month's last day.
					if (helper.isWithinCurrentMonth(i, j)) {
						cell.setDay(row[j]);						
						maxDay = Math.max(maxDay, row[j]);
					} else {
						cell.setDay(-1);
					}
					cells[i][j] = cell;
					rect.offset(CUSTOM_CELL_WIDTH, 0);
				}
				rect.offset(0, CUSTOM_CELL_HEIGHT);
				rect.left = 0;
				rect.right = CUSTOM_CELL_WIDTH;
			}
			invalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the parent's measure specs and always reports the fixed size. bounds uses
			// inclusive coordinates, hence the -1.
			bounds.set(0, 0, CUSTOM_WIDTH - 1, CUSTOM_HEIGHT - 1);
			super.onMeasure(CUSTOM_WIDTH, CUSTOM_HEIGHT);
			setMeasuredDimension(CUSTOM_WIDTH, CUSTOM_HEIGHT);
		}

		@Override
		protected void onDraw(Canvas canvas){
			background.setBounds(bounds);
			background.getPaint().setAlpha(0);
			background.draw(canvas);

			String text;
			CalendarCell[][] rows;
			int rowCount;
			int rowIndex;

			textPaint.setColor(0xFFDEDEDE);
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 35));
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setFakeBoldText(true);

			if (monthName != null) {
				text = monthName + " " + year;
				// Centers the month and year title horizontally, then nudges it 5 scaled pixels
				// left.
				canvas.drawText(text, (CUSTOM_WIDTH - textPaint.measureText(text)) / 2.0F - ScreenHelper.getScaled(5), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30), textPaint);
			}

			textPaint.setColor(0xFFDEDEDE);
			textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34));
			textPaint.setTextAlign(Paint.Align.CENTER);

			textPaint.setFakeBoldText(false);
			for(int i = 0; i < 7; i++) {
				if (daysOfWeek[i] != null) {
					// Each weekday header is centered over its column using the first row's cell
					// bounds.
					canvas.drawText(daysOfWeek[i], cells[0][i].getBounds().centerX(), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 100), textPaint);
				}
			}

			linePaint.setStrokeWidth((ScreenHelper.isHorizontal) ? 3.0F : 4.0F);
			canvas.drawLine(ScreenHelper.getScaled(5), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 110), getWidth() - ScreenHelper.getScaled(10), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 110), linePaint);

			rows = cells;
			rowCount = rows.length;
			for(rowIndex = 0; rowIndex < rowCount; rowIndex++) {
				CalendarCell[] row = rows[rowIndex];
				int cellCount = row.length;
				for(int cellIndex = 0; cellIndex < cellCount; cellIndex++) {
					CalendarCell cell = row[cellIndex];
					if ((cell != null) && (cell.getDay() != -1)) {
						if (cell.isSelected()) {
							// Highlight box is asymmetric vertically, reaching further above the
							// cell center than below, around the text baseline drawn at centerY
							// plus 5.
							canvas.drawRect(cell.getBounds().centerX() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28), cell.getBounds().centerY() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22  : 32), cell.getBounds().centerX() + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 28), cell.getBounds().centerY() + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 20), selectedPaint);
						}

						text = String.valueOf(cell.getDay());
						// Today is circled in green and drawn bold. Every other day resets bold,
						// since textPaint is shared across cells and would otherwise keep the last
						// setting.
						if (containsToday && (cell.getDay() == today)) {
							Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
							circlePaint.setStyle(Paint.Style.STROKE);
							circlePaint.setColor(0xFF70A965);
							circlePaint.setStrokeWidth(ScreenHelper.isHorizontal ? 1 : 2);
							canvas.drawCircle(cell.getBounds().centerX() + ScreenHelper.getScaled(2), cell.getBounds().centerY() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : 7), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 17 : 24), circlePaint);

							textPaint.setFakeBoldText(true);
						}

						else {
							textPaint.setFakeBoldText(false);
						}

						if (cell.isSelected()) {
							textPaint.setColor(Color.WHITE);
						} else {
							// Unselected days are light gray only when the mapping reports them
							// available for this 1 based month and year. Otherwise, including when
							// no mapping is set, they are red.
							if (availableDays != null && availableDays.isDayAvailable(cell.getDay(), getMonth(), getYear())) {
								textPaint.setColor(0xFFDEDEDE);													
							} else {
								textPaint.setColor(0xFFE65E5E);
							}
						}
						

						canvas.drawText(text, cell.getBounds().centerX(), cell.getBounds().centerY() + ScreenHelper.getScaled(5), textPaint);
					}
				}
			}
		}

		public void setDrawableBackground(NinePatchDrawable background) {
			this.background = background;
		}

		/**
		 * Converts the stored zero based month back to 1 to 12 for the popup and for availability
		 * checks.
		 */
		public int getMonth() {
			return month+1;
		}

		public int getYear() {
			return year;
		}

		public void setAvailableDays(BookingAvailableDaysMapping availableDays) {
			this.availableDays = availableDays;
		}

		@Override
		public boolean onTouchEvent (MotionEvent event){
			// Selection happens only on finger release. Returning true for every event keeps the
			// view receiving the rest of the gesture after ACTION_DOWN, so ACTION_UP arrives.
			if(event.getAction() == MotionEvent.ACTION_UP) {
				MonthCalendarPopup.this.selectDayMonthView(event.getX(), event.getY());
			}
			return true;
		}
	}
}
