/*
 * A fixed-size toolbar button drawn straight onto a Canvas. setDimensions places its bounds at a
 * top-left point, using the width and height given at construction. draw fills those bounds blue
 * while enabled or grey while disabled, with a white centered caption.
 */
package icg.android.document.totalToolbar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/** A button of the total toolbar: a caption on a solid face, dimmed while disabled. */
public class TTButton {

	private final int id;
	private final String caption;
	private final int width, height;
	private final Rect bounds = new Rect();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean enabled = true;

	public TTButton(int id, String caption, int width, int height) {
		this.id = id;
		this.caption = caption;
		this.width = width;
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public Rect getBounds() {
		return bounds;
	}

	public void setDimensions(int left, int top) {
		bounds.set(left, top, left + width, top + height);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void draw(Canvas canvas) {
		paint.setColor(enabled ? Color.rgb(40, 110, 180) : Color.rgb(170, 170, 170));
		canvas.drawRect(bounds, paint);
		paint.setColor(Color.WHITE);
		// The text is a third of the height, and the baseline sits height/9 below the center so
		// the glyphs look centered; a height of 60 gives size 20 and a baseline about 6.7 below
		// the center.
		paint.setTextSize(height / 3f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(caption, bounds.centerX(), bounds.centerY() + height / 9f, paint);
	}
}
