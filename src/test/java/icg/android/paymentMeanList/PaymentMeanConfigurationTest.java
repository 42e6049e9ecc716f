/*
 * Creates a card payment mean through the list and editor screens, checks that the payment mean
 * DAO offers it with its alias and image, then reopens it by id and renames it. Each picker the
 * editor starts is answered through answer, which also asserts which activity was started. The
 * seeded POS and its loaded configuration come from the setup that runs before the test.
 */
package icg.android.paymentMeanList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.imageGallery.ImageGalleryActivity;
import icg.android.paymentMean.PaymentMeanActivity;
import icg.android.paymentMeanAliasList.PaymentMeanAliasListActivity;
import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.services.paymentMean.DaoPaymentMean;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A card payment mean made from the configuration, with its alias and image, edited, and offered at payment. */
@RunWith(RobolectricTestRunner.class)
public class PaymentMeanConfigurationTest {

	/**
	 * Seeds the POS database first and then loads the configuration, so the screens read the
	 * seeded values.
	 */
	@Before
	public void seededPos() throws Exception {
		SeededPos.seed();
		Dependencies.getInstance(IConfiguration.class).load();
	}

	/**
	 * Fails at once if the last started activity is not the expected class, then answers it with
	 * RESULT_OK and the given data.
	 */
	private static void answer(Activity activity, Class<?> expected, Intent result) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), started.getComponent().getClassName());
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
	}

	@Test
	public void cardPaymentMeanIsMadeEditedAndOffered() throws Exception {
		PaymentMeanListActivity list = Robolectric.buildActivity(PaymentMeanListActivity.class).setup().get();
		list.onMenuSelected(null, 2);
		Intent open = shadowOf(list).getNextStartedActivity();
		// A paymentMeanId of -1 opens the editor for a new payment mean; the default 0 makes a
		// missing extra fail here.
		assertEquals(-1, open.getIntExtra("paymentMeanId", 0));

		PaymentMeanActivity activity = Robolectric.buildActivity(PaymentMeanActivity.class, open).setup().get();
		activity.editName();
		answer(activity, icg.android.keyboardInput.keyboardInputActivity.class, new Intent().putExtra("value", "Visa"));
		activity.showAliasSelector();
		answer(activity, PaymentMeanAliasListActivity.class, new Intent().putExtra("aliasId", 7).putExtra("alias", "VISA"));
		// A 30 by 30 bitmap is compressed to PNG so the gallery answer can carry the picture as
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		activity.showImageGallery();
		// The image comes back as raw PNG bytes with isAnExternalAppImage set, not as a gallery
		// reference.
		answer(activity, ImageGalleryActivity.class, new Intent().putExtra("isAnExternalAppImage", true).putExtra("image", png.toByteArray()));
		// Option 2 saves: after it, the DAO's visible list holds the new payment mean.
		activity.onMenuSelected(null, 2);

		DaoPaymentMean dao = Dependencies.getInstance(DaoPaymentMean.class);
		PaymentMean saved = null;
		// Scans every visible payment mean and keeps the last one named "Visa".
		for (PaymentMean paymentMean : dao.getVisiblePaymentMeanList())
			if ("Visa".equals(paymentMean.getName()))
				saved = paymentMean;
		assertNotNull("the new payment mean is offered at payment", saved);
		assertEquals("VISA", saved.alias);
		assertNotNull(saved.image);

		Intent edit = new Intent(RuntimeEnvironment.getApplication(), PaymentMeanActivity.class).putExtra("paymentMeanId", saved.paymentMeanId);
		PaymentMeanActivity editor = Robolectric.buildActivity(PaymentMeanActivity.class, edit).setup().get();
		View window = editor.getWindow().getDecorView();
		// The reopened editor must show the saved alias as label text, found by searching the
		// window's view tree.
		assertNotNull(CurrencyConfigurationTest.findText(window, "Alias: VISA"));
		editor.editName();
		answer(editor, icg.android.keyboardInput.keyboardInputActivity.class, new Intent().putExtra("value", "Visa card"));
		editor.onMenuSelected(null, 2);
		// Option 2 on the reopened editor updates the same id instead of creating another payment
		// mean.
		assertEquals("Visa card", dao.getPaymentMeanById(saved.paymentMeanId).getName());
	}
}
