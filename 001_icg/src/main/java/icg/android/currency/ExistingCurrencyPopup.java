/*
 * A hidden-by-default popup that lets the user pick a currency from a scrolling list or ask for a
 * new one. It lays out a titled selector window, a list box and an add button at fixed positions,
 * and all three report back to this class. Each outcome (window event, list pick or add press) is
 * passed to the registered listener as a canceled flag plus a currency, after which the popup
 * hides itself. The list must be filled through the data-source method, and showing the popup
 * clears any earlier selection.
 */
package icg.android.currency;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.CustomSelectorWindow;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.OnPressedListener;
import icg.android.controls.form.FormImageCaptionButton;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.currencySelection.OnCurrencySelectorListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;

import java.util.List;

public class ExistingCurrencyPopup extends RelativeLayout implements OnItemSelectedListener, OnPressedListener{
	private OnCurrencySelectorListener listener;

	private final int WINDOW_WIDTH=380;
	private final int WINDOW_HEIGHT=580;
	private ScrollListBox listBox;
	private CustomSelectorWindow window;
	private FormImageCaptionButton addButton;
	
	public ExistingCurrencyPopup(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setVisibility(View.INVISIBLE);

        // The window is a fixed 380 by 580 px; the list box and button below are placed with
        // margins inside that area.
        window = new CustomSelectorWindow(context);
        RelativeLayout.LayoutParams windowlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        windowlayoutParams.width = WINDOW_WIDTH;
        windowlayoutParams.height = WINDOW_HEIGHT;
        window.setSize(windowlayoutParams.width, windowlayoutParams.height);
       
        window.setLayoutParams(windowlayoutParams);
        window.setId(10);
        window.setTitle(MsgCloud.getMessage("Currencies").toUpperCase());
        
        window.setMessage(MsgCloud.getMessage("SelectACurrency"));
        window.setOnItemSelectedListener(this);
        this.addView(window);

        listBox =new ScrollListBox(context, attrs);
        listBox.setItemTemplate(new CurrencyTemplate(context));
        RelativeLayout.LayoutParams lpListBox =new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // At left margin 20 with width 340 the list leaves 20 px on each side of the 380 px
        // window; its width matches the row template's width.
        lpListBox.width=340;
        lpListBox.height=230;
        lpListBox.setMargins(20, 130, 0, 0);
		listBox.setLayoutParams(lpListBox);
		listBox.setId(20);
		listBox.setOnItemSelectedListener(this);
		this.addView(listBox);
		
        addButton=new FormImageCaptionButton(context);
		LayoutParams lp =new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addButton.setLayoutParams(lp);
		addButton.setWidth(260);
		// The margins are set after the params are attached to the button, which works because
		// they are the same object.
		lp.setMargins(50, 430, 0, 0);
        addButton.setId(19);
		addButton.setCaption(MsgCloud.getMessage("NewCurrency"));
		addButton.setTextColor(0xffeeeeee);
		addButton.setPredefinedBitmap(FormImageCaptionButton.BITMAP_ADD);
		addButton.setOnPressedListener(this);
		this.addView(addButton);
	}

	public void setOnCurrencySelectorListener(OnCurrencySelectorListener listener){
		this.listener=listener;
	}

	public void hide(){
		this.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Clearing the selection first means the list opens with nothing highlighted, so a previous
	 * pick does not show on reopen.
	 */
	public void show(){
		listBox.clearSelection();
		this.setVisibility(View.VISIBLE);	
	}

	public void setMargins(int left, int top){
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)this.getLayoutParams();
		// The layout is requested even when there are no params, so the call is harmless before
		// the popup has a parent.
		if (lp!=null)
			lp.setMargins(left, top, 0, 0);
		this.requestLayout();
	}
	
	/**
	 * Replaces the current list contents in the given order; the list itself must not be null, and
	 * an empty list leaves no rows.
	 */
	public void setDataSource(List<Currency> list){
		listBox.clear();
		for (Currency currency: list)
			listBox.addItem(currency);
	}

	@Override
	public void onItemSelected(Object sender, int id, Object context) {
		if (sender==window)
			sendCurrency(true, null);
		else
			sendCurrency(false, (Currency)context);
			
		this.hide();
	}

	@Override
	public void onPressed(Object sender) {
		if (listener!=null)
			listener.onCurrencySelected(false, null);
		
		this.hide();
	}	

	/**
	 * Without a listener the outcome is dropped, but callers still hide the popup.
	 */
	private void sendCurrency(boolean isCanceled, Currency context){
		if (listener!=null)
			listener.onCurrencySelected(isCanceled, context);
	}

	/**
	 * Draws each list row as the currency name centered in white with a thin white rule beneath
	 * it, adding a rounded blue highlight behind the selected row.
	 */
	private class CurrencyTemplate extends ListBoxItemTemplate{
		private Paint linePaint;
		
		private TextPaint textPaint;
		
		private ShapeDrawable selectedShape;

		public CurrencyTemplate(Context context) {
			this.textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
			Typeface typeface= Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf");
			this.textPaint.setTypeface(typeface);
			this.textPaint.setTextSize(24);
			this.textPaint.setTextAlign(Paint.Align.CENTER);
			this.textPaint.setColor(Color.WHITE);
			
			linePaint = new Paint();
	  	    linePaint.setAntiAlias(true);
	  	    linePaint.setStyle(Paint.Style.STROKE);
	  	    linePaint.setStrokeWidth(0.5f);
	  	    linePaint.setColor(Color.WHITE);
	  	    
	  	    int cornerRadius=3;
	  	    float[] outerR = new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
	  	    RoundRectShape shapeRect = new RoundRectShape(outerR, null,null);
	  	    selectedShape= new ShapeDrawable(shapeRect);
	  	    selectedShape.getPaint().setAntiAlias(true);
	  	    selectedShape.getPaint().setStrokeWidth(0.5f);
	  	    // The color has an alpha byte of ee, so the highlight is slightly see-through over the
	  	    // list background.
	  	    selectedShape.getPaint().setColor(0xee497ac4);
		}

		@Override
		public int getWidth(){
			return 340;
		}

		@Override
		public int getHeight(){
			return 50;
		}
				
		@Override
		public void draw(Canvas canvas, boolean isSelected, boolean isEnabled, boolean isTouched, Object dataContext){	
			Currency currency=(Currency)dataContext;
			
			// A row whose data context is null draws nothing, leaving an empty 50 px gap.
			if (currency!=null){
				if (isSelected){
					// The highlight runs from x 50 to 290 and y 0 to 40; the name is centered at x
					// 170 with its baseline at 30, and the rule is at y 45, inside the 50 px row.
					selectedShape.setBounds(50, 0, getWidth()-50, 40);
					selectedShape.draw(canvas);
					
					//currency name
					canvas.drawText(currency.getName(), getWidth()/2, 30, this.textPaint);
					//bottom line
					canvas.drawLine(50, 45, getWidth()-50, 45, linePaint);
				}else{
					//currency name
					canvas.drawText(currency.getName(), getWidth()/2, 30, this.textPaint);
					//bottom line
					canvas.drawLine(50, 45, getWidth()-50, 45, linePaint);
				}
			}	
		}
	}
}
