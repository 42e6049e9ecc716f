/*
 * Draws the cards of a paged list in which each item wraps either a scheduled service or a sold
 * bonus, choosing the layout in drawItem by the type of the wrapped object. Every drawing routine
 * shares two mutable fonts and three reusable rectangles. Each routine therefore sets the size and
 * colour it needs before every text draw, and sets bounds before deriving the button rectangles
 * from it. updateHotAreas registers the same button rectangles as click regions. The areaClickId
 * recorded on a selected item then decides which button is painted as pressed.
 */
package icg.android.document.productSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout.Alignment;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.controls.template.TemplateBase;
import icg.android.controls.template.TemplateFont;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.bonus.BonusSold;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Date;
import java.util.Calendar;

public class ServiceViewer extends PageViewer {
	
	/**
	 * Shared by every draw call and mutated in place, so any size, colour or alignment left by the
	 * previous text survives until it is set again.
	 */
	private TemplateFont normalFont;
	/**
	 * Starts left-aligned in grey; used for names, dates and seller text, with bold toggled on and
	 * off around the headline text.
	 */
	private TemplateFont lightFont;
	/**
	 * Check icon drawn on a service card only when the service is charged.
	 */
	private Bitmap invoicedBitmap;
	/**
	 * When true, an item without data is filled dark instead of being outlined as a light
	 * placeholder.
	 */
	private boolean hideEmptyButtons;
	/**
	 * Once set, every schedule service that is not read-only gets the black-style layout painted
	 * before its regular card.
	 */
	private boolean blackStyled;
	/**
	 * Reused on each draw to pull the month out of a service start date, which avoids allocating a
	 * calendar per item.
	 */
	private Calendar calendar;
	/**
	 * Added to most scaled text sizes: 0 in landscape, 5 otherwise.
	 */
	private int extraTextSize;
	
