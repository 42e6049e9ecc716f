/*
 * A popup that shows a title, a scrolling list of options and a cancel button, centred on screen.
 * Callers fill it with addOption, may disable entries with setOptionEnabled, then call show.
 * Choosing a row or pressing cancel hides the popup and reports to the registered listener, with
 * CLOSED as the id for cancel. Options are held both in the list box and in a parallel list so
 * they can be found again by id. The inner template paints each row.
 */
package icg.android.selfCheckout.assistancePopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormLine;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.optionsPopup.PopupOption;
import icg.android.scaleApp.scaleDisplay.DrawHelper;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

public class AssitancePopup extends RelativeLayoutForm {

	public interface AssistancePopupListener {
        void onOptionSelected(Object sender, int optionId, String option, Object dataContext);
    }
	
	/**
	 * Id passed to the listener on cancel; an option added with this same id could not be told
	 * apart from a cancel.
	 */
	public static final int CLOSED = -5;

	private final int TITLE = 1;
	private final int LINE = 2;
	private final int BUTTON_CANCEL = 30; 
	
	private TextView titleView;
	private FormLine line;
	private ScrollListBox listBox;
	private FlatButton cancelButton;
	private AssistancePopupListener listener;
	private List<PopupOption> options;

	public AssitancePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		options = new ArrayList<>();
		
		// These sizes are unscaled units; every pixel value derived from them goes through
		// ScreenHelper.getScaled.
		WINDOW_WIDTH = 450;
		WINDOW_HEIGHT = 520;
		addShape(0, 0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, ImageLibrary.INSTANCE.getNinePatch(R.drawable.messagebox));
		titleView = addLabel(TITLE, 20, 35, "", WINDOW_WIDTH - 40, FontType.BEBAS, 36, Color.WHITE, Gravity.CENTER);
		line = addLine(LINE, 10, 105, WINDOW_WIDTH - 20, 105, Color.WHITE);
		
		listBox = new ScrollListBox(context, attrs);
		listBox.setId(Utils.generateViewId());
		listBox.setItemTemplate(new AssistanceTemplate(context));
		addView(listBox);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listBox.getLayoutParams();
		params.width = ScreenHelper.getScaled(WINDOW_WIDTH);
		// The list height is the window minus the 105 header, the 70 button and 65 of spacing: 520
		// - 105 - 70 - 65 = 280 unscaled. The 120 top margin places it just below the title line
		// drawn at 105.
		params.height = ScreenHelper.getScaled(WINDOW_HEIGHT - 105 - 70 - 65);
		params.setMargins(0, ScreenHelper.getScaled(120), 0, 0);

		listBox.setClickOnTouchDown(false);
		// Row selections come back to this popup through onItemSelected.
		listBox.setOnItemSelectedListener(this);
		
		cancelButton = addFlatButton(BUTTON_CANCEL, (WINDOW_WIDTH - 200) / 2, WINDOW_HEIGHT - 70 - 40, 200, 70, MsgCloud.getMessage("Cancel"), 26);
		cancelButton.setBlackStyle();	

