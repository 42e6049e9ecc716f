/*
 * Lists each discount reason's name as a tappable label. The list is rebuilt on every resume, so
 * edits made in DiscountReasonActivity show when the user comes back.
 */
package icg.android.discountReasonList;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.google.inject.Inject;

import icg.android.activities.fileActivity.FileActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;
import icg.android.discountReason.DiscountReasonActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.services.discountReasons.DaoDiscountReasons;

/** The discount reasons of the local database; touching one opens it (DiscountReasonActivity). */
public class DiscountReasonListActivity extends FileActivity {

	@Inject
	private DaoDiscountReasons daoDiscountReasons;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(MsgCloud.getMessage("DiscountReasons"));
	}

	/** The reasons as they are kept, again each time the list comes back (after the editor). */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps each return from adding a second copy of the rows.
		form.clear();
		try {
			int y = 0;
			for (DiscountReason reason : daoDiscountReasons.getDiscountReasons()) {
				form.addLabel(-1, ScreenHelper.getScaled(40), y, reason.getName(), ScreenHelper.getScaled(600), Gravity.LEFT).setOnClickListener(v ->
						startActivity(new Intent(this, DiscountReasonActivity.class).putExtra("discountReasonId", reason.productId)));
				// Rows are 50 scaled pixels apart, from the top of the form.
				y += ScreenHelper.getScaled(50);
			}
		} catch (Exception e) {
			// On failure the rows added so far stay and the error shows in the subtitle.
			header.setSubTitle(e.getMessage(), "");
		}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
