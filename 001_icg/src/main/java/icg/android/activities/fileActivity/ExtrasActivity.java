/*
 * Builds the seller's extras screen: after the parent's setup it sets the title and, when there is
 * a user, the seller as subtitle, then adds one label per extra to an empty form.
 */
package icg.android.activities.fileActivity;

import android.os.Bundle;
import android.view.Gravity;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.Form;

/** A titled screen for the seller, listing what it was opened with (its extras). */
public abstract class ExtrasActivity extends FileActivity {

	/** The screen's title. */
	protected abstract String getScreenTitle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		header.setTitle(getScreenTitle());
		if (user != null)
			header.setSubTitle(user.getSellerName(), "");
		// y counts the rows: row n gets label id 100 + n and sits n scaled 50-unit steps down, so
		// three extras get ids 100 to 102.
		int y = 0;
		Bundle extras = getIntent().getExtras();
		if (extras != null)
			for (String key : extras.keySet()) {
				form.addLabel(100 + y, ScreenHelper.getScaled(40), ScreenHelper.getScaled(50) * y, key + ": " + extras.get(key), ScreenHelper.getScaled(700), Gravity.LEFT);
				y++;
			}
	}

	@Override
	protected Form getForm() {
		return new Form(this, null);
	}
}
