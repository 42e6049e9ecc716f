/*
 * Reads the shop's cancellation reasons once in onCreate and lays them out as stacked, tappable
 * labels on the inherited form. A tap goes to choose, which either returns that reason to the
 * caller and closes, or does nothing in configuration mode.
 */
package icg.android.cancellationReasonList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cancellationReason.CancellationReason;
import icg.tpv.services.cancellationReasons.DaoCancellationReasons;

import java.util.List;

/**
 * The shop's cancellation reasons. A touched reason is returned (extras cancellationReasonId and
 * cancellationReasonName), unless the list was opened from the configuration (extra isConfiguration).
 */
public class CancellationReasonListActivity extends FileActivity {

	@Inject
	private DaoCancellationReasons daoCancellationReasons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("CancellationReasons"));
		try {
			// Any failure reading the reasons lands in the catch below, which shows its message as
			// the header's subtitle instead of rows.
			List<CancellationReason> reasons = daoCancellationReasons.getCancellationReasons(configuration.getShop().shopId);
			int rowHeight = ScreenHelper.getScaled(50);
			for (int i = 0; i < reasons.size(); i++) {
				final CancellationReason reason = reasons.get(i);
				// Each row gets id 1000 plus its index and sits index times the scaled row height
				// down; the third reason (i = 2) gets id 1002 at y = 100 scaled.
				TextView row = form.addLabel(1000 + i, ScreenHelper.getScaled(40), i * rowHeight, reason.getName(), ScreenHelper.getScaled(600), Gravity.LEFT);
				row.setOnClickListener(v -> choose(reason));
			}
		} catch (Exception e) {
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}

	private void choose(CancellationReason reason) {
		// When opened from configuration, a tap neither sets a result nor closes the screen.
		if (getIntent().getBooleanExtra("isConfiguration", false))
			return;
		setResult(RESULT_OK, new Intent().putExtra("cancellationReasonId", reason.cancellationReasonId).putExtra("cancellationReasonName", reason.getName()));
		finish();
	}
}
