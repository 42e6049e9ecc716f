/*
 * Draws each row of a drag-and-drop list whose data is either a ModifierProduct or an Ingredient,
 * one rounded cell per column chosen by column id: 100 picture, 101 name, 102 price, 103 delete
 * icon. Rows flagged as empty targets instead get dotted placeholder cells with a "DragHere" hint.
 * The fill and stroke colours and both fonts are fields shared by every draw call, so draw resets
 * them before it picks colours for the current item.
 */
package icg.android.modifiers.modifiersFile.templates;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.dragDrop.DragDropListItem;
import icg.android.surfaceControls.dragDrop.IDragDropListItemTemplate;
import icg.android.surfaceControls.listBox.ListBoxColumn;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.ingredients.Ingredient;
import icg.tpv.entities.modifier.ModifierProduct;

public class ModifierAndIngredientTemplate extends SceneTemplate implements IDragDropListItemTemplate{
	
	/**
	 * font draws the cell text; measureFont draws the drag hint and is recoloured per row. Their
	 * colours and size are changed inside draw, so the constructor values only hold until the
	 * first draw.
	 */
	private SceneTextFont font;
	private SceneTextFont measureFont;
	private int fillColor, strokeColor;
	/**
	 * gapX and gapY are gutters cut from each cell's right and bottom edges so neighbouring cells
	 * do not touch.
	 */
	private int gapX, gapY;
	
	public ModifierAndIngredientTemplate(){
		font = new SceneTextFont();
		measureFont = new SceneTextFont();	
		gapX = ScreenHelper.getScaled(8);
		gapY = ScreenHelper.getScaled(7);
		
		font.initialize(CustomTypeFace.getSegoeTypeface(), ScreenHelper.getScaled(21), Color.WHITE, Layout.Alignment.ALIGN_NORMAL, false);
		measureFont.initialize(CustomTypeFace.getSegoeCondensedTypeface(), ScreenHelper.getScaled(20), Color.GRAY, Layout.Alignment.ALIGN_NORMAL, false);
	}
	
	@Override
	public int getItemHeight(){		
		return ScreenHelper.getScaled(70);
	}
	
	@Override
	public int getItemWidth(){		
		// Returning 0 leaves the width to the column widths, which draw sums across the row.
		return 0;  //auto, filled by column width
	}
	
	@Override
	public int identifyItemType(DragDropListItem itemToIdentify){
		return 0;  //unique type
	}
	