		// The popup starts hidden, so show() must be called to display it.
		hide();
	}

	public void setItemTemplate(ListBoxItemTemplate itemTemplate) {
		listBox.setItemTemplate(itemTemplate);
	}
	
	public void setListener(AssistancePopupListener optionsPopupListener) {
		this.listener = optionsPopupListener;
	}

	@Override
	protected void buttonClick(int buttonId) {
		// Only the cancel button is handled, and the listener is notified before the popup hides;
		// any other id does nothing.
		if (buttonId == BUTTON_CANCEL) {
			if (listener != null)
				listener.onOptionSelected(this, CLOSED, "", null);
			hide();
			return;
		}		
	}
	
	public void setTitle(String title) {
		setLabelValue(TITLE, title);
	}
	
	public void refreshLanguage() {
		cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
	}
	

	/**
	 * Removes all the options from the screen.
	 */
	public void clearOptions() {
		// Both collections are cleared together so that setOptionEnabled cannot find options that
		// are no longer listed.
		listBox.clear();
		options.clear();
	}
	
	/**
	 * Check if there are no options
	 */
	public boolean isEmpty(){
		// Emptiness is judged from the list box, not from the options list.
		return listBox.getSize() == 0;
	}

	/**
	 * Adds an option to the popup.
	 * 
	 * @param id
	 * @param caption
	 * @param dataContext
	 */
	public void addOption(int id, String caption, Object dataContext) {
		PopupOption option = new PopupOption(OptionsPopup.Mode.SINGLE_OPTION);
		option.setId(id);
		option.setCaption(caption);
		option.setDataContext(dataContext);
		// Each option goes into both the list box and options; keeping them in step is what lets
		// setOptionEnabled find items by id.
		listBox.addItem(option);
		options.add(option);
	}
	
	/**
	 * Set an option enabled or not.
	 * 
	 * @param optionId
	 * @param enabled
	 */
	public void setOptionEnabled(int optionId, boolean enabled){
		// Every option with a matching id is changed, so duplicate ids are all toggled, and an
		// unknown id changes nothing.
		for (PopupOption option:options){
			if (option.getId() == optionId){
				listBox.setItemEnabled(option, enabled);
			}
		}
	}

	@Override
	public void onItemSelected(Object sender, int position, Object item) {
		PopupOption option = (PopupOption) item;
		// Hiding happens before the callback, so a listener that shows the popup again is not
		// undone by this hide.
		hide();

		// A null item only hides the popup, with no callback.
		if (option != null)
			if (listener != null)
				listener.onOptionSelected(this, option.getId(), option.getCaption(), option.getDataContext());

		// Invalidate is needed for the press/release when the item doesn't
		// change (more than one time pressed)
		listBox.invalidate();
	}

	@Override
	public void show() {
		// Size and position are recomputed on every show from the current ScreenHelper screen
		// size.
		centerInScreen(0);
		super.show();
	}

	public void centerInScreen(int deltaVertical) {
		setSize(ScreenHelper.getScaled(WINDOW_WIDTH), ScreenHelper.getScaled(WINDOW_HEIGHT));

		// The margins put the window's centre at the screen centre. For example, at scale 1 on a
		// 1280x800 screen, x = 640 - 225 = 415 and y = 400 - 260 = 140. deltaVertical then lifts
		// the window by that many scaled units.
		int xMargin = ScreenHelper.screenWidth / 2 - ScreenHelper.getScaled(WINDOW_WIDTH / 2);
		int yMargin = ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(WINDOW_HEIGHT / 2);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		layoutParams.setMargins(xMargin, yMargin - ScreenHelper.getScaled(deltaVertical), 0, 0);
	}

	/**
	 * Row template with fixed 450x80 scaled rows: a rounded highlight when touched or near, a
	 * centred caption and an underline.
	 */
	public class AssistanceTemplate extends ListBoxItemTemplate{

		private TextPaint textPaint;
		private Paint linePaint;
		private ShapeDrawable selectedShape; 

		public AssistanceTemplate(Context context) {
			super();
			
			textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextSize(ScreenHelper.getScaled(28));
			textPaint.setTextAlign(Paint.Align.LEFT); 
			textPaint.setColor(Color.WHITE);
			
			linePaint =  new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setStyle(Paint.Style.STROKE);			
			linePaint.setStrokeWidth((float) (ScreenHelper.getScale() * 0.8f));
			linePaint.setColor(Color.WHITE);
		    
		    // All four corners have a radius of 3 pixels, not scaled.
		    float[] outerR = new float[]{3, 3, 3, 3, 3, 3, 3, 3};
		    RoundRectShape rr = new RoundRectShape(outerR, null, null);
		    selectedShape = new ShapeDrawable(rr);
		    selectedShape.getPaint().setAntiAlias(true);
		    selectedShape.getPaint().setStrokeWidth((float) (ScreenHelper.getScale() * 0.8f));
			selectedShape.getPaint().setColor(0xEE497AC4);
		}

		@Override
		public int getWidth() {
			return ScreenHelper.getScaled(450);
		}

		@Override
		public int getHeight() {
			return ScreenHelper.getScaled(80);
		}

		@Override
		public void draw(Canvas canvas, boolean isTouched, boolean isClickable, boolean isNear, Object item) {
			PopupOption option = (PopupOption) item;
			
			if (option != null) {
				if (isTouched || isNear) {
					// The highlight is inset by a scaled 10 on each side and ends 15 above the
					// bottom, so it stays above the separator drawn 8 above the bottom.
					selectedShape.setBounds(ScreenHelper.getScaled(10), 0, getWidth() - ScreenHelper.getScaled(10), getHeight() - ScreenHelper.getScaled(15));
					selectedShape.draw(canvas);
				}
					
				// The text colour is set only for rows that are neither touched nor near; a
				// highlighted row is drawn with whatever colour the shared paint last held.
				if (!isTouched && !isNear){
					if (isClickable)
						textPaint.setColor(Color.WHITE);
					else
						textPaint.setColor(0xFF777777);
					
					if (option.getCaption() == null)
						option.setCaption("");
				}
				
				DrawHelper.drawText(canvas, option.getCaption(), ScreenHelper.getScaled(10), ScreenHelper.getScaled(17), getWidth() - ScreenHelper.getScaled(10),
						getHeight(), textPaint, Layout.Alignment.ALIGN_CENTER);
				
				// The separator is drawn a scaled 8 above the row bottom, with the same side inset
				// as the text.
				canvas.drawLine(ScreenHelper.getScaled(10), getHeight() - ScreenHelper.getScaled(8), getWidth() - ScreenHelper.getScaled(10), getHeight() - ScreenHelper.getScaled(8), linePaint);	
			}
		}
	}
}
