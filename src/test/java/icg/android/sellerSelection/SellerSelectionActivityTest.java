package icg.android.sellerSelection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import icg.android.document.DocumentActivity;
import icg.android.start.SeededPos;
import icg.android.start.R;
import icg.android.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The start of a configured POS lists its sellers; a seller without password touched logs in and opens the sale. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SellerSelectionActivityTest {

	@Test
	public void sellerWithoutPasswordTouchedOpensTheSale() throws Exception {
		SeededPos.seed();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent selection = null;
		for (int i = 0; i < 200 && selection == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			selection = shadowOf(start).getNextStartedActivity();
		}
		assertEquals(SellerSelectionActivity.class.getName(), selection.getComponent().getClassName());

		SellerSelectionActivity activity = Robolectric.buildActivity(SellerSelectionActivity.class, selection).setup().get();
		ShadowLooper.idleMainLooper();
		// The sellers' first page: Anna (password) and Marc (none), 200 wide with a margin of 10.
		SellerPageViewer viewer = activity.findViewById(R.id.sellerPageViewer);
		long now = SystemClock.uptimeMillis();
		viewer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 310, 75, 0));
		viewer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 310, 75, 0));
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper();
			next = shadowOf(activity).getNextStartedActivity();
			if (next == null)
				Thread.sleep(50);
		}
		assertEquals(DocumentActivity.class.getName(), next.getComponent().getClassName());
	}
}
