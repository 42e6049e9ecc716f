/*
 * Draws a product card straight onto a canvas: the name, a reference line, a white nine-patch
 * frame, the product picture fitted into a box, and a price frame bitmap on top. setProduct stores
 * the product and invalidates, so onDraw repaints from it; with no product, only the frame and the
 * price bitmap appear. Paints, the frame and the price bitmap are built once in the constructor,
 * while the picture bytes are decoded on every draw. setMargins and setSize change the layout
 * params and need the view to sit in a RelativeLayout.
 */
package icg.android.document.productInfoPanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

public class ProductInfoPanel extends View {

	private Product product;
	private Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint refPaint;
	private Paint textPaint;
	private NinePatchDrawable frameBitmap;
	private Bitmap priceBitmap;
	
	public ProductInfoPanel(Context context, AttributeSet attr) {
		super(context, attr);

		// Colors are ARGB ints with full alpha; text sizes are raw pixels, not scaled.
		titlePaint.setColor(0xFF70A965);
		titlePaint.setTextSize(40);
		
		refPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		refPaint.setColor(0xFF999999);
		refPaint.setTextSize(23);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF555555);
		textPaint.setTextSize(24);
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf"));
		
		frameBitmap = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.whiteframe);
		priceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.priceframe);	
		
		context.getAssets();
		// Bebas is applied only when it is available; otherwise the paint keeps its default
		// typeface.
		Typeface titleTypeface = CustomTypeFace.getBebasTypeface();
		if (titleTypeface != null)
			titlePaint.setTypeface(titleTypeface);	
	}
	
	public void setMargins(int left, int top) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.setMargins(left, top, 0, 0);		
	}
	
	public void setSize(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
		lp.width = width;
		lp.height = height;
	}
	
	public void setProduct(Product product) {
		this.product = product;
		invalidate();
	}	
	
	@Override
	public void onDraw(Canvas canvas) {
		if (product != null)
			canvas.drawText(product.getName(), 30, 70, titlePaint);
		else
			canvas.drawText("", 30, 70, titlePaint);
		
		if (product != null)
			canvas.drawText(MsgCloud.getMessage("Reference2") + ": " + product.getVisibleReference(), 30, 100, refPaint);
		
		frameBitmap.setBounds(5, 70, 200, 275);
		frameBitmap.draw(canvas);
		
		if (product != null && product.getImage() != null){
			Bitmap bmp = BitmapFactory.decodeByteArray(product.getImage(), 0, product.getImage().length);
			// undecodable image data yields no bitmap
			if (bmp != null)
				drawScaledBitmap(bmp, canvas, new Rect(30,  120, 280, 370));
		}
		
		// Drawn last, so the price frame lies over the frame and the picture.
		canvas.drawBitmap(priceBitmap, 175, 85, null);
	}
	
	/**
	 * Fits the bitmap into bounds while keeping its aspect ratio: it shrinks to the box width when
	 * proportionally wider, shrinks to the box height when taller, or is centered unscaled when it
	 * already fits, so it is never enlarged.
	 */
	private void drawScaledBitmap(Bitmap bitmap, Canvas canvas, Rect bounds) {
		Rect origen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect destino = new Rect(bounds.left, bounds.top, 0, 0);		
		
		// With the 250x250 box from onDraw, a 500x250 image gives dest_height 125, top 120 + 62 =
		// 182 and bottom 307.
		if (bitmap.getWidth() > bounds.width() && bitmap.getWidth() * bounds.height() >= bitmap.getHeight() * bounds.width()) {
			int dest_height = bitmap.getHeight() * bounds.width() / bitmap.getWidth();
			destino.right = bounds.right;
			destino.top = bounds.top + (bounds.height() - dest_height) / 2;
			destino.bottom = destino.top + dest_height;
		} else if (bitmap.getHeight() > bounds.height()) {
			// Taller than the box: scaled to box height and centered horizontally.
			int dest_width = bitmap.getWidth() * bounds.height() / bitmap.getHeight();
			destino.left = bounds.left + (bounds.width() - dest_width) / 2;
			destino.right = destino.left + dest_width;
			destino.bottom = bounds.bottom;
		} else {
			destino.left = bounds.left + (bounds.width() - bitmap.getWidth()) / 2;
			destino.top = bounds.top + (bounds.height() - bitmap.getHeight()) / 2;
			destino.right = destino.left + bitmap.getWidth();
			destino.bottom = destino.top + bitmap.getHeight();
		}
		
		canvas.drawBitmap(bitmap, origen, destino, null);		
	}
	
}
