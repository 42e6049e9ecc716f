package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;

/**
 * The vertical screen's answer: a check in or out done (green) or an error (red), over the
 * keypad; a touch closes it and the password panel goes back to what it was asking for.
 */
public class ResultPopup extends TextView {

	private ResultPopupListener listener;
	private EAuthenticationTarget target = EAuthenticationTarget.NoSpecified;

	public ResultPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextSize(24);
		setTextColor(Color.WHITE);
		setOnClickListener(v -> {
			hide();
			if (listener != null)
				listener.onPopUpHide(this.target);
		});
	}

	public void setListener(ResultPopupListener listener) {
		this.listener = listener;
	}

	/** message: what was done; errorMessage: what went wrong (one of them is null). */
	public void show(String message, EAuthenticationTarget target, String errorMessage) {
		this.target = target;
		setBackgroundColor(errorMessage != null ? 0xF0C05050 : 0xF070A965);
		setText(errorMessage != null ? errorMessage : message);
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public void setSizeAndMargins() {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = ScreenHelper.screenWidth - ScreenHelper.getScaled(80);
			params.height = ScreenHelper.getScaled(200);
			params.leftMargin = ScreenHelper.getScaled(40);
			params.topMargin = ScreenHelper.screenHeight / 3;
		}
	}
}
