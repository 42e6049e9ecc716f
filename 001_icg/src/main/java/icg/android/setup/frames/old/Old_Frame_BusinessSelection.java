/*
 * Shows a grid of ten business types, each an image with a caption, in a ListViewer subclass that
 * draws its own tiles. The grid is sized to the number of whole columns and rows that fit the
 * screen and is centered horizontally. BusinessViewer.drawItem draws an outline for slots without
 * data, and a frame, scaled image and wrapped caption for real items, using a different frame when
 * selected. onItemSelected casts the selected item back to Old_BusinessType, and updateLayout just
 * requests a new layout.
 */
package icg.android.setup.frames.old;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.ListViewer;
import icg.android.controls.ListViewerItem;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.fonts.CustomTypeFace;
import icg.android.setup.SetupActivity;
import icg.android.setup.frames.ISetupFrame;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

public class Old_Frame_BusinessSelection extends RelativeLayoutForm implements ISetupFrame, OnItemSelectedListener {

	private SetupActivity activity;
	private BusinessViewer businessViewer;
	
	private class BusinessViewer extends ListViewer {
		/**
		 * Caption paint; its size and color are set on every draw.
		 */
		private TextPaint textPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		/**
		 * Thin stroke used to outline slots that have no data.
		 */
		private Paint emptyPaint;
		private NinePatchDrawable frameBitmap;
		private NinePatchDrawable selectedBitmap;
		
		public BusinessViewer(Context context, AttributeSet attrs) {
			super(context,attrs);
			
			textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
			textPaint.setTextAlign(Paint.Align.LEFT);
								
			emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			emptyPaint.setStyle(Paint.Style.STROKE);
			emptyPaint.setColor(0xFFCCCCCC);
			emptyPaint.setStrokeWidth(0.5f);
			
			frameBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.whiteframe);			
			selectedBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.greenframe);
					
			// Sets dpi-scaled item sizes; the enclosing frame calls setItemSize again after
			// construction with unscaled 200, 240 and 10.
			this.setItemSize(getdpi(200), getdpi(240), getdpi(10));
			
