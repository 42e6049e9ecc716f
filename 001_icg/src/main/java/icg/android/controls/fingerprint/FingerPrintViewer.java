/*
 * Animates a fingerprint icon inside a thin circle. While scanning, a green strip sweeps up and
 * down; after a result, a green or red overlay grows down from the top. The public setters only
 * flip state flags and reset rectangles, and each draw advances the animation by moving or growing
 * a rectangle a few pixels. A self-posting task on a Handler drives the redraws and a per-second
 * frame counter; it starts in the constructor, restarts on attach and stops on detach. All
 * rectangles are in view coordinates shifted by xOffset and yOffset.
 */
package icg.android.controls.fingerprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

import icg.android.start.R;

public class FingerPrintViewer extends View {

	/**
	 * Upper bound on draws per second: draw counts frames, and the task invalidates only while
	 * that count is below this value.
	 */
	private static final int FPS = 60;
	private Bitmap baseFingerPrint;
	private Bitmap blackFingerPrint;
	private Bitmap redFingerPrint;
	private Bitmap scanFingerPrint;
	private volatile boolean isScanning = false;
	private volatile boolean isFingerPrintOk = false;
	private volatile boolean isFingerPrintError = false;
	private boolean isThereFingerPrint = false;
	private Rect nonFingerPrintRect = new Rect();
	private Rect scanFingerPrintRect = new Rect();
	private Rect detectFingerPrintRect = new Rect();
	private Rect errorFingerPrintRect = new Rect();
	private Paint basePaint = new Paint();
	
	private int currentFrames = 0;
	
	/**
	 * Scan step in pixels. Its sign flips whenever the strip leaves the fingerprint bounds, so it
	 * also holds the current direction.
	 */
	private int SCAN_INC = 5;
	/**
	 * Pixels added to the overlay height on each frame after a result.
	 */
	private int END_INC = 10;

	private int xOffset = 0;
	private int yOffset = 0;
	
	private long startTime;
	private long nextSecond;
	
	/**
	 * Handler() binds to the constructing thread's looper, so the view must be created on a looper
	 * thread. The task reposts itself every 50 ms until the view is detached from its window.
	 */
	Handler handler = new Handler();
	Runnable invalidateTask = new Runnable() {
		@Override
		public void run() {
			if (FPS > currentFrames) {
				invalidate();
			}
			
			// Once a second has passed, resets the frame count to open a new one-second window.
			if(nextSecond <= System.currentTimeMillis()) {
				currentFrames = 0;
				nextSecond = System.currentTimeMillis() + 1000l;
			}

			// Reposting keeps the loop alive. The removeCallbacks in onAttachedToWindow stops a
			// second copy from running alongside the one posted by the constructor.
			handler.postDelayed(invalidateTask, 50);
		}
	};
	
	
	public FingerPrintViewer(Context context) {
		super(context);
		
		loadBitmaps();
		
		resetRects();
		
		startTime = System.currentTimeMillis();
		nextSecond = startTime + 1000l;
		
		handler.post(invalidateTask);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeCallbacks(invalidateTask);
		handler.post(invalidateTask);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(invalidateTask);
		super.onDetachedFromWindow();
	}
	
	/**
	 * These take int and shift the drawing origin, not the view's position. The rectangles are
	 * rebuilt so the next frame uses the new offset.
	 */
	public void setX(int x) {
		this.xOffset = x;
		resetRects();
	}
	
	public void setY(int y) {
		this.yOffset = y;
		resetRects();
	}
	
	public void setIsThereFingerPrint(boolean isThereFingerPrint) {
		this.isThereFingerPrint = isThereFingerPrint;
	}
		
	/**
	 * Restarts the strip at the top with a 4-pixel height; SCAN_INC keeps whatever sign it last
	 * had.
	 */
	public void startScanningAnimation () {
		isScanning = true;
		isFingerPrintError = false;
		isFingerPrintOk = false;
		
		resetRects();
	}
	
	public void setFingerPrintActivated() {
		isFingerPrintOk = true;
		isFingerPrintError = false;
		isScanning = false;
	}
	
	public void setFingerPrintErroneus() {
		isFingerPrintError = true;
		isFingerPrintOk = false;
		isScanning = false;
	}
	
