/*
 * Shows, in a dark overlay with one white text line, a value read during a device test. show makes
 * it visible and raises it above its siblings, and a touch anywhere on it hides it again. The hint
 * stays visible while the text is empty.
 */
package icg.android.hardwareConfig.popups;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/** Shows, during the device test, what the CardReader read; touching it closes it. */
public class CardReaderPopup extends RelativeLayout {

	private final TextView value;

	public CardReaderPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xEE333333);
		setPadding(ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), ScreenHelper.getScaled(20), ScreenHelper.getScaled(20));
		value = new TextView(context);
		value.setTextColor(0xFFFFFFFF);
		value.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		value.setHint(MsgCloud.getMessage("Test"));
		// The text width is fixed at 400 scaled pixels, so longer readings wrap onto more lines.
		addView(value, new LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT));
		setOnClickListener(v -> hide());
	}

	public void setValue(String text) {
		value.setText(text);
	}

	public void show() {
		setVisibility(VISIBLE);
		// Raising it keeps sibling views added later from covering the popup.
		bringToFront();
	}

	public void hide() {
		setVisibility(GONE);
	}
}
