package icg.android.document.totalToolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;

/**
 * The bar under the document's lines: the document's total on the right and, on the left, the
 * buttons of its total region (Total, Split, …). A tap on an enabled button reaches the listener.
 */
public class TotalToolbar extends View {

	public static final int TOTAL = 100;
	public static final int SPLIT = 130;

	private final TTTotalRegion totalRegion = new TTTotalRegion();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTotalToolbarListener listener;
	private String totalText = "";

	public TotalToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTotalToolbarListener(OnTotalToolbarListener listener) {
		this.listener = listener;
	}

	public void addButton(int id, String caption) {
		totalRegion.addButton(new TTButton(id, caption, ScreenHelper.getScaled(140), ScreenHelper.getScaled(60)));
	}

	public TTTotalRegion getTotalRegion() {
		return totalRegion;
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		totalRegion.setDimensions(0, (height - ScreenHelper.getScaled(60)) / 2, width / 2, height);
		invalidate();
	}

	public void setTotal(String text) {
		totalText = text;
		invalidate();
	}

	public String getTotal() {
		return totalText;
	}

	/** What a tap at (x, y) does: the enabled button there is passed to the listener. */
	public boolean click(int x, int y) {
		TTButton button = totalRegion.getButtonAt(x, y);
		if (button == null || !button.isEnabled())
			return false;
		if (listener != null)
			listener.onTotalToolbarButtonClick(button.getId());
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			return click((int) event.getX(), (int) event.getY());
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(60, 60, 60));
		totalRegion.draw(canvas);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() / 2.5f);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(totalText, getWidth() - ScreenHelper.getScaled(20), getHeight() * 0.65f, paint);
	}
}