	public void setFingerPrintDisabled() {
		isFingerPrintError = false;
		isScanning = false;
		isFingerPrintOk = false;
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Draw a circle around the image view
		Paint paint = new Paint();
		paint.setColor(Color.parseColor("#e8e8e8"));
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		// Right equals xOffset plus the width, so (right + xOffset) / 2 is xOffset plus half the
		// width. For example, a 150-pixel bitmap at xOffset 10 gives a centre x of 85. The radius
		// is fixed at 75 pixels.
		canvas.drawCircle((nonFingerPrintRect.right+xOffset)/2,(nonFingerPrintRect.bottom+yOffset)/2,75,paint);
		
		// Draw the grey bitmap when there is no finger print, otherwise the black one
		if (!isThereFingerPrint || isFingerPrintOk) {
			canvas.drawBitmap(baseFingerPrint, calculateBitmapArea(nonFingerPrintRect), nonFingerPrintRect, basePaint);
		}
		else if (!isFingerPrintOk) {
			canvas.drawBitmap(blackFingerPrint, calculateBitmapArea(nonFingerPrintRect), nonFingerPrintRect, basePaint);
		}
		
		if (isScanning) {
			if (!isFingerPrintOk && !isFingerPrintError) {
				// The direction is reversed before moving, so the strip overshoots the bounds by
				// one step and then turns back.
				if (scanFingerPrintRect.bottom > nonFingerPrintRect.bottom || scanFingerPrintRect.top < nonFingerPrintRect.top) {
					SCAN_INC = SCAN_INC * -1;
				}
				
				translateVerticalRect(scanFingerPrintRect, SCAN_INC);
				
				canvas.drawBitmap(scanFingerPrint, calculateBitmapArea(scanFingerPrintRect), scanFingerPrintRect, basePaint);
			}
		}
		else if (isFingerPrintOk) {
			// The overlay grows from zero height to the full bitmap height, and the clamp stops
			// the last step from overshooting. For example, a 95-pixel bitmap reaches 100 after
			// ten steps of 10 and is cut back to 95.
			if (detectFingerPrintRect.height() < baseFingerPrint.getHeight()) {
				growVerticalRect(detectFingerPrintRect, END_INC);
			
				if (detectFingerPrintRect.height() > baseFingerPrint.getHeight()) {
					detectFingerPrintRect.bottom = baseFingerPrint.getHeight() + yOffset;
				}
			}
			
			canvas.drawBitmap(scanFingerPrint, calculateBitmapArea(detectFingerPrintRect), detectFingerPrintRect, basePaint);
		}
		else if (isFingerPrintError) {
			if (detectFingerPrintRect.height() < baseFingerPrint.getHeight()) {
				growVerticalRect(detectFingerPrintRect, END_INC);
				
				if (detectFingerPrintRect.height() > baseFingerPrint.getHeight()) {
					detectFingerPrintRect.bottom = baseFingerPrint.getHeight() + yOffset;
				}
			}
			
			canvas.drawBitmap(redFingerPrint, calculateBitmapArea(detectFingerPrintRect), detectFingerPrintRect, basePaint);
		}
		
		// Counted on every draw, whether the task or the system triggered it.
		currentFrames++;
	}
	
	/**
	 * Must run before resetRects, since every rectangle's size is taken from the gray bitmap.
	 */
	private void loadBitmaps () {
		baseFingerPrint = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fp_2_gray);
		blackFingerPrint = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fp2);
		scanFingerPrint = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fp_2_green);
		redFingerPrint = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.fp_2_red);
	}
	
	private void resetRects () {
		nonFingerPrintRect.set(xOffset, yOffset, xOffset + baseFingerPrint.getWidth(), yOffset + baseFingerPrint.getHeight());
		errorFingerPrintRect.set(xOffset, yOffset, xOffset + baseFingerPrint.getWidth(), yOffset + baseFingerPrint.getHeight());
		// The scan strip starts as a 4-pixel band at the top and the result overlay as an empty
		// band; both span the full bitmap width.
		scanFingerPrintRect.set(xOffset, yOffset, xOffset + baseFingerPrint.getWidth(), yOffset + 4);
		detectFingerPrintRect.set(xOffset, yOffset, xOffset + baseFingerPrint.getWidth(), yOffset);
	}
	
	/**
	 * Maps a view rectangle to the bitmap's own source pixels by removing the offsets. Each
	 * partial rectangle then draws the matching slice of the bitmap rather than a squashed copy of
	 * the whole image.
	 */
	private Rect calculateBitmapArea (Rect rect) {
		Rect newRect = new Rect(rect);
		newRect.set(newRect.left - xOffset, newRect.top - yOffset, newRect.right - xOffset, newRect.bottom - yOffset);
		return newRect;
	}
	
	private void translateVerticalRect (Rect rect2translate, int pixels2translate) {
		rect2translate.top += pixels2translate;
		rect2translate.bottom += pixels2translate;
	}
	
	private void growVerticalRect (Rect rect2grow, int pixels2grow) {
		rect2grow.bottom += pixels2grow;
	}
}
