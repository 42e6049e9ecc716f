package icg.android.sellerSelection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import icg.android.document.DocumentActivity;
import icg.android.schedule.ScheduleMobileActivity;
import icg.android.start.SeededPos;
import icg.android.start.R;
import icg.android.start.StartActivity;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.configuration.LicenseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start of a configured POS lists its sellers; a seller without password touched logs in and opens the sale,
 * a wrong passcode typed on the keypad shows the program's message, a seller's configuration passcode opens the sale
 * (under the configuration) as that seller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SellerSelectionActivityTest {

	private static ActivityController<SellerSelectionActivity> controller;

	private static SellerSelectionActivity start() throws Exception {
		SeededPos.seed();
		return started(() -> { });
	}

	private static SellerSelectionActivity started(Runnable beforeSelection) throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent selection = null;
		for (int i = 0; i < 200 && selection == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			selection = shadowOf(start).getNextStartedActivity();
		}
		assertEquals(SellerSelectionActivity.class.getName(), selection.getComponent().getClassName());
		beforeSelection.run();

		controller = Robolectric.buildActivity(SellerSelectionActivity.class, selection).setup();
		SellerSelectionActivity activity = controller.get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private static void tap(android.view.View window, int x, int y) {
		long now = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void wrongPasscodeShowsTheMessage() throws Exception {
		SellerSelectionActivity activity = start();
		android.view.View window = activity.getWindow().getDecorView();
		// Anna (password 1234), then 9999 and OK on the keypad at the right.
		tap(window, 100, 135);
		for (int i = 0; i < 4; i++)
			tap(window, 1235, 371);
		tap(window, 1145, 731);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		android.widget.TextView message = activity.findViewById(R.id.infoPopup);
		assertEquals(android.view.View.VISIBLE, message.getVisibility());
		assertEquals("Invalid passcode", message.getText().toString());
	}

	@Test
	public void sellerWithoutPasswordTouchedOpensTheSale() throws Exception {
		SellerSelectionActivity activity = start();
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

	@Test
	public void configurationPasscodeKeepsTheSellerForTheSale() throws Exception {
		SellerSelectionActivity activity = start();
		// Configuration in the menu asks a passcode in the keyboard screen; Anna's comes back, then the screen resumes.
		tap(activity.getWindow().getDecorView(), 166, 30);
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		controller.pause();
		shadowOf(activity).receiveResult(keyboard, android.app.Activity.RESULT_OK, new Intent().putExtra("value", "1234"));
		controller.resume();
		ShadowLooper.idleMainLooper();
		assertEquals("the sale's seller", "Anna", icg.guice.Dependencies.getInstance(icg.tpv.business.models.user.User.class).getSellerName());
	}

	@Test
	public void agendaTerminalWithItsSellerOpensTheAgenda() throws Exception {
		// A Hio Schedule terminal whose seller (Marc) has no password skips the selection.
		SeededPos.seed(LicenseType.HIOSCHEDULE);
		SellerSelectionActivity activity = started(() -> Dependencies.getInstance(IConfiguration.class).getPosConfiguration().sellerId = SeededPos.SELLER_WITHOUT_PASSWORD);
		assertEquals(ScheduleMobileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause();
	}
}
