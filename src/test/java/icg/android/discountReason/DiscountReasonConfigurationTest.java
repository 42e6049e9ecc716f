/*
 * Two Robolectric tests open DiscountReasonActivity the way its list does: a click on the seeded
 * "Staff" reason in DiscountReasonListActivity starts an intent, which is then used to build the
 * edit screen. The first test types a new maximum through the keyboard activity, ticks
 * MustBePrinted, and reads reason 100 back from DaoDiscountReasons. The second renames the reason
 * and checks that the list shows the new name after it is restarted and resumed.
 * CurrencyConfigurationTest.findText finds views by the text they display.
 */
package icg.android.discountReason;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.SeededPos;
import icg.cloud.messages.MsgCloud;
import icg.guice.Dependencies;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.services.discountReasons.DaoDiscountReasons;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Discount reasons from their list: the seeded one opened, its maximum typed and an option ticked, saved to the local database. */
@RunWith(RobolectricTestRunner.class)
public class DiscountReasonConfigurationTest {

	@Test
	public void reasonIsEditedAndSaved() throws Exception {
		SeededPos.seed();
		DiscountReasonListActivity list = Robolectric.buildActivity(DiscountReasonListActivity.class).setup().get();
		CurrencyConfigurationTest.findText(list.getWindow().getDecorView(), "Staff").performClick();
		// Passing the intent the list started on to buildActivity gives the edit screen the same
		// extras a real launch would.
		DiscountReasonActivity activity = Robolectric.buildActivity(DiscountReasonActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		View window = activity.getWindow().getDecorView();

		// The maximum shows as 50.00 before editing. The click must start keyboardInputActivity,
		// which is then answered with "25".
		CurrencyConfigurationTest.findText(window, "50.00").performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		assertEquals(keyboardInputActivity.class.getName(), keyboard.getComponent().getClassName());
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "25"));
		CurrencyConfigurationTest.findText(window, MsgCloud.getMessage("MustBePrinted")).performClick();
		activity.onMenuSelected(null, 2);

		DiscountReason saved = Dependencies.getInstance(DaoDiscountReasons.class).getDiscountReason(100);
		// compareTo is used rather than equals because BigDecimal.equals also compares scale, so
		// 25.00 would not equal 25.
		assertEquals(0, new BigDecimal(25).compareTo(saved.getMaxPercentage()));
		assertTrue(saved.mustBePrinted);
		// isAlterable is never touched in this test, so it must still be true after the save.
		assertTrue(saved.isAlterable);
	}

	@Test
	public void listShowsTheNameSavedAndTheTitleIsDrawnOnce() throws Exception {
		SeededPos.seed();
		org.robolectric.android.controller.ActivityController<DiscountReasonListActivity> list = Robolectric.buildActivity(DiscountReasonListActivity.class).setup();
		CurrencyConfigurationTest.findText(list.get().getWindow().getDecorView(), "Staff").performClick();
		DiscountReasonActivity activity = Robolectric.buildActivity(DiscountReasonActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
		assertNotEquals("the frame draws the title; the header none", View.VISIBLE, activity.findViewById(icg.android.start.R.id.header).getVisibility());
		// The list is paused and stopped as it would be behind the edit screen, so
		// restart().resume() below runs its return lifecycle.
		list.pause().stop();

		CurrencyConfigurationTest.findText(activity.getWindow().getDecorView(), "Staff").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "Team"));
		// The same menu id 2 used to save in reasonIsEditedAndSaved, then 1, before the list comes
		// back.
		activity.onMenuSelected(null, 2);
		activity.onMenuSelected(null, 1);
		list.restart().resume();
		assertNotNull(CurrencyConfigurationTest.findText(list.get().getWindow().getDecorView(), "Team"));
		// Both checks are needed: "Team" present and "Staff" absent shows the row was renamed, not
		// joined by a second one.
		assertNull(CurrencyConfigurationTest.findText(list.get().getWindow().getDecorView(), "Staff"));
	}
}
