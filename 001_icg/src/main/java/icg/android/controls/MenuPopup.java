/*
 * Draws a vertical popup menu as a custom view and reports which row the user taps. The add
 * methods stack rows downward from topMargin in steps of itemHeight. onDraw paints the rows in the
 * old or the new style, moving each row by the shared scroll offset. onTouchEvent presses the row
 * under the finger and turns vertical drags into scroll when scrolling is enabled. On release it
 * reports the row only if the finger lifts on that same row. Layout metrics are copied into each
 * item when it is added, so setOrientationMode, setCaption and setItemSize take effect only for
 * items added afterwards, or after recalculateItemsPositions.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

public class MenuPopup extends View {

	/**
	 * width and height come only from setSize and are what onMeasure reports. minimumHeight keeps
	 * the first nonzero height given to setSize, and resize only grows the popup past it.
	 */
	protected int height, width, minimumHeight;
	/**
	 * Id passed to the listener when the close button dismisses the popup, in place of an item id.
	 */
	public final static int CANCEL = -1;

	/**
	 * Drag distance, in scaled pixels, that a move must reach before it scrolls. Shorter moves
	 * leave the pressed row intact, so a shaky tap still selects.
	 */
	private final int MINIUM_SWIPE = ScreenHelper.getScaled(8);
	
	private final int NEW_STYLE_TEXT_COLOR = 0xff323232;
	private final int NEW_STYLE_CONTRAST_TEXT_COLOR = 0xffffffff;
	private final int NEW_STYLE_TEXT_DISABLED_COLOR = 0xffc7c7c7;
	private final int NEW_STYLE_CONTRAST_TEXT_DISABLED_COLOR = 0xff444444;
	private final int NEW_STYLE_ITEM_PUSHED_COLOR = 0xffeeebec;
	private final static int NEW_STYLE_CONTRAST_ITEM_PUSHED_COLOR = 0xcc38393a;
	
	/**
	 * Vertical offset added to every row's y when drawing and subtracted from touch y when hit
	 * testing. Every assignment keeps it zero or negative, so content only moves up.
	 */
	protected int scroll; 
	private boolean scrollable, isCloseButtonVisible;
	/**
	 * posY is the touch-down y. initialY is the scroll offset when the drag began, so each move
	 * computes scroll from this base plus the total drag, not step by step.
	 */
	private float posY, initialY;
	private MenuItem pushedItem;
	private String caption = null;
	/**
	 * Set by setTextLayout. While textLayoutScroll is positive, scroll is clamped against these
	 * two values instead of against item positions.
	 */
	private int textLayoutHeight, textLayoutScroll;
	/**
	 * Space left clear at the bottom: both the scroll clip and the scroll limit end this far above
	 * the view's height.
	 */
	private int bottomScrollMargin = ScreenHelper.getScaled(25);
	private int extraTopMargin;
	protected boolean isHorizontalMode = true;
	public boolean isHandheldDevice;
	/**
	 * True while the show animation runs; a release during it does not select a row.
	 */
	private boolean isAnimating;
	protected int buttonPadding = ScreenHelper.getScaled(7);
	/**
	 * Top-left of the first row. setOrientationMode and setCaption change these.
	 */
	int leftMargin = 0, topMargin = ScreenHelper.getScaled(50);
	protected OnMenuSelectedListener onMenuSelectedListener = null;
	
	/**
	 * Copied into each item when it is added. itemHeight also sets row spacing, the scroll limits
	 * and resize.
	 */
	private int itemWidth = ScreenHelper.getScaled(260), itemHeight = ScreenHelper.getScaled(50);

	protected List<MenuItem> items;
	
	// Drawing tools
	NinePatchDrawable frameRight, frameLeft, frameNone, frameNoneNewStyle;
	private final Paint backgroundPushedPaint;
	private final Paint imgBackGroundPaint;
	private final Paint circlePaint;
	private final RectF rectImgBackGroundPaint;
	private final TextPaint textPaint;
	private final TextPaint captionPaint;
	private final Paint disabledPaint;
	private Bitmap closeBitmap;
	private final Rect bitmapRect;
	private final Rect targetBitmapRect;
	private final Paint imagePaint;
	private final Paint closeButtonPaint;

	private boolean isContrastMode = false;
	
	/**
	 * Unboxed when tested, so it must not be set to null.
	 */
	private Boolean isNewDesignStyle;
	
	/**
	 * Picks which nine-patch frame drawOldStyle uses and how it is rotated. The new style ignores
	 * it.
	 */
	public enum Direction {none, rightTop, leftTop, rightbottom, leftbottom,bottomLeft,bottomRight};
	Direction direction;

	/**
	 * Colour for pushed rows in the old style. drawNewStyle overwrites this colour whenever it
	 * paints a pushed row, so a value set here holds only until then.
	 */
	protected void setBackgroundPushedPaintColor(int color){
        backgroundPushedPaint.setColor(color);
    }
	
	/**
	 * Loads the four frames and the close icon once and builds every paint, so onDraw only
	 * recolours existing paints. Defaults are the old style, rightTop direction and a hidden close
	 * button.
	 */
	public MenuPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		//Option to show X to close window
		isCloseButtonVisible = false;

		frameRight = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupright);
		frameLeft = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupleft);
		frameNone = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupnone);			
		frameNoneNewStyle = ImageLibrary.INSTANCE.getNinePatch(getContext(),R.drawable.new_style_popup);
		
		closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
		
		items = new ArrayList<MenuItem>();
 	  
		backgroundPushedPaint = new Paint();
		backgroundPushedPaint.setColor(0xff70a965);
		
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		
		imgBackGroundPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		imgBackGroundPaint.setStyle(Paint.Style.FILL);
		rectImgBackGroundPaint = new RectF();
		
		captionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	 	captionPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		captionPaint.setColor(0xffefefef);
        captionPaint.setTextAlign(Paint.Align.LEFT);
        captionPaint.setTextSize(ScreenHelper.getScaled(23));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xffa03030);
        
		disabledPaint = new Paint();
		// Alpha 40 of 255, used to draw icons of disabled old-style rows faintly.
		disabledPaint.setAlpha(40);

		direction = Direction.rightTop;

		bitmapRect = new Rect();
		targetBitmapRect = new Rect();
		isNewDesignStyle = false;
		
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		imagePaint.setFilterBitmap(true);
		
		closeButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		closeButtonPaint.setFilterBitmap(true);
	}


	public MenuItem getPushedItem() {
		return pushedItem;
	}

	/**
	 * Works only when the layout params are RelativeLayout params; with none nothing changes.
	 * Unlike setMargins this asks for no layout pass, so the move shows at the next layout.
	 */
	public void setPosition(int x, int y){
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (lp!=null){
			lp.setMargins(x, y, 0, 0);	
		}
	}

	/**
	 * Handheld settings take priority over portrait. In landscape on a non-handheld device the
	 * current values are kept. Run this before adding items, since positions and icon scaling are
	 * fixed at add time.
	 */
	public void setOrientationMode(){
		isHorizontalMode = ScreenHelper.isHorizontal;

		if (isHandheldDevice){
			leftMargin = ScreenHelper.getScaled(21); 
			topMargin = ScreenHelper.getScaled(80); 
			buttonPadding = ScreenHelper.getScaled(20);
			closeBitmap = Bitmap.createScaledBitmap(closeBitmap, closeBitmap.getWidth() * 2, closeBitmap.getWidth() * 2, true);
			textPaint.setTextSize(ScreenHelper.getScaled(40));
			captionPaint.setTextSize(ScreenHelper.getScaled(45));
			itemWidth = ScreenHelper.getScaled(550);
			itemHeight = ScreenHelper.getScaled(95);
			bottomScrollMargin = ScreenHelper.getScaled(45);
				
		} else if (!isHorizontalMode){
			leftMargin = ScreenHelper.getScaled(15); 
			topMargin = ScreenHelper.getScaled(70); 
			buttonPadding = ScreenHelper.getScaled(8);
			closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int)(closeBitmap.getWidth() * 1.5), (int)(closeBitmap.getWidth() * 1.5), true);
			textPaint.setTextSize(AppFont.PRegular26.size);
			textPaint.setTypeface(AppFont.PRegular26.typeface);
			captionPaint.setTextSize(ScreenHelper.getScaled(31));
			itemHeight = scale(70, 60);
			bottomScrollMargin = ScreenHelper.getScaled(45);
		}
	}
	
	/**
	 * With scrollToEnd the offset jumps to the farthest allowed value. For example, height 400 and
	 * scroll 1000 give a movement of -600; 1000-600 is not above 400, so scroll becomes 400-1000 =
	 * -600.
	 */
	public void setTextLayout(int height, int scroll, boolean scrollToEnd){
		this.textLayoutHeight = height;
		this.textLayoutScroll = scroll;
		if (scrollToEnd)
			setTextLayoutScroll(height - scroll);
		else
			this.scroll = 0;
		
		// Makes the next drag start from this offset rather than from the old one.
		initialY = this.scroll;
		
		invalidate();
	}

	/**
	 * movement is the proposed offset (initialY plus drag). It is clamped so the last visible
	 * row's unscrolled bottom never rises above height minus bottomScrollMargin. Example: limit
	 * 575 and last bottom 800; -100 gives 700, which is above 575, so scroll = -100. -300 gives
	 * 500, so scroll is clamped to 575-800 = -225. Downward drags, or content that already fits,
	 * give 0.
	 */
	public void setScroll(int movement) {
		if (textLayoutScroll > 0) {
			setTextLayoutScroll(movement);
		} else {
			if (items.isEmpty())
				return;

			int lastItemBottomY = items.get(getLastVisibleItemIndex()).position.y + itemHeight;
			int popupBottomLimit = height - bottomScrollMargin; 

			if (movement < 0 && lastItemBottomY > popupBottomLimit) {
				if (lastItemBottomY + movement > popupBottomLimit)
					this.scroll = movement;
				else
					this.scroll = popupBottomLimit - lastItemBottomY;
			} else
				this.scroll = 0;
		}
	}

	public void setTextLayoutScroll(int movement){
		if (movement <0 && textLayoutScroll > textLayoutHeight){
			if (textLayoutScroll + movement > textLayoutHeight)
				scroll = movement;
			else
				scroll = textLayoutHeight - textLayoutScroll; 
		} else
			scroll = 0;
	}

	/**
	 * true drops the pending press so the drag does not select on release. false changes nothing.
	 */
	private void setScrolling(boolean isScrolling){
		if (isScrolling){
			pushedItem = null;
			for (MenuItem menuItem : items)
				menuItem.isPushed = false;
		}
	}

	public void setScrollable(boolean scrollable){
		this.scrollable = scrollable;	
	}
	
	public void setExtraTopMargin(int margin){
		this.extraTopMargin = margin;
	}


	/**
	 * Reserves room for the title: scaled 70 instead of 50 in landscape, 115 instead of 95 in
	 * portrait. Rows already added keep their old positions until recalculateItemsPositions runs.
	 */
	public void setCaption(String caption) {
		this.caption = caption;
		if (caption != null)
			topMargin = ScreenHelper.getScaled(isHorizontalMode ? 70 : 115);
		else
			topMargin = ScreenHelper.getScaled(isHorizontalMode ? 50 : 95);
		
		invalidate();
	}
	

	/**
	 * Also sets the measured size directly, so the new size is in effect before the next measure
	 * pass.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		if (minimumHeight == 0)
			minimumHeight = height;

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (lp != null){
			lp.width = width;
			lp.height = height;
		}
		this.setMeasuredDimension(width, height);
	}

	public void setMargins(int x, int y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (lp != null)
			lp.setMargins(x, y, 0, 0);
		this.requestLayout();
	}

	/**
	 * Items already added keep the sizes copied into them, but row spacing, scroll limits and
	 * drawing use these new values from now on.
	 */
	public void setItemSize(int width, int height) {
		this.itemWidth = width;
		this.itemHeight = height;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}


	public void setDirection(Direction direction) {
		this.direction = direction;
	}
	
	public Boolean isNewStyleDesign(){
		return this.isNewDesignStyle;
	}
	
	/**
	 * Only the old style swaps in the grey close icon; switching back to the new style keeps
	 * whichever icon was last set.
	 */
	public void setNewStyleDesign(Boolean isNewStyleDesign){
		this.isNewDesignStyle = isNewStyleDesign;
		if(!this.isNewDesignStyle){
			this.closeBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_gray);
		}
	}
	
	public void setContrastMode(Boolean contastMode){
		this.isContrastMode = contastMode;
	}
	
	public void showCloseButton(){
		isCloseButtonVisible = true;
	}

	public void clear() {
		items.clear();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Stacks under all existing items, hidden ones and captions included. For example, with
	 * topMargin 50 and itemHeight 50 the third item lands at y 150. In portrait the icon is
	 * enlarged by getScaledBitmap.
	 */
	public MenuItem addItem(int id, String caption, Bitmap icon) {
		MenuItem item = new MenuItem();
		item.id = id;
		item.idParent = 0;
		item.caption = caption;
		item.image = getScaledBitmap(icon);
		item.itemWidth = this.itemWidth;
		item.itemHeight = this.itemHeight;
		item.position = new Point(leftMargin, topMargin + items.size() * itemHeight);

		items.add(item);

		return item;
	}

	/**
	 * Caption rows get no id or icon; they are drawn with captionPaint and are not placed apart
	 * from the item stack.
	 */
	public MenuItem addTextCaption(String caption) {
		MenuItem item = new MenuItem();
		item.idParent = 0;
		item.isTextCaption = true;
		item.caption = caption;
		item.itemWidth = this.itemWidth;
		item.itemHeight = this.itemHeight;
		item.position = new Point(leftMargin, topMargin + items.size() * itemHeight);

		items.add(item);

		return item;
	}
	
	/**
	 * Stores the given Point itself. recalculateItemsPositions later replaces it with a stacked
	 * position.
	 */
	public MenuItem addItemAtLocation(int id, String caption, Bitmap icon, Point position){
		MenuItem item = new MenuItem();
		item.id = id;
		item.idParent = 0;
		item.caption = caption;
		item.image = getScaledBitmap(icon);
		item.itemWidth = this.itemWidth;
		item.itemHeight = this.itemHeight;
		item.position = position;
		items.add(item);
		return item;

	}
	public MenuItem addTextCaptionAtLocation(String caption,  Point position){
		MenuItem item = new MenuItem();
		item.idParent = 0;
		item.isTextCaption = true;
		item.caption = caption;
		item.itemWidth = this.itemWidth;
		item.itemHeight = this.itemHeight;
		item.position = position;

		items.add(item);
		return item;
	}
	
	/**
	 * In the old style a selected row's text is drawn in a distinct colour because
	 * changeTextColorWhenSelected is set.
	 */
	public MenuItem addSelectableItem(int id, String caption, Bitmap icon, boolean selected) {
		MenuItem menuItem = addItem(id, caption, icon);
		menuItem.isSelectable = true;
		menuItem.isSelected = selected;
		menuItem.changeTextColorWhenSelected = true;

		return menuItem;
	}



 	/**
 	 * Over 400 ms the popup grows from zero around its centre while sliding in from one view-width
 	 * to the right; the set runs both at once.
 	 */
 	private void doAnimation() {
 		ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
 		scaleAnim.setDuration(400);
 		 
 		TranslateAnimation transAnim = new TranslateAnimation(this.getWidth(), 0f, 0f, 0f);
 		transAnim.setDuration(400);

 		AnimationSet set = new AnimationSet(true);
 		set.addAnimation(scaleAnim);
 		set.addAnimation(transAnim);

 		// The listener sits on the scale part; it shows the view when the animation starts and
 		// clears isAnimating when it ends, which re-enables selection.
 		scaleAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				 isAnimating = true;
				 setVisibility(VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				 isAnimating = false;
			}
		});
 		
 		startAnimation(set);
 	}

	/**
	 * Needed height is visible rows times itemHeight plus a scaled 55 header plus
	 * bottomScrollMargin. For example, 10 visible rows of 50 plus 55 plus 25 gives 580. Only when
	 * this exceeds minimumHeight is it capped at screen height, centred vertically ((800-580)/2 =
	 * 110 on an 800 screen), and pinned 25 scaled from the right edge at a scaled width of 450.
	 */
	public void resize() {

		int infoHeight = 0;

		for (MenuItem item : items) {
			if (item.isVisible)
				infoHeight += itemHeight;
		}

		infoHeight += ScreenHelper.getScaled(55);
		infoHeight += bottomScrollMargin;
		
		if (infoHeight > minimumHeight){
			infoHeight = Math.min(infoHeight, ScreenHelper.screenHeight);
						
			int margin = (ScreenHelper.screenHeight - infoHeight ) / 2;
			
			setMargins(ScreenHelper.screenWidth - scale(450, 450) - scale(25, 25), margin);
			setSize(scale(450, 450), infoHeight);
		}
	}

	/**
	 * Acts only when hidden. Scroll is reset unless a text layout drives it, and the drag base is
	 * synced. bringToFront keeps the popup above its siblings.
	 */
	public void show() {
		if (!isVisible()){
			if (textLayoutScroll == 0)
				scroll = 0;
			
			posY = 0;
			initialY = scroll;
			 
			setVisibility(VISIBLE);
			
			if(isNewDesignStyle == true){
				doAnimation();
			}
				
		
			bringToFront();
		}
	}


	public void hide() {
		if (isVisible()){
			setVisibility(INVISIBLE);
		}
	}

	public boolean isVisible(){
		return getVisibility() == VISIBLE; 
	}

	/**
	 * Ignores the parent's constraints; the size is zero until setSize is called.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}


 	@Override
	public void onDraw(Canvas canvas) { 
 		
 		if(isNewDesignStyle == false){
 			drawOldStyle(canvas);
 		}else{
 			drawNewStyle(canvas);
 		}
		
	}
 	
 	/**
 	 * Contrast mode reuses the old plain frame. The scroll clip stays on for the rest of this
 	 * draw, since the canvas is not saved and restored.
 	 */
 	private void drawNewStyle(Canvas canvas){
		if (!isContrastMode) {
			frameNoneNewStyle.setBounds(0, 0, width, height);
			frameNoneNewStyle.draw(canvas);
		} else {
			frameNone.setBounds(0, 0, width, height);
			frameNone.draw(canvas);
		}

		if (isCloseButtonVisible) {
			int closeButtonHeight = scale(30, 30);
			drawScaledBitmap(canvas, closeBitmap, width- scale(27, 27)-  closeButtonHeight  , scale(27, 27), closeButtonHeight,closeButtonPaint);
		}
		textPaint.setColor(Color.WHITE);
		if (caption != null) {
			int height = isHorizontalMode ? 45 : 70;

			canvas.drawText(caption, ScreenHelper.getScaled(isHorizontalMode ? 40 : 50), ScreenHelper.getScaled(height), textPaint);
		}

 
		if (this.scrollable)
			canvas.clipRect(0, ScreenHelper.getScaled(55) + extraTopMargin, width, height - bottomScrollMargin, Region.Op.INTERSECT);
		
		
		for (MenuItem item : items) {
		   

			if (item.isVisible == false)
				continue;

			if (item.isTextCaption) { // CAPTION
				textPaint.setColor(Color.WHITE);
				canvas.drawText(item.caption, item.position.x + ScreenHelper.getScaled(40), item.position.y + ScreenHelper.getScaled(34) + scroll, captionPaint);
			} else {
				
				// Pushed rows are filled across the whole width. The icon square behind them is
				// tinted so it still stands out.
				if (item.isPushed) {
					
					if(!isContrastMode){
						backgroundPushedPaint.setColor(NEW_STYLE_ITEM_PUSHED_COLOR);
					}else{
						backgroundPushedPaint.setColor(NEW_STYLE_CONTRAST_ITEM_PUSHED_COLOR);
					}

					canvas.drawRect(0, item.position.y + scroll, width, item.position.y + itemHeight + scroll, backgroundPushedPaint);
					imgBackGroundPaint.setColor(NEW_STYLE_TEXT_DISABLED_COLOR);
				}else{
					imgBackGroundPaint.setColor(0xfff6f6f6);
				}

				if (item.isEnabled && item.isLiteDisabled == false) {
					textPaint.setColor(!isContrastMode? NEW_STYLE_TEXT_COLOR :Color.WHITE);
					imagePaint.setAlpha(255);
				} else {
					textPaint.setColor(!isContrastMode? NEW_STYLE_TEXT_DISABLED_COLOR : NEW_STYLE_CONTRAST_TEXT_DISABLED_COLOR);
					imagePaint.setAlpha(isContrastMode ? 70 : 30);
					imgBackGroundPaint.setColor(Color.WHITE);
				}
				
				if (isContrastMode)
					textPaint.setTextSize(AppFont.PRegular29.size);
				
				// Captions longer than the width minus 150 scaled are cut with an ellipsis.
				int maxTextWidth = width - scale(150, 150);
				canvas.drawText(TextUtils.ellipsize(item.caption, textPaint, maxTextWidth, TextUtils.TruncateAt.END).toString(), item.position.x + scale(100, 80), item.position.y + (isHorizontalMode ? scale(32, 32) : scale(45, 37)) + scroll, textPaint);
				
				// Icon square side is a fraction of the row height: 0.65 on mobile screens,
				// otherwise 0.75. A row of 50 gives 37, and the icon inside is 60% of that, 22.
				int imgSize = (int) (item.itemHeight * (ScreenHelper.isMobileScreen?0.65f:0.75f));
				int imgalignY = (item.position.y + itemHeight / 2) - (imgSize/2);
				int imgalignX = item.position.x + scale(30, 30);
				
				rectImgBackGroundPaint.set(imgalignX,imgalignY + scroll, imgalignX +imgSize, imgalignY + imgSize + scroll);
				if(!isContrastMode)
				canvas.drawRoundRect(rectImgBackGroundPaint, ScreenHelper.getScaled(6),ScreenHelper.getScaled(6), imgBackGroundPaint);
			
				int size =(int) (imgSize * 0.6f) ;
				
				if (item.image != null)
					drawScaledBitmap(canvas, item.image,(int) rectImgBackGroundPaint.centerX() - size/2,(int) rectImgBackGroundPaint.centerY() - size/2, size , imagePaint);
	
				// The alert dot is centred on the square's top-right corner.
				if (item.showAlert){
					canvas.drawCircle(rectImgBackGroundPaint.right, rectImgBackGroundPaint.top, scale(7,7), circlePaint);
				}
			}
		}
	}
 	
 	/**
 	 * rightTop and leftTop draw a frame as is. The bottom variants reuse the left or right frame
 	 * rotated about the view centre by 90, 180 or 270 degrees; save and restore keep the rotation
 	 * off the rows.
 	 */
 	private void drawOldStyle(Canvas canvas){
		switch (direction) {
		case none:
			frameNone.setBounds(0, 0, width, height);
			frameNone.draw(canvas);
			break;
		case rightTop:
			frameRight.setBounds(0, 0, width, height);
			frameRight.draw(canvas);
			break;
		case leftTop:
			frameLeft.setBounds(0, 0, width, height);
			frameLeft.draw(canvas);
			break;
		case rightbottom:
			canvas.save();
			canvas.rotate(180, width / 2, height / 2);
			frameLeft.setBounds(0, 0, width, height);
			frameLeft.draw(canvas);
			canvas.restore();
			break;
		case leftbottom:
			canvas.save();
			canvas.rotate(180, width / 2, height / 2);
			frameRight.setBounds(0, 0, width, height);
			frameRight.draw(canvas);
			canvas.restore();
			break;
		case bottomLeft:
			canvas.save();
			canvas.rotate(270, width / 2, height / 2);
			frameLeft.setBounds(0, 0, width, height);
			frameLeft.draw(canvas);
			canvas.restore();
			break;
		case bottomRight:
			canvas.save();
			canvas.rotate(90, width / 2, height / 2);
			frameRight.setBounds(0, 0, width, height);
			frameRight.draw(canvas);
			canvas.restore();
			break;
		}

		// The close icon is drawn at its own scaled size, 70 or 100 scaled pixels in from the
		// right edge.
		if (isCloseButtonVisible) {
			int closeButtonHeight = isHorizontalMode ? 70 : 100;
			drawScaledBitmap(canvas, closeBitmap, width - ScreenHelper.getScaled(closeButtonHeight), ScreenHelper.getScaled(20), null);
		}

		textPaint.setColor(Color.WHITE);
		if (caption != null) {
			int height = isHorizontalMode ? 45 : 70;
			canvas.drawText(caption, ScreenHelper.getScaled(isHorizontalMode ? 40 : 50), ScreenHelper.getScaled(height), textPaint);
		}


		if (this.scrollable)
			canvas.clipRect(0, ScreenHelper.getScaled(55) + extraTopMargin, width, height - bottomScrollMargin, Region.Op.INTERSECT);
	   

		for (MenuItem item : items) {
			if (item.isVisible == false)
				continue;

			if (item.isTextCaption) { // CAPTION
				textPaint.setColor(Color.WHITE);
				canvas.drawText(item.caption, item.position.x + ScreenHelper.getScaled(40), item.position.y + ScreenHelper.getScaled(34) + scroll, captionPaint);
			} else {
				if (item.isPushed)
					canvas.drawRect(item.position.x + ScreenHelper.getScaled(30), item.position.y + scroll, item.position.x + itemWidth, item.position.y + itemHeight + scroll, backgroundPushedPaint);

				// A right-aligned icon sits buttonPadding in from the row's right edge, centred
				// vertically. Otherwise it sits 35 scaled from the left and buttonPadding from the
				// top. Disabled rows use the faint paint in both cases.
				if (item.isImageRightAligned()) {
					if (item.isEnabled && item.isLiteDisabled == false)
						drawScaledBitmap(canvas, item.image, item.position.x + item.itemWidth - item.image.getWidth() - buttonPadding, item.position.y + (item.itemHeight - item.image.getHeight()) / 2 + scroll, null);
					else
						drawScaledBitmap(canvas, item.image, item.position.x + item.itemWidth - item.image.getWidth() - buttonPadding, item.position.y + (item.itemHeight - item.image.getHeight()) / 2 + scroll, disabledPaint);

				} else  {
					if (item.isEnabled && item.isLiteDisabled == false)
						drawScaledBitmap(canvas, item.image, item.position.x + ScreenHelper.getScaled(35), item.position.y + buttonPadding + scroll, null);
					else
						drawScaledBitmap(canvas, item.image, item.position.x + ScreenHelper.getScaled(35), item.position.y + buttonPadding + scroll, disabledPaint);
				} 
				

				if (item.isEnabled && item.isLiteDisabled == false) {
					textPaint.setColor(Color.WHITE);
					if (item.isSelected && item.changeTextColorWhenSelected)
						textPaint.setColor(0xffacf8a0);
				} else
					textPaint.setColor(0xff777777);

				
				
				// Unscaled design values, passed through getScaled when drawing the caption.
				int marginLeft = isHandheldDevice ? 120 : (isHorizontalMode ? 85 : 105);
				int height = isHandheldDevice ? 62 : (isHorizontalMode ? 34 : 44);


				canvas.drawText(item.caption, item.position.x + ScreenHelper.getScaled(marginLeft), item.position.y + ScreenHelper.getScaled(height) + scroll, textPaint);
			}
		}
 	}

	private int scale(int normal, int horizontal){
		return ScreenHelper.scale(normal, horizontal);
	}

	/**
	 * Returns the first enabled, visible item whose bounds hold the point. Callers pass y minus
	 * scroll to turn view coordinates into unscrolled item coordinates. Disabled rows are never
	 * hit; lite-disabled rows are.
	 */
	private MenuItem getItemByPosition(int x, int y) {
		for (MenuItem menuItem : items) {
			if (menuItem.isEnabled && menuItem.isVisible)
				if (menuItem.isInBounds(x, y))
					return menuItem;
		}

		return null;
	}

	/**
	 * Returns the first item with this id, or null.
	 */
	public MenuItem getItemById(int id){
		for (MenuItem menuItem : items) {
			if (menuItem.id == id)
				return menuItem;
		}

		return null;
	}

	/**
	 * Restacks the visible rows with no gaps. Hidden rows are parked at y 0, where drawing and hit
	 * testing skip them anyway. Call this after changing visibility, topMargin or itemHeight.
	 */
	public void recalculateItemsPositions(){
		int i = 0;
		for (MenuItem menuItem : items) {
			if (menuItem.isVisible){
				menuItem.position = new Point(leftMargin, topMargin + i * itemHeight);
				i++;
			} else
				menuItem.position = new Point(leftMargin, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			posY = event.getY();

			// The close button's hit area is the top-right corner, 80 scaled wide and 70 tall. A
			// hit hides the popup and sends CANCEL without pressing a row.
			if (isCloseButtonVisible && (int) event.getX() > width - ScreenHelper.getScaled(80) && (int) event.getY() < ScreenHelper.getScaled(70)) {
				setVisibility(View.INVISIBLE);
				this.sendClosed();
				pushedItem = null;
				return true;
			} else {
				pushedItem = getItemByPosition((int) event.getX(), (int) event.getY() - scroll);

				if (pushedItem != null) {
					if (pushedItem.isEnabled)
						pushedItem.isPushed = true;
				}
			}

			break;

		case MotionEvent.ACTION_MOVE:

			if (scrollable && !items.isEmpty()){

				// Measured from the touch-down point, so the movement is the total drag, not the
				// step since the last move.
				int movement = Math.round(event.getY() - posY);

				if (Math.abs(movement) >= MINIUM_SWIPE){
					
					setScroll((int) ( movement + initialY));

					int lastItemBottomY = items.get(getLastVisibleItemIndex()).position.y + itemHeight;
					// The press is dropped only when the content overflows, so on a short list a
					// drag still lets the pressed row be selected.
					if ((movement <= -MINIUM_SWIPE || movement >= MINIUM_SWIPE ) && lastItemBottomY > (height - bottomScrollMargin))
						setScrolling(true);
				}
			}

			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			
			if (pushedItem != null) {
				MenuItem itemWhereEventUpWasTriggered = getItemByPosition((int) event.getX(), (int) event.getY() - scroll);

				// A row is chosen only if the finger lifts on the same row it went down on. The
				// popup is hidden before the listener runs.
				if (itemWhereEventUpWasTriggered == pushedItem){
					if (!isAnimating){
						setVisibility(View.INVISIBLE);
						this.sendMenuSelected(pushedItem);
					}
				}

				pushedItem.isPushed = false;
			}
			// fall through
		case MotionEvent.ACTION_CANCEL:

			// Saves the final offset as the base for the next drag.
			if (scrollable){
				setScrolling(false);
				initialY = scroll;
			}

			break;
		}

		invalidate();
		// Always consumes the event, so the view receives the full gesture from down to up.
		return true; 
	}

	/**
	 * Returns -1 for an empty list and 0 when no row is visible, so callers check isEmpty before
	 * indexing with the result.
	 */
	public int getLastVisibleItemIndex(){
		
		if(items== null || items.isEmpty())
			return -1;
		
		int index = 0;

		for (int i = 0; i < items.size(); i++) {
			MenuItem item = items.get(i);
			if (item != null) {
				if (item.isVisible){
					index = i;
				} 
			}  
		}

		return index;
	}
	
	/**
	 * Counts every item, hidden ones included. With a caption and 5 rows of 50 it returns 120+250
	 * = 370 at scale 1.
	 */
	public int getProposedHeight(){
		int height = caption != null ? ScreenHelper.getScaled(120) : ScreenHelper.getScaled(100);
			
		return height + items.size() * itemHeight;
	}
	
	public void enableAllItems(){
		for (MenuItem menuItem : items)
			menuItem.isEnabled = true;
				
	}
	
	public void setItemEnabled(int id, boolean value){
		MenuItem menuItem = getItemById(id);

		if (menuItem != null){
			menuItem.isEnabled = value;
		}
		invalidate();
	}

	/**
	 * Unlike setItemEnabled this does not invalidate, so the row repaints only on the next draw.
	 */
	public void disableItem(int id){
		MenuItem menuItem = getItemById(id);

		if (menuItem != null){
			menuItem.isEnabled = false;
		}
	}
	
	/**
	 * A lite-disabled row is drawn like a disabled one, but getItemByPosition still hits it and it
	 * can still be selected.
	 */
	protected void disableItemForLite(int id){
		MenuItem menuItem = getItemById(id);

		if (menuItem != null){
			menuItem.isLiteDisabled = true;
		}
	}

	/**
	 * Only the first item with the id changes.
	 */
	public void selectItem(boolean value, int id){
		for (MenuItem menuItem : items) {
			if (menuItem.id == id){
				menuItem.isSelected = value;
				break;
			}
		}
		invalidate();
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		this.onMenuSelectedListener = listener;
	}


	private void sendMenuSelected(MenuItem pushedItem) {

		if (onMenuSelectedListener != null) 
			onMenuSelectedListener.onMenuSelected(this, pushedItem.id);
	}

	private void sendClosed() {
		if (onMenuSelectedListener != null) 
			onMenuSelectedListener.onMenuSelected(this, CANCEL);
	}

	/**
	 * Keeps the aspect ratio: desiredHeight = desiredWidth * h / w, so a 64x32 image at width 30
	 * is drawn 30x15. The image must be non-null.
	 */
	public void drawScaledBitmap(Canvas canvas, Bitmap image, int x, int y, int desiredWidth, Paint paint) {

		int desiredHeight = desiredWidth * image.getHeight() / image.getWidth();

		targetBitmapRect.set(x, y, x + desiredWidth, y + desiredHeight);
		bitmapRect.set(0, 0, image.getWidth(), image.getHeight());

		canvas.drawBitmap(image, bitmapRect, targetBitmapRect, paint); 
	}

	/**
	 * A null bitmap draws nothing and a null paint falls back to imagePaint. The bitmap's own size
	 * is multiplied by the screen scale; at scale 1 it is drawn directly.
	 */
	protected void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {

		if (bitmap == null)
			return;

		if (paint == null)
			paint = imagePaint; 

		if (ScreenHelper.getScale() != 1) {
			bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
			targetBitmapRect.set(x, y, x + ScreenHelper.getScaled(bitmap.getWidth()), y + ScreenHelper.getScaled(bitmap.getHeight()));

			canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, paint); 
		} else
			canvas.drawBitmap(bitmap, x, y, paint); 
	}
	
	/**
	 * In portrait a new bitmap 1.5 times larger is made, so 40x40 becomes 60x60; in landscape the
	 * same bitmap is returned.
	 */
	private Bitmap getScaledBitmap(Bitmap image){
		if (image == null)
			return null;

		if (isHorizontalMode)
			return image;
		else
			return Bitmap.createScaledBitmap(image, (int)(image.getWidth() * 1.5), (int)(image.getHeight() * 1.5), true);
	}

}
