package icg.android.sellerSelection;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.sellerSelection.EAuthenticationTarget;

import java.text.DateFormat;
import java.util.Date;

/**
 * The horizontal screen's passcode panel: the clock, what the passcode is for, the digits typed
 * (as dots), the result of a check in or out, and the administrator's access. A check in or out
 * left waiting goes back to plain login after RESET_MILLIS.
 */
public class CheckInPanel extends PasswordPanel {

	static final int RESET_MILLIS = 30000;

	private final TextView clock, result;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			clock.setText(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date()));
			handler.postDelayed(this, 1000);
		}
	};
	private final Runnable reset = () -> setState(EAuthenticationTarget.NoSpecified);

	public CheckInPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		clock = new TextView(context);
		clock.setTextSize(18);
		clock.setTextColor(0xFFAAAAAA);
		addView(clock, 0);
		result = new TextView(context);
		result.setTextSize(20);
		addView(result);
		Button admin = new Button(context);
		admin.setText(MsgCloud.getMessage("Administrator"));
		admin.setOnClickListener(v -> {
			if (listener != null)
				listener.onAdminPasswordClick();
		});
		addView(admin);
	}

	@Override
	public void setState(EAuthenticationTarget state) {
		super.setState(state);
		handler.removeCallbacks(reset);
		if (state == EAuthenticationTarget.CheckIn || state == EAuthenticationTarget.CheckOut)
			handler.postDelayed(reset, RESET_MILLIS);
	}

	public void clearPassword() {
		clear();
		result.setText("");
	}

	public void HandleSoftKey(String key) {
		result.setText("");
		handleKey(key);
	}

	/** The answer of a check in or out, for the seller; the panel goes back to login. */
	public void showResultTooltip(boolean isOk, int sellerId, String message, EAuthenticationTarget target) {
		setState(EAuthenticationTarget.NoSpecified);
		result.setTextColor(isOk ? 0xFF70A965 : 0xFFC05050);
		result.setText(message == null ? "" : message);
	}

	public String getResultText() {
		return result.getText().toString();
	}

	public void startTimer() {
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void stopTimer() {
		handler.removeCallbacks(tick);
		handler.removeCallbacks(reset);
	}

	@Override
	protected void refresh() {
		super.refresh();
		caption.setTextColor(state == EAuthenticationTarget.CheckIn ? 0xFF70A965 : state == EAuthenticationTarget.CheckOut ? 0xFFE0A030 : 0xFF333333);
	}
}