			keepSelection = true;
		}
		
		//draw every element of the list
		@Override
		protected void drawItem(Canvas canvas, ListViewerItem item) {
			
			// Empty slot: an outline inset by 2 dpi that stops 40 dpi above the item bottom, the
			// strip kept for the caption.
			if (item == null || !item.hasDataContex()){

				//draws a rect
				int margen = getdpi(2);
				
				canvas.drawRect(
						item.position.x + margen,
						item.position.y + margen,
						item.position.x + itemWidth - margen, 
						item.position.y + itemHeight - getdpi(40), emptyPaint);
				
			} else {				
				// Image area spans the full item width and stops 40 dpi short of the bottom,
				// leaving room for the caption.
				Rect imageBounds = new Rect(
						item.position.x,
						item.position.y,
						item.position.x + itemWidth,
						item.position.y + itemHeight - getdpi(40));
				
				//if the item is selected it draws a "selected" frame
				if (item.isSelected){	
					// The frame is drawn before the image so the image lies on top of it.
					selectedBitmap.setBounds(imageBounds);
					selectedBitmap.draw(canvas);
				} else {
					frameBitmap.setBounds(imageBounds);
					frameBitmap.draw(canvas);
				}
				
				// Items must carry an Old_BusinessType as data context; any other type fails this
				// cast.
				Old_BusinessType business = (Old_BusinessType) item.dataContext;
				
				if (business.image != null){	
					// Insetting 4 dpi keeps the frame border visible around the scaled image.
					imageBounds.inset(getdpi(4), getdpi(4));					
					this.drawScaledBitmap(business.image, canvas, imageBounds);
				}
				
				//draws the text
				canvas.save();
				StaticLayout layout;
				
				textPaint.setTextSize(getdpi(21));				
							
				textPaint.setColor(0xFF777777);
	
				CharSequence cs = new String(business.description);
				
				// Wraps the description centered within the item width less 10 dpi, so long
				// captions use more than one line.
				layout = new StaticLayout(cs, textPaint, 
						itemWidth - getdpi(10), 
						Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false); 							
				
				// Moves the origin to 35 dpi above the item bottom, inside the caption strip. The
				// save before and the restore after keep this translation from shifting later
				// items.
				canvas.translate(item.position.x, item.position.y + itemHeight - getdpi(35));
				layout.draw(canvas);
				canvas.restore();
			}
		}
	}

	public Old_Frame_BusinessSelection(Context context, AttributeSet attrs) {
		super(context, attrs);

		final int ITEM_SIZE_X = 200;
		final int ITEM_SIZE_Y = 240;
		final int ITEM_MARGIN = 10;
			
		//calculate the dimensions of the list
		
		int columns = ScreenHelper.screenWidth / (ITEM_SIZE_X + ITEM_MARGIN);		
		// Example: with a screen width of 1280, columns = 1280 / 210 = 6, so the width is 1260 and
		// MARGIN_X = (1280 - 1260) / 2 = 10.
		final int LISTBOX_WIDTH = columns * (ITEM_SIZE_X + ITEM_MARGIN);
		
		final int MARGIN_X = (ScreenHelper.screenWidth - LISTBOX_WIDTH) / 2;
		
		// Example: with a screen height of 800, rows = 740 / 250 = 2, so LISTBOX_HEIGHT = 500. A
		// partial row never counts.
		int rows = (ScreenHelper.screenHeight - 60) / (ITEM_SIZE_Y + ITEM_MARGIN);
		final int LISTBOX_HEIGHT = rows * (ITEM_SIZE_Y + ITEM_MARGIN);
		final int MARGIN_Y = 100;
		
		businessViewer = new BusinessViewer(context, attrs);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		p.setMargins(MARGIN_X, MARGIN_Y, 0, 0);
		businessViewer.setLayoutParams(p);
		businessViewer.setId(0);
		// Uses the unscaled sizes that the column and row math above relies on, replacing the
		// values set in the viewer's constructor.
		businessViewer.setItemSize(ITEM_SIZE_X, ITEM_SIZE_Y, ITEM_MARGIN);
		businessViewer.setSize(LISTBOX_WIDTH, LISTBOX_HEIGHT);		
		businessViewer.setOnItemSelectedListener(this);			
		this.addView(businessViewer, p);
		
		//load business types

		List<Object> businessList = new ArrayList<Object>();
		// Ids run 1 to 10 in display order. The list is typed Object for setItemsSource, but
		// drawItem casts each entry, so only Old_BusinessType may be added.
		businessList.add(new Old_BusinessType(1, "Restaurante, Cafetería", BitmapFactory.decodeResource(context.getResources(),R.drawable.vert_restaurant)));
		businessList.add(new Old_BusinessType(2, "Pub, Discoteca", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_discopub)));
		businessList.add(new Old_BusinessType(3, "Panadería, pasteleria", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_bread)));
		businessList.add(new Old_BusinessType(4, "Market, Alimentación", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_market)));
		businessList.add(new Old_BusinessType(5, "Moda, Calzado", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_fashion)));
		businessList.add(new Old_BusinessType(6, "Peluquería, Estética, Spa", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_spa)));
		businessList.add(new Old_BusinessType(7, "Papelería, Quiosco", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_paper)));
		businessList.add(new Old_BusinessType(8, "Ferretería, Hogar", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_hardware)));
		businessList.add(new Old_BusinessType(9, "Electrónica, juguetes", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_electronic)));
		businessList.add(new Old_BusinessType(10, "Pequeño comercio, Otros", BitmapFactory.decodeResource(context.getResources(), R.drawable.vert_others)));

		businessViewer.setItemsSource(businessList);
	}
	
	public void updateLayout() {
		boolean isHorizontal = ScreenHelper.isHorizontal;
		
		requestLayout();
	}

	public void setActivity(SetupActivity activity) {
		this.activity = activity;
	}
	public SetupActivity getActivity() {
		return this.activity;
	}
	
	//when an item of the list is selected
	@Override
	public void onItemSelected(Object sender, int areaId, Object context) {

		// context is the data context of the selected tile, one of the Old_BusinessType entries
		// loaded in the constructor.
		Old_BusinessType type = (Old_BusinessType) context;
	}
}
