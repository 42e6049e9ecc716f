/*
 * Popup time picker drawn directly on a canvas. It has a bar of 12 hour cells, a bar of 12
 * five-minute cells, AM/PM toggles and an Ok button. Touch-down picks AM/PM, arms Ok, or selects a
 * cell from the x position; a horizontal drag keeps selecting cells, clamped to 1..12. Each down
 * and each drag step rebuilds currentTime from selectedHour, selectedMinute and selectedTimeRange
 * and notifies the listener. setCurrentTime maps a Date back onto cell positions and rounds
 * minutes up to the next cell. Hit rectangles are set in draw, so touches rely on the last draw.
 */
package icg.android.surfaceControls.timePicker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.touch.ITouchable;
import icg.android.surfaceControls.touch.TouchAction;
import icg.android.surfaceControls.touch.TouchInfo;

import java.util.Calendar;
import java.util.Date;

public class SceneTimePicker extends SceneControl implements ITouchable {
	private OnTimePickerListener listener;	
	private Date currentTime;
	
	//This class can identify the interface Touch. It needs a touchInfo.
	private TouchInfo touchInfo = new TouchInfo();
	private boolean isTouched = false;	

	//template to draw almost in all the components
	private SceneTemplate drawHelper;
	
	/**
	 * Layout values in unscaled pixels, measured from the control's left and top edges.
	 */
	private int marginX = 45;
	private int hoursBarTopMargin = 90, minutesBarTopMargin = 210;
	private int barWidth = 600, barHeight = 70;
	/**
	 * Positions are 1-based cell indexes. Hour cell n shows hour n, and minute cell n shows
	 * (n-1)*5 minutes.
	 */
	private int selectedHour = 3;
	private int selectedMinute = 5;
	/**
	 * Widens each bar's vertical hit band by 5 pixels above and below.
	 */
	private int touchMargin = 5;
	private int dx;
	private TimeRange selectedTimeRange = TimeRange.AM;
	/**
	 * These rectangles are filled in by draw; before the first draw they are empty and contain no
	 * point.
	 */
	private Rect amBounds = new Rect();
	private Rect pmBounds = new Rect();
	private Rect okButtonBounds = new Rect();
	
	private Bitmap amBmp = ImageLibrary.INSTANCE.getImage(R.drawable.am);
	private Bitmap amSelectedBmp = ImageLibrary.INSTANCE.getImage(R.drawable.am_select);
	private Bitmap pmBmp = ImageLibrary.INSTANCE.getImage(R.drawable.pm);
	private Bitmap pmSelectedBmp = ImageLibrary.INSTANCE.getImage(R.drawable.pm_select);
			
	private SceneTextFont textFont;
	private SceneTextFont labelFont;
	/**
	 * Set on press inside Ok; the picker hides only if the release is also inside Ok.
	 */
	private boolean isButtonOkTouched = false;

	//color scheme	
	private int barBackgroundColor = 0xff666666;
	private int barStrokeColor = 0xffcccccc;
	private int barSelectedBackground = 0xff70a965;
	private int numberColor= 0xffbbbbbb;
	private int numberSelectedColor= 0xffffffff;
	private int separatorLineColor= 0xffcccccc;
	private int buttonBackground= 0x20ffffff;
	private int buttonBackgroundTouched= 0xff70a965;
		
	//time range: morning or evening
	private enum TimeRange{AM, PM};
	
	public SceneTimePicker(){																				
		touchInfo.action = TouchAction.NONE;
		
		drawHelper = new SceneTemplate();
		
		textFont = new SceneTextFont();
		textFont.initialize(CustomTypeFace.getSegoeLightTypeface(), 26, 0xff444444, Layout.Alignment.ALIGN_CENTER, true);
		
		labelFont = new SceneTextFont();
		labelFont.initialize(CustomTypeFace.getSegoeCondensedTypeface(), 21, 0xffdddddd, Layout.Alignment.ALIGN_NORMAL, false);
		
		// 600 / 12 gives cells 50 pixels wide.
		dx = barWidth / 12; //the control can show only 12 hours or 12 minutes each 5.
	}			
				