	public ServiceViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		normalFont = new TemplateFont(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(20), Color.WHITE,  Alignment.ALIGN_CENTER, false);
		lightFont = new TemplateFont(CustomTypeFace.getSegoeLightTypeface(), ScreenHelper.getScaled(20), 0xff555555, Alignment.ALIGN_NORMAL, false);		
		invoicedBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.check_big); //icon of "invoiced" schedule service
		
		hideEmptyButtons = false;		
		blackStyled = false;
		
		drawHelper = new TemplateBase();
		calendar = Calendar.getInstance();
		
		this.setSelectionMode(SelectionMode.SINGLE);
		// In portrait this gives 5, so the base font size becomes 29 instead of 24.
		extraTextSize = ScreenHelper.isHorizontal ? 0 : 5;
		this.setFontSize(24 + extraTextSize);
	}
	
	public void setHideEmptyButtons(boolean hide) {
		hideEmptyButtons = hide;
	}
	
	/**
	 * Only sets the flag, and nothing in this class clears it, so the style stays on for the life
	 * of the view.
	 */
	public void setBlackStyle() {
		blackStyled = true;
	}
	
	@Override
	protected void drawItem(Canvas canvas, PVPItem item) {

		// Items without a data context draw nothing at all.
		if (item.hasDataContex()) {
			// Assumes every data context is a ServiceViewerItemWrapper; any other type throws
			// ClassCastException here.
			ServiceViewerItemWrapper wrapper = (ServiceViewerItemWrapper) item.getDataContext();

			if (wrapper.getDataContext() instanceof ScheduleService) {
				ScheduleService ss = (ScheduleService) wrapper.getDataContext();
				
				// A state value of 10 counts as read-only here, and read-only services skip the
				// black-style pass.
				boolean isReadOnly = ss.state == 10;
				
				// The black-style pass is painted first, and the regular schedule card is then
				// drawn over the same item.
				if (blackStyled && !isReadOnly) {
					drawBlackStyle(canvas, item);
				}
				drawScheduleService(canvas, item, ss);
				
			}
			else if (wrapper.getDataContext() instanceof BonusSold){

				BonusSold bs = (BonusSold) wrapper.getDataContext();
				drawBonusSold(canvas, item, bs);
			}
		}
	}

	/**
	 * Click-region ids that are compared against item.areaClickId to tell which button of a card
	 * was hit.
	 */
	public static final int BUTTON_AREA = 1002;
	public static final int BUTTON2_AREA = 1004;
	public static final int DATE_AREA = 1003;

	private TemplateBase drawHelper;

	/**
	 * The flat patch marks an idle button, the green patch a selected one, and the red patch the
	 * deny button in the black style.
	 */
	private NinePatchDrawable flatButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(),R.drawable.button_flat2);
	private NinePatchDrawable selectedButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(),R.drawable.button_flat_green);
	private NinePatchDrawable denyButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(),R.drawable.button_flat_red);
	/**
	 * Reused across items rather than allocated per draw. Each routine overwrites them, so their
	 * values are only valid within the current draw.
	 */
	private Rect buttonBounds = new Rect();
	private Rect button2Bounds = new Rect();
	private Rect bounds = new Rect();

	/**
	 * Lays out a bonus card with a coloured panel on the left holding the remaining units, the
	 * bonus name and sale date, the expiration date, and two buttons on the right. The top button
	 * reads Plan, or shows an expired label instead. The lower button reads More info, and each
	 * button is highlighted only for its own click area.
	 */
	private void drawBonusSold(Canvas canvas, PVPItem item, BonusSold bonusSold) {
		boolean mainIsSelected = false;
		boolean isSelected = false;
		
		// The two flags are exclusive: BUTTON_AREA highlights the lower More info button and
		// BUTTON2_AREA highlights the Plan button.
		if (item.isSelected && (item.areaClickId == BUTTON_AREA)) {
			mainIsSelected = true;
		} 
		else if (item.isSelected && (item.areaClickId == BUTTON2_AREA))
			isSelected = true;	
		
		boolean expiredBonusSold = bonusSold.isExpired();
		
		// Moves the origin to the item and clips to its size, so all later coordinates are
		// item-local; the restore at the end undoes both.
		canvas.save();
		canvas.translate(item.getPosition().x, item.getPosition().y);
		canvas.clipRect(0, 0, item.getBounds().width(), item.getBounds().height());

		// The card is inset by 2 scaled pixels on each side and by 5 at the top and bottom.
		bounds.set(ScreenHelper.getScaled(2), ScreenHelper.getScaled(5), item.getBounds().width() - ScreenHelper.getScaled(2), item.getBounds().height() - ScreenHelper.getScaled(5));
		drawHelper.drawRectangle(canvas, bounds, 0xffcdcdcd, Color.WHITE);		
		// The left panel uses the canceled colour for an expired bonus and the pending colour
		// otherwise.
		drawHelper.drawRectangle(canvas, bounds.left + ScreenHelper.getScaled(5), bounds.top + ScreenHelper.getScaled(5), bounds.left + ScreenHelper.getScaled(110), bounds.bottom - ScreenHelper.getScaled(5), 0xff777777, ServiceState.getColor(expiredBonusSold ? ServiceState.CANCELED : ServiceState.PENDING));
		
		
		// The vertical offset accumulates down the panel: at a scale of 1 in landscape the units
		// number sits at 15, and the label below it at 15 + 30 + 5 = 50.
		int offset = ScreenHelper.getScaled(15);
		normalFont.setTextColor(Color.BLACK);
		normalFont.setTextSize(ScreenHelper.getScaled(30 + extraTextSize));
		String availableUnits = Integer.toString(bonusSold.getBonusAvailableUnits());
		drawHelper.drawText(canvas, availableUnits, bounds.left + ScreenHelper.getScaled(5), bounds.top + offset, ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
		
		offset += normalFont.getTextSize() + ScreenHelper.getScaled(5);
		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		drawHelper.drawText(canvas, MsgCloud.getMessage("Units"), bounds.left + ScreenHelper.getScaled(5), bounds.top + offset, ScreenHelper.getScaled(100), ScreenHelper.getScaled(30), normalFont);

		//name
		lightFont.setBold(true);
		lightFont.setTextSize(fontSize);
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = 0.75f;
		
		// The name box is the item width minus 280 scaled pixels, and the name is ellipsized to
		// fit that width.
		int spaceRequired = ScreenHelper.getScaled(280);
		int textHeight = ScreenHelper.getScaled(35);
		drawHelper.drawTextEllipsize(canvas, bonusSold.getBonusName(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(8), itemWidth - spaceRequired, textHeight, lightFont);
		lightFont.setBold(false);

		//sale date
		lightFont.setTextSize(ScreenHelper.getScaled(18));
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = 0.75f;
		
		// The date lines get a narrower box, the item width minus 390 scaled pixels.
		spaceRequired = ScreenHelper.getScaled(390);
		textHeight = ScreenHelper.getScaled(22);
		drawHelper.drawText(canvas, MsgCloud.getMessage("Date") + ": " + bonusSold.getBonusSaleDate(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(35), itemWidth - spaceRequired, textHeight, lightFont);
		lightFont.setBold(false);
		
		//expiration date
		lightFont.setTextSize(ScreenHelper.getScaled(18));
		// An expired bonus shows its expiration date in bold dark red, and a live bonus shows it
		// in the normal grey.
		lightFont.setBold(expiredBonusSold);
		lightFont.setTextColor(expiredBonusSold ? 0xff7e0000 : 0xff555555);
		lightFont.spacing = 0.75f;
		
		spaceRequired = ScreenHelper.getScaled(390);
		textHeight = ScreenHelper.getScaled(22);
	
		// Landscape fits the label and the date on one line; portrait splits them over two lines,
		// 22 scaled pixels apart.
		if (ScreenHelper.isHorizontal) {
			drawHelper.drawText(canvas, MsgCloud.getMessage("ExpirationDate") + ": " + bonusSold.getBonusExpirationDate(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(57), itemWidth - spaceRequired, textHeight, lightFont);
		}
		else {
			drawHelper.drawText(canvas, MsgCloud.getMessage("ExpirationDate") + ":", bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(57), itemWidth - spaceRequired, textHeight, lightFont);
			drawHelper.drawText(canvas, bonusSold.getBonusExpirationDate().toString(), bounds.left + ScreenHelper.getScaled(120), bounds.top + ScreenHelper.getScaled(79), itemWidth - spaceRequired, textHeight, lightFont);
		}
		
		//SELECT BUTTON
		int textSize = ScreenHelper.getScaled(40);
		int buttonHeight = ScreenHelper.getScaled(expiredBonusSold ? 45 : 40);
		
		// Both helpers read bounds, so they must run after bounds is set at the top of this
		// method.
		setButtonBounds();
		setButton2Bounds();
		
		// Portrait example: button2 would span top+10 to top+85, but it is cut to end at top+70.
		// The lower button is moved from top+50 down to top+70, so the two buttons meet without
		// overlapping.
		if (!ScreenHelper.isHorizontal) { 
			buttonBounds.top += ScreenHelper.getScaled(20);
			textSize = ScreenHelper.getScaled(20);
			buttonHeight = ScreenHelper.getScaled(expiredBonusSold ? 35 : 30);
			button2Bounds.bottom = button2Bounds.top + ScreenHelper.getScaled(60);
		}		
		
		// An expired bonus gets a canceled-coloured box in place of the Plan button. Its label
		// shrinks from 18 to 15 (plus extraTextSize) when it is wider than 130 scaled pixels.
		if (expiredBonusSold) {
			drawHelper.drawRectangle(canvas,  button2Bounds.left, button2Bounds.top, button2Bounds.right, button2Bounds.bottom, 0xff888888, ServiceState.getColor(ServiceState.CANCELED));

			normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
			normalFont.setTextColor(ServiceState.getFontColor(ServiceState.CANCELED));
			String info = MsgCloud.getMessage("ExpiredBonus"); 
			if (drawHelper.getTextWidth(info, normalFont) > ScreenHelper.getScaled(130))
				normalFont.setTextSize(ScreenHelper.getScaled(15 + extraTextSize));
			drawHelper.drawText(canvas, info, button2Bounds.left, button2Bounds.top + ScreenHelper.getScaled(3), ScreenHelper.getScaled(130), buttonHeight, normalFont);
		}
		else {		
			// Only a selection made through BUTTON2_AREA turns the Plan button green.
			if (isSelected)
				drawHelper.drawNinePatch(canvas, button2Bounds, selectedButtonBitmap);
			else
				drawHelper.drawNinePatch(canvas, button2Bounds, flatButtonBitmap);

			normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
			normalFont.setTextColor(isSelected ? Color.WHITE : 0xff555555);
			normalFont.setAlignment(Alignment.ALIGN_CENTER);
			int offsetY = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 6 : 15);
			drawHelper.drawText(canvas, MsgCloud.getMessage("Plan").toUpperCase(), button2Bounds.left, button2Bounds.top + offsetY, button2Bounds.width(), buttonHeight, normalFont);
		}

		// The More info button is drawn for every bonus, whether or not it has expired.
		if (mainIsSelected)
			drawHelper.drawNinePatch(canvas, buttonBounds, selectedButtonBitmap);
		else
			drawHelper.drawNinePatch(canvas, buttonBounds, flatButtonBitmap);

		normalFont.setTextSize(ScreenHelper.getScaled(14 + extraTextSize));
		normalFont.setTextColor(mainIsSelected ? Color.WHITE : 0xff555555);
		normalFont.setAlignment(Alignment.ALIGN_CENTER);
		int offsetY = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 6 : 15);
		drawHelper.drawText(canvas, MsgCloud.getMessage("MoreInfo").toUpperCase(), buttonBounds.left, buttonBounds.top + offsetY, buttonBounds.width(), textSize, normalFont);


		canvas.restore();
	}

	/**
	 * Lays out a service card with a state-coloured date panel showing the weekday, day, and month
	 * and year. It also draws the start time, the charged icon, product and seller, a state badge
	 * and one action button, whose label depends on the state. Returns after the background alone
	 * when there is no service or no start date.
	 */
	private void drawScheduleService(Canvas canvas, PVPItem item, ScheduleService ss) {

		canvas.save();
		canvas.translate(item.getPosition().x, item.getPosition().y);
		canvas.clipRect(0, 0, item.getBounds().width(), item.getBounds().height());
		
		bounds.set(ScreenHelper.getScaled(2), ScreenHelper.getScaled(5), item.getBounds().width() - ScreenHelper.getScaled(2), item.getBounds().height() - ScreenHelper.getScaled(5));
		
		int color = Color.WHITE;
		
		boolean mainIsSelected = false;
		
		// A selection through either button marks the action button as pressed. A selection
		// anywhere else on the card tints the whole card light blue instead.
		if (item.isSelected && (item.areaClickId == BUTTON_AREA || item.areaClickId == BUTTON2_AREA)) {
			mainIsSelected = true;
		} 
		else
			color = (item.isSelected) ? 0xffe6f3ff : Color.WHITE;

		// Empty items get either a light outline or a dark fill, depending on hideEmptyButtons.
		if (!item.hasDataContex()) {
			if (!hideEmptyButtons)
				drawHelper.drawRectangle(canvas, bounds, 0xffdddddd, 0);
			else {
				bounds.set(item.getBounds().left + ScreenHelper.getScaled(1), item.getBounds().top + ScreenHelper.getScaled(3), item.getBounds().right, item.getBounds().bottom - ScreenHelper.getScaled(2));
				drawHelper.drawRectangle(canvas, bounds, 0xff333333, 0xff333333);
			}
		} 
		else {			
			drawHelper.drawRectangle(canvas, bounds, 0xffcdcdcd, color);		
		}

		int x = bounds.left;
		int y = bounds.top;
		int x2 = bounds.right;
		int y2 = bounds.bottom;

		// Without a start date there is no date panel to draw, so the canvas is restored and only
		// the background remains.
		if (ss == null || ss.getStartDate() == null) {
			canvas.restore();
			return;
		}

		drawHelper.drawRectangle(canvas, x + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(5), x + ScreenHelper.getScaled(110), y2 - ScreenHelper.getScaled(5), 0xff777777, ServiceState.getColor(ss.state));
		
		Date date = ss.getStartDate();
		String day = (date != null) ? DateUtils.GetDayOfWeekAsString(date) : "";

		normalFont.setTextColor(Color.BLACK);
		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		// Each text row has one offset for landscape and a larger one for portrait, because
		// portrait text is 5 points larger.
		int offsetIni = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : 17);
		drawHelper.drawText(canvas, day, x + ScreenHelper.getScaled(5), y + offsetIni, ScreenHelper.getScaled(100), ScreenHelper.getScaled(30), normalFont);

		normalFont.setTextSize(ScreenHelper.getScaled(30 + extraTextSize));
		String number = (date != null) ? DateUtils.getDateAsString(date, "dd") : "";
		
		offsetIni = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 39);
		drawHelper.drawText(canvas, number, x + ScreenHelper.getScaled(5), y + offsetIni, ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));

		// Calendar.MONTH is zero-based, hence the +1: a March date yields 2, which becomes 3
		// before the short month name is looked up.
		calendar.setTime(date);
		String year = (date != null) ? DateUtils.getDateAsString(date, "yyyy") : "";
		String month = (date != null) ? DateUtils.getMonthStrShort(calendar.get(Calendar.MONTH) + 1) : "";
		offsetIni = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 56 : 78);
		drawHelper.drawText(canvas, month + " " + year, x + ScreenHelper.getScaled(5), y + offsetIni, ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		// A missing start time is shown as 00:00 rather than being left blank.
		String time = ss.startTime != null ? DateUtils.getTimeLocalized(ss.startTime) : "00:00";
		normalFont.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
		normalFont.setTextColor(0xff555555);
		int offsetX = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 110 : 105);
		drawHelper.drawText(canvas, time, x + offsetX, y + ScreenHelper.getScaled(8), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
		
		if (ss.isCharged)
			drawHelper.drawScaledImage(canvas, x + ScreenHelper.getScaled(140), y + ScreenHelper.getScaled(45), ScreenHelper.getScaled(35), invoicedBitmap, 0xff);

		//product
		lightFont.setBold(true);
		lightFont.setTextSize(fontSize);
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = 0.75f;
		
		offsetX = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 210 : 200);
		int spaceRequired = ScreenHelper.getScaled(390);
		int textHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 70);
		// productName must be non-null. Names longer than 52 characters are cut to 50 and given
		// "..", so a 60-character name becomes 52 characters, while names of 51 or 52 characters
		// stay as they are.
		String productName = ss.productName;
		if (productName.length() > 52)
			productName = productName.substring(0, 50) + "..";
		
		drawHelper.drawText(canvas, productName, x + offsetX, y + ScreenHelper.getScaled(8), itemWidth - spaceRequired, textHeight, lightFont);
		lightFont.setBold(false);

		//seller
		offsetIni = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 57 : 87);
		drawHelper.drawText(canvas, ss.sellerName, x + offsetX, y + offsetIni, ScreenHelper.getScaled(400), ScreenHelper.getScaled(60), lightFont);

		// The state badge is anchored to the right edge and is 140 scaled pixels wide in landscape
		// or 172 in portrait, ending 10 short of the edge.
		int size = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 140 : 172);
		drawHelper.drawRectangle(canvas, x2 - size, y + ScreenHelper.getScaled(10), x2 - ScreenHelper.getScaled(10), y + ScreenHelper.getScaled(45), 0xff888888, ServiceState.getColor(ss.state));

		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		normalFont.setTextColor(ServiceState.getFontColor(ss.state));
		
		String state = ServiceState.getStateDescripton(ss.state);
		offsetX = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 140 : 151);
		offsetIni = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 11);
		
		// A description wider than 130 scaled pixels drops to the smaller size and moves down 3
		// pixels to stay vertically centred.
		if (drawHelper.getTextWidth(state, normalFont) > ScreenHelper.getScaled(130)) {
			normalFont.setTextSize(ScreenHelper.getScaled(15 + extraTextSize));
			offsetIni += ScreenHelper.getScaled(3);
		}
		drawHelper.drawText(canvas, state, x2 - offsetX, y + offsetIni, ScreenHelper.getScaled(130), ScreenHelper.getScaled(45), normalFont);

		// Only used for state 1, to choose between the Start and Replan labels.
		boolean currentDate = DateUtils.isSameDate(DateUtils.getCurrentDate(), ss.getStartDate());
		
		//button
		setButtonBounds();

		if (mainIsSelected)
			drawHelper.drawNinePatch(canvas, buttonBounds, selectedButtonBitmap);
		else
			drawHelper.drawNinePatch(canvas, buttonBounds, flatButtonBitmap);

		normalFont.setTextSize(ScreenHelper.getScaled(18 + extraTextSize));
		// mainIsSelected also covers BUTTON2_AREA, and in that case the button is green but its
		// text stays grey; only a BUTTON_AREA hit gives white text.
		normalFont.setTextColor(mainIsSelected && item.areaClickId != BUTTON2_AREA ? Color.WHITE : 0xff555555);
		normalFont.setAlignment(Alignment.ALIGN_CENTER);
		
		offsetIni = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 6 : 21);
		// State 1 shows Start on the service date and Replan on any other day. 2 shows Finalize, 3
		// Repeat and 10 Ok. State 8 leaves the button without text, and any other state shows
		// Replan.
		switch (ss.state) {
			case 1:
				String start = (currentDate) ? MsgCloud.getMessage("Start").toUpperCase() : MsgCloud.getMessage("Replan").toUpperCase();
				drawHelper.drawText(canvas, start, buttonBounds.left, buttonBounds.top + offsetIni, buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
				break;
			case 2:
				drawHelper.drawText(canvas, MsgCloud.getMessage("Finalize").toUpperCase(), buttonBounds.left, buttonBounds.top + offsetIni, buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
				break;
			case 3:
				drawHelper.drawText(canvas, MsgCloud.getMessage("Repeat").toUpperCase(), buttonBounds.left, buttonBounds.top + offsetIni, buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
				break;	
			case 8:
				break;
			case 10:
				drawHelper.drawText(canvas, MsgCloud.getMessage("Ok").toUpperCase(), buttonBounds.left, buttonBounds.top + offsetIni, buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
				break;	
			default:
				drawHelper.drawText(canvas, MsgCloud.getMessage("Replan").toUpperCase(), buttonBounds.left, buttonBounds.top + offsetIni, buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
				break;
		}

		// This outline follows the service's own isSelected flag, which is separate from the item
		// selection handled above.
		if (ss.isSelected)
			drawHelper.drawRectangle(canvas, x + ScreenHelper.getScaled(1), y + ScreenHelper.getScaled(1), x2 - ScreenHelper.getScaled(1), y2 - ScreenHelper.getScaled(1), 0xff70a965, 0);

		canvas.restore();
	}

	/**
	 * Draws the alternative layout straight at item.getBounds() coordinates without translating
	 * the canvas, unlike the other two routines. It overwrites bounds and buttonBounds, which
	 * drawScheduleService sets again before using them.
	 */
	private void drawBlackStyle(Canvas canvas, PVPItem item) {
		int color = Color.WHITE;

		bounds.set(item.getBounds().left + ScreenHelper.getScaled(2), item.getBounds().top + ScreenHelper.getScaled(4), item.getBounds().right - ScreenHelper.getScaled(2), item.getBounds().bottom - ScreenHelper.getScaled(4));

		// Either button area counts as a selection here; it only affects the text colour of the
		// deny button.
		boolean mainIsSelected = item.isSelected && (item.areaClickId == BUTTON_AREA || item.areaClickId == BUTTON2_AREA);

		if (!item.hasDataContex()) {
			if (!hideEmptyButtons)
				drawHelper.drawRectangle(canvas, bounds, 0xffdddddd, 0);
			else {
				bounds.set(item.getBounds().left + ScreenHelper.getScaled(1), item.getBounds().top + ScreenHelper.getScaled(3), item.getBounds().right, item.getBounds().bottom - ScreenHelper.getScaled(2));
				drawHelper.drawRectangle(canvas, bounds, 0xff333333, 0xff333333);
			}
		} 
		else {			
			drawHelper.drawRectangle(canvas, bounds, 0xffcdcdcd, color);		
		}

		int x = bounds.left;
		int y = bounds.top;
		int x2 = bounds.right;
		int y2 = bounds.bottom;

		// Reads the service again from the wrapper; drawItem calls this method only after
		// confirming the wrapped object is a ScheduleService.
		ScheduleService ss = (ScheduleService) ((ServiceViewerItemWrapper) item.getDataContext()).getDataContext();

		// Unlike drawScheduleService, a null start date does not stop drawing here; the date texts
		// are simply left empty.
		if (ss == null)
			return;

		drawHelper.drawRectangle(canvas, x + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(5), x + ScreenHelper.getScaled(110), y2 - ScreenHelper.getScaled(5), 0xff777777, ServiceState.getColor(ss.state));
		Date date = ss.getStartDate();
		String day = (date != null) ? DateUtils.GetDayOfWeekAsString(date) : "";

		normalFont.setTextColor(Color.BLACK);
		normalFont.setTextSize(ScreenHelper.getScaled(18));
		drawHelper.drawText(canvas, day, x + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(5), ScreenHelper.getScaled(100), ScreenHelper.getScaled(30), normalFont);

		normalFont.setTextSize(ScreenHelper.getScaled(30));
		String number = (date != null) ? DateUtils.getDateAsString(date, "dd") : "";
		drawHelper.drawText(canvas, number, x + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(22), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		normalFont.setTextSize(ScreenHelper.getScaled(18));

		// Month and year come from one date pattern here, rather than from the calendar as in
		// drawScheduleService.
		String monthYear = (date != null) ? DateUtils.getDateAsString(date, "MMM yyyy") : "";			
		drawHelper.drawText(canvas, monthYear, x + ScreenHelper.getScaled(5), y + ScreenHelper.getScaled(56), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);

		String time = ss.startTime != null ? DateUtils.getTimeLocalized(ss.startTime) : "00:00";
		normalFont.setTextSize(ScreenHelper.getScaled(22));
		normalFont.setTextColor(0xff555555);
		drawHelper.drawText(canvas, time, x + ScreenHelper.getScaled(110), y + ScreenHelper.getScaled(8), ScreenHelper.getScaled(100), ScreenHelper.getScaled(40), normalFont);
		
		if (ss.isCharged)
			drawHelper.drawScaledImage(canvas, x + ScreenHelper.getScaled(140), y + ScreenHelper.getScaled(45), ScreenHelper.getScaled(35), invoicedBitmap, 0xff);

		//product
		lightFont.setBold(true);
		lightFont.setTextSize(fontSize);
		lightFont.setTextColor(0xff555555);
		lightFont.spacing = 0.75f;
		// The product name is not truncated in this layout and gets a box only 30 scaled pixels
		// high.
		drawHelper.drawText(canvas, ss.productName, x + ScreenHelper.getScaled(210), y + ScreenHelper.getScaled(8), itemWidth - ScreenHelper.getScaled(390), ScreenHelper.getScaled(30), lightFont);
		lightFont.setBold(false);

		//customer
		drawHelper.drawText(canvas, ss.customerName, x + ScreenHelper.getScaled(210), y + ScreenHelper.getScaled(29), ScreenHelper.getScaled(400), ScreenHelper.getScaled(30), lightFont);

		//seller
		drawHelper.drawText(canvas, ss.sellerName, x + ScreenHelper.getScaled(210), y + ScreenHelper.getScaled(57), ScreenHelper.getScaled(400), ScreenHelper.getScaled(30), lightFont);

		// A selection through BUTTON2_AREA paints the state badge light green instead of the state
		// colour.
		if (item.isSelected && item.areaClickId == BUTTON2_AREA) {
			drawHelper.drawRectangle(canvas, x2 - ScreenHelper.getScaled(140), y + ScreenHelper.getScaled(10), x2 - ScreenHelper.getScaled(10), y + ScreenHelper.getScaled(45), 0xff888888, 0xff99ff99);
		} 
		else
			drawHelper.drawRectangle(canvas, x2 - ScreenHelper.getScaled(140), y + ScreenHelper.getScaled(10), x2 - ScreenHelper.getScaled(10), y + ScreenHelper.getScaled(45), 0xff888888, ServiceState.getColor(ss.state));

		normalFont.setTextSize(ScreenHelper.getScaled(18));
		normalFont.setTextColor(ServiceState.getFontColor(ss.state));
		String state = ServiceState.getStateDescripton(ss.state);
		drawHelper.drawText(canvas, state, x2 - ScreenHelper.getScaled(140), y + ScreenHelper.getScaled(16), ScreenHelper.getScaled(130), ScreenHelper.getScaled(45), normalFont);
		
		//button
		int boxHeight = ScreenHelper.getScaled(50);
		// Set directly to the landscape geometry, 50 to 85 scaled pixels below the top, rather
		// than through setButtonBounds.
		buttonBounds.set(x2 - ScreenHelper.getScaled(142), y + boxHeight, x2 - ScreenHelper.getScaled(10), y + ScreenHelper.getScaled(85));

		normalFont.setTextSize(ScreenHelper.getScaled(18));
		normalFont.setTextColor(mainIsSelected && item.areaClickId != BUTTON2_AREA ? Color.WHITE : 0xff555555);
		normalFont.setAlignment(Alignment.ALIGN_CENTER);

		// Only state 8 gets a button in this layout: a red Deny button.
		if (ss.state == 8) {
			drawHelper.drawNinePatch(canvas, buttonBounds, denyButtonBitmap);			
			drawHelper.drawText(canvas, MsgCloud.getMessage("Deny").toUpperCase(), buttonBounds.left, buttonBounds.top + ScreenHelper.getScaled(6), buttonBounds.width(), ScreenHelper.getScaled(40), normalFont);
		}

		if (ss.isSelected)
			drawHelper.drawRectangle(canvas, x + ScreenHelper.getScaled(1), y + ScreenHelper.getScaled(1), x2 - ScreenHelper.getScaled(1), y2 - ScreenHelper.getScaled(1), 0xff70a965, 0);
	}

	/**
	 * Top button region, always starting 10 scaled pixels below the card top. In landscape it
	 * spans right-142 to right-10 and ends at top+45; in portrait it spans right-177 to right-5
	 * and ends at top+85.
	 */
	private void setButton2Bounds() {
		int top = bounds.top;
		int right = bounds.right;
		
		if (ScreenHelper.isHorizontal) {
			button2Bounds.set(right - ScreenHelper.getScaled(142), ScreenHelper.getScaled(10) + top, right - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(45));
		}
		else {
			button2Bounds.set(right - ScreenHelper.getScaled(177), ScreenHelper.getScaled(10) + top, right - ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(85));
		}
	}

	/**
	 * Lower button region, starting 50 scaled pixels below the card top. In landscape it ends at
	 * right-10 and top+85; in portrait it starts at right-177 and ends at right-5 and top+125.
	 */
	private void setButtonBounds() {
		int top = bounds.top;
		int right = bounds.right;
		
		if (ScreenHelper.isHorizontal) {
			buttonBounds.set(right - ScreenHelper.getScaled(142), ScreenHelper.getScaled(50) + top, right - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(85));
		}
		else {
			buttonBounds.set(right - ScreenHelper.getScaled(177), ScreenHelper.getScaled(50) + top, right - ScreenHelper.getScaled(5), top + ScreenHelper.getScaled(125));
		}
	}
	
	/**
	 * Rebuilds the click regions from scratch using the same helpers that place the buttons on
	 * screen. The regions are therefore taken from whatever bounds holds at the time of the call.
	 * The date region covers the left strip 110 scaled pixels wide over the full item height.
	 */
	public void updateHotAreas() {
		getHotAreas().clear();
		setHotAreasEnabled(true);
		setButtonBounds();
		addHotArea(BUTTON_AREA, buttonBounds);
		setButton2Bounds();
		addHotArea(BUTTON2_AREA, button2Bounds);		
		addHotArea(DATE_AREA, new Rect(0, 0, ScreenHelper.getScaled(110), itemHeight));
	}

	@Override
	protected int getItemWidth() {
		return itemWidth;
	}

	@Override
	protected int getItemHeight() {
		return itemHeight;
	}
	
	@Override
	protected int getMargin() {
		// No spacing is reserved between items; each card's own insets provide the gap instead.
		return 0;
	}

}