	@Override
	public void draw(Canvas canvas, int x, int y, Rect sourceBounds, DragDropListItem item) {						
		int px1, px;
		int py1, py2;
		
		// Only y is added to the vertical bounds; horizontal positions come straight from the item
		// bounds plus the column widths.
		px1 = item.getCurrentBounds().left + ScreenHelper.getScaled(1);
		py1 = item.getCurrentBounds().top + ScreenHelper.getScaled(3) + y;
		py2 = item.getCurrentBounds().bottom - ScreenHelper.getScaled(3) + y;
		
		if (item.isEmptyTarget() && item.isVisible){
			drawEmptyRow(canvas, item, px1, py1, py2, gapX, gapY);
		}else{
					
			// Size 20 is set on every draw, overriding the 21 given in the constructor.
			font.setTextSize(ScreenHelper.getScaled(20));
			
			// These defaults must be reapplied on every call; otherwise the dragging or selected
			// colours of one item would stay on the shared fields and leak into the next item
			// drawn.
			fillColor  = Color.WHITE;
			strokeColor = 0xffaaaaaa;
			font.setTextColor(0xff666666);
			
			measureFont.setTextColor(0xff999999);
			
			// Dragging takes precedence over selected, and selected over touched; a touched but
			// selected item keeps the selected fill.
			if (item.isDragging()){
				fillColor = 0x9073a610;
				strokeColor = 0xff73a610;
				font.setTextColor(0xffeeeeee);
				measureFont.setTextColor(0xffeeeeee);
			}else if (item.isSelected()) {				
				fillColor = 0x2073a610;
				strokeColor = 0xff73a610;
			}else if (item.isTouched())
				fillColor = 0xffcccccc;
						
			
			ModifierProduct modifier = null;
			Ingredient ingredient = null;
			// If the data context is neither type, both stay null and the row draws nothing.
			if (item.getDataContext() instanceof ModifierProduct)
				modifier = (ModifierProduct) item.getDataContext();
			else if (item.getDataContext() instanceof Ingredient)
				ingredient = (Ingredient) item.getDataContext();
			
			if ((modifier != null || ingredient != null) && item.getColumns() != null){
				byte[] image;
				
				px = px1;
				final int dxText = ScreenHelper.getScaled(8);
				final int dyText = ScreenHelper.getScaled(12);
				final int heightText = ScreenHelper.getScaled(30);
				final int offset = ScreenHelper.getScaled(2);
				
				// px walks left to right. For example, with a picture column of width 70 at px1,
				// the name cell spans from px1+70 to px1+70+width-gapX.
				for (ListBoxColumn column : item.getColumns()){
					switch (column.id)
					{
						case 100: // picture
							// The picture cell always has a white fill, whatever the item state.
							drawRoundRect(canvas, px, py1, px + column.width - gapX, py2 - gapY, strokeColor, Color.WHITE);
							
							if (modifier != null)
								image = modifier.image; 
							else
								image = ingredient.image;
							
							if (image != null && image.length > 0){
								// The bitmap is decoded once and kept on the item. If decoding
								// yields null, the cache stays null and decoding is tried again on
								// the next draw.
								if (item.imageCache == null)
									item.imageCache = BitmapFactory.decodeByteArray(image, 0, image.length);
								
								if (item.imageCache != null)
									drawScaledImage(canvas, px + offset, py1 + offset, column.width - gapX - offset * 2, item.imageCache);
							}							
							break;
						case 101: // name
							drawRoundRect(canvas, px, py1, px + column.width - gapX, py2 - gapY, strokeColor, fillColor);
							
							font.setAlignment(Layout.Alignment.ALIGN_NORMAL);
							drawText(canvas, modifier != null? modifier.name : ingredient.getName(), px + dxText, py1 + dyText, column.width - gapX - dxText * 2, heightText, font);
							break;
						case 102: // price
							drawRoundRect(canvas, px, py1, px + column.width - gapX, py2 - gapY, strokeColor, fillColor);
							
							// When the price cell itself is the touched column of a selected row,
							// an inner white rectangle inset by offset marks it.
							if (item.columnTouched == column.id && item.isSelected())
								drawRoundRect(canvas, px + offset, py1 + offset, px + column.width - gapX - offset, py2 - gapY - offset, 0, Color.WHITE);
							
							font.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
							
							// Ingredients get the price cell outline but no price text.
							if (modifier != null)
								drawText(canvas, modifier.getPriceString(2) , px + dxText, py1 + dyText, column.width - gapX - dxText * 2, heightText, font);
							
							break;
						case 103: // delete
							drawImage(canvas, px + ScreenHelper.getScaled(2), py1 + ScreenHelper.getScaled(7), ImageLibrary.INSTANCE.getImage(R.drawable.ico_delete2), 255);
							break;
					}
					
					px += column.width;
				}
			}
		}
	}
	
	/**
	 * Draws a placeholder row. Column 103 gets no cell, but px still advances past it so the later
	 * columns stay aligned.
	 */
	private void drawEmptyRow(Canvas canvas, DragDropListItem item, int px, int py1, int py2, int gapX, int gapY){
		for (ListBoxColumn column : item.getColumns()){
			if (column.id != 103){
				// Targeted wins over touched; when neither applies, only the dotted outline is
				// drawn.
				if (item.isTargeted)
					drawRoundRect(canvas, px, py1, px + column.width - gapX, py2 - gapY, 0, 0x2073a610);
				else if (item.isTouched())
					drawRoundRect(canvas, px, py1, px + column.width - gapX, py2 - gapY, 0, 0xffaaaaaa);
				
				drawDotLineRectangle(canvas, px, py1, px + column.width - gapX, py2 - gapY, Color.GRAY);
	
				// The hint goes only in the name column and uses measureFont, with its colour left
				// from the last draw of a filled row.
				if (column.id == 101){
					final int dxText = ScreenHelper.getScaled(8);
					final int dyText = ScreenHelper.getScaled(15);
					final int heightText = ScreenHelper.getScaled(30);

					drawText(canvas, MsgCloud.getMessage("DragHere"), px + dxText, py1 + dyText, column.width - gapX - dxText * 2, heightText, measureFont);
				}
			}
			
			px += column.width;
		}
	}
}