	public void setOnTimePickerListener(OnTimePickerListener listener){
		this.listener = listener;
	}
	
	@Override
	public boolean isTouched(){
		return isTouched;
	}
		
	@Override
	protected void draw(Canvas canvas){				
		int i, left, top;
		
		//Draw a black rectangle with left rounded corners
		drawHelper.drawNinePatch(canvas, getBounds(), ImageLibrary.INSTANCE.getNinePatch(R.drawable.popup_black_left));
		
		//AM / PM bounds
		left = getRight() - 230;
		top = getTop() + 20;		
		amBounds.set(left, top, left + 100, top + 50);
		pmBounds.set(left + 110, top, left + 210, top + 50);
		
		//AM / PM
		if (selectedTimeRange == TimeRange.AM){
			canvas.drawBitmap(amSelectedBmp, amBounds.left, amBounds.top, null);
			canvas.drawBitmap(pmBmp, pmBounds.left, pmBounds.top, null);			
		}
		else{
			canvas.drawBitmap(amBmp, amBounds.left, amBounds.top, null);
			canvas.drawBitmap(pmSelectedBmp, pmBounds.left, pmBounds.top, null);
		}
		
		//Draw the Ok button
		okButtonBounds.set(getBounds().centerX() - 70, getBottom() - 65, getBounds().centerX() + 70, getBottom() - 20);
		int buttonColor = (isButtonOkTouched) ? buttonBackgroundTouched : buttonBackground;
		drawHelper.drawRoundRect(canvas, okButtonBounds, 0xffaaaaaa, buttonColor);
		
		textFont.setTextSize(22);
		textFont.setTextColor(0xffdddddd);
		drawHelper.drawText(canvas, "Ok", okButtonBounds.left, okButtonBounds.top + 4, okButtonBounds.width(), 30, textFont);
				
		//Hours bar
		left = getLeft() + marginX;
		top =  getTop() + hoursBarTopMargin;

		labelFont.setTextSize(21);
		drawHelper.drawText(canvas, "Hours", left, top - 30, 100, 25, labelFont);
		drawHelper.drawRectangle(canvas, left, top, left + barWidth, top + barHeight, barStrokeColor, barBackgroundColor);				
		
		// Eleven separators split the bar into twelve cells.
		for(i = 1; i < 12; i++){
			left += dx;
			drawHelper.drawLine(canvas, left, top, left, top + barHeight, separatorLineColor);			
		}
		
		textFont.setTextSize(26);
		left = getLeft() + marginX;
		
		// Cell i spans left + (i-1)*dx, and its label is the position itself.
		for(i = 1; i <= 12; i++){
			if (i == selectedHour){				
				drawHelper.drawRectangle(canvas, left, top, left + dx, top + barHeight, barSelectedBackground, barSelectedBackground);								
			}

			int color = numberColor; //gray 
			if (i == selectedHour) color = numberSelectedColor; //white
			textFont.setTextColor(color);
			drawHelper.drawText(canvas, String.valueOf(i), left, top + 18, dx, barHeight, textFont);					

			left += dx;
		}
		
		//Minutes bar
		top = getTop() + minutesBarTopMargin;
		left = getLeft() + marginX;

		drawHelper.drawText(canvas, "Minutes", left, top - 30, 100, 25, labelFont);
		drawHelper.drawRectangle(canvas, left, top, left + barWidth, top + barHeight, barStrokeColor, barBackgroundColor);				

		for(i = 1; i < 12; i++){
			left += dx;
			drawHelper.drawLine(canvas, left, top, left, top + barHeight, separatorLineColor);			
		}
				
		left = getLeft() + marginX;
		int minutes = 0;
		
		for(i = 1; i <= 12; i++){
			if (i == selectedMinute){				
				drawHelper.drawRectangle(canvas, left, top, left + dx, top + barHeight, barSelectedBackground, barSelectedBackground);								
			}

			int color = numberColor; //gray 
			if (i == selectedMinute) color = numberSelectedColor; //white
			textFont.setTextColor(color);
			
			String text = String.valueOf(minutes);
			// Labels run 0 to 55 in steps of 5, with 0 and 5 padded to two digits.
			if (minutes == 0) text = "00";
			else if (minutes == 5) text = "05";
			drawHelper.drawText(canvas, text, left, top + 18, dx, barHeight, textFont);					

			left += dx;
			minutes += 5;
		}		
	}		
		
	@Override
	protected void touchUp(int xUp, int yUp) {
		isTouched = false;
		
		if (isButtonOkTouched){
			if (okButtonBounds.contains(xUp, yUp))
				setVisible(false);
		}
		
		isButtonOkTouched = false;
		invalidate();
	}
	
	@Override
	protected void touchCancel(int x, int y){
		isTouched = false;
		isButtonOkTouched = false;
		invalidate();
	}	
	
	@Override
	protected void touchDown(int xDown, int yDown) {						
		isTouched = true;
		
		touchInfo.action = TouchAction.CLICK;
		touchInfo.xDown = xDown;
		touchInfo.yDown = yDown;	    		

		// AM/PM and Ok are tested before the bars, so they win where areas overlap. For a bar, x =
		// getLeft()+45+120 gives 120/50 = 2, which selects position 3.
		if (amBounds.contains(xDown, yDown))
			selectedTimeRange = TimeRange.AM;
		else if(pmBounds.contains(xDown, yDown))
			selectedTimeRange = TimeRange.PM;
		else if (okButtonBounds.contains(xDown, yDown))
			isButtonOkTouched = true;
		else if(yDown >= getTop() + hoursBarTopMargin - touchMargin && yDown <= getTop() + hoursBarTopMargin + barHeight + touchMargin)
			selectedHour = ((xDown - getLeft() - marginX) / dx) + 1;
		else if(yDown >= getTop() + minutesBarTopMargin - touchMargin && yDown <= getTop() + minutesBarTopMargin + barHeight + touchMargin)
			selectedMinute = ((xDown - getLeft() - marginX) / dx) + 1;			
	
		// Runs on every press, including presses on Ok or outside any bar, so the listener fires
		// each time.
		this.calculateCurrentTime();		
		invalidate();				
	}

	@Override
	protected void touchMove(int xMove, int yMove) {		
		// Once the finger has moved more than 25 pixels horizontally, the action stays
		// DRAG_HORIZONTAL until the next touchDown sets CLICK. Later moves keep updating even back
		// near the start point.
		if (Math.abs(xMove - touchInfo.xDown) > 25 || touchInfo.action == TouchAction.DRAG_HORIZONTAL){
			//the user is sliding over a list or is actually sliding				
			touchInfo.action = TouchAction.DRAG_HORIZONTAL;
			
		    if(yMove >= getTop() + hoursBarTopMargin - touchMargin && yMove <= getTop() + hoursBarTopMargin + barHeight + touchMargin)
		    	selectedHour = Math.max(1, Math.min(12, ((xMove - getLeft() - marginX) / dx) + 1));
		    else if(yMove >= getTop() + minutesBarTopMargin - touchMargin && yMove <= getTop() + minutesBarTopMargin + barHeight + touchMargin)
		    	selectedMinute = Math.max(1, Math.min(12, ((xMove - getLeft() - marginX) / dx) + 1));
		    
		    this.calculateCurrentTime();		    		
		    
			invalidate();
		}		
	}	
	
	private int getPositionByMinute(int currentMinute){
		int position = 0;
		// Rounds up to the next five-minute cell. For example, 0 gives 1, 7 gives 1+1+1 = 3 (10
		// minutes), and 58 gives 13, an overflow that setCurrentTime folds back.
		int quotient = currentMinute / 5;
		int rest = currentMinute % 5;
		position = quotient + 1;
		if (rest !=0) position++;
		return position;
	}
	
	private int getHourByPosition(int position){
		return position;
	}
	
	private int getMinuteByPosition(int position){
		// Position 4 gives 15 minutes.
		return (position - 1) * 5;
	}	
	
	/**
	 * 13 to 23 become 1 to 11, and hour 0 (12 AM) becomes 12.
	 */
	private int getPositionByHour(int hour){
		if (hour > 12) hour -= 12;
		if (hour == 0) hour = 12;
		return hour;
	}
	
	/*
	 * set the hour according to the current time and range the selection AM / PM
	 */	
	public void setCurrentTime(Date currentTime){
		// Times with equal hour and minute are ignored, whatever their dates. This path never
		// notifies the listener.
		if(isSameTime(this.currentTime, currentTime)) return;
		
		this.currentTime = currentTime;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
				
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		
		// Hour 12 counts as PM here.
		if (hour >= 12) selectedTimeRange= TimeRange.PM;
		else selectedTimeRange = TimeRange.AM;
		
		selectedHour = getPositionByHour(hour);
		
		int minutes = calendar.get(Calendar.MINUTE);
		selectedMinute = getPositionByMinute(minutes);
		
		// Rounding reached 60 minutes, so the hour advances, and reaching 12 flips AM/PM. For
		// example, 11:58 AM becomes position 12 PM with minute position 1.
		if (selectedMinute > 12){
			selectedMinute = 1;
			selectedHour++;
			// For example, 12:58 PM maps to position 12 and then 13, which wraps to 1 and stays
			// PM, giving 1:00 PM.
			if (selectedHour > 12)
				selectedHour = 1;
			else if (selectedHour == 12){
				if (selectedTimeRange == TimeRange.PM) selectedTimeRange = TimeRange.AM;
				else selectedTimeRange = TimeRange.PM;
			}
		}
	}
	
	/**
	 * With PM, 12 is added to the position, so hour position 3 and minute position 4 give 15:15.
	 * Position 12 counts as 0, so 12 AM is 0:00 and 12 PM is 12:00.
	 */
	private void calculateCurrentTime(){
		// Modulo 12 turns position 12 into hour 0 before the PM offset is added.
		int hour = getHourByPosition(selectedHour) % 12;
		if (selectedTimeRange == TimeRange.PM) hour += 12;
		int minutes = getMinuteByPosition(selectedMinute);
		
		currentTime = getTime(hour, minutes);		
		sendTimeChanged(currentTime);
	}
	
	/**
	 * Compares only hour of day and minute in the default time zone; dates and seconds are
	 * ignored. Two nulls are equal; one null is not.
	 */
	public static boolean isSameTime(Date d1, Date d2){
		if (d1 == null && d2 == null) return true;
		if ((d1 != null && d2 == null) || (d2 != null && d1 == null)) return false;
		
		Calendar calendar = Calendar.getInstance();
		
		calendar.setTime(d1);
		int hour1 = calendar.get(Calendar.HOUR_OF_DAY);				
		int minute1 = calendar.get(Calendar.MINUTE);
		
		calendar.setTime(d2);
		int hour2 = calendar.get(Calendar.HOUR_OF_DAY);		
		int minute2 = calendar.get(Calendar.MINUTE);		
		
		if (minute1 !=minute2 || hour1 != hour2)
			return false;
		else			
			return true;
	}
	
	/*
	 * Get a valid date time by a given hour and minute
	 */	
	public static Date getTime(int hour, int minute){
		Calendar calendar = Calendar.getInstance();
		// Only hour and minute carry meaning: the date fields are set to zero and left for the
		// lenient calendar to roll. Milliseconds are not cleared, so compare results with
		// isSameTime.
		calendar.set(0, 0, 0, hour, minute, 0);
		return calendar.getTime();
	}	
	
	private void sendTimeChanged(Date currentTime){
		if (listener != null)
			listener.onTimeChanged(this, currentTime);
	}	

	@Override
	public TouchInfo getTouchInfo(){
		// Sets HANDLED while visible and NONE otherwise, replacing whatever action touchDown or
		// touchMove stored.
		if (this.isVisible())
			touchInfo.action = TouchAction.HANDLED;
		else
			touchInfo.action = TouchAction.NONE;	
		
		return touchInfo;
	}			
	
}
