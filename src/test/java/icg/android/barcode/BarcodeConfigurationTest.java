/*
 * Configures scale and label bar codes on the barcode configuration screen under Robolectric, then
 * checks that the saved settings reach IConfiguration and drive ProductLocator. Each test seeds a
 * POS pointed at a freshly started central server and picks a code type on the screen. Values are
 * entered through the keyboard activity that clicking a field starts, and the settings are saved
 * with onMenuSelected(null, 2). The test then waits until the configuration exposes the new
 * setting. The scale tests decode a weighed code and check the product id and the weight the
 * locator returns.
 */
package icg.android.barcode;

import static icg.android.currencyList.CurrencyConfigurationTest.findText;
import static icg.android.split.SplitActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import icg.android.start.SeededPos;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.business.models.document.productLocator.ProductLocator;
import icg.tpv.business.models.document.productLocator.ProductLocatorListener;
import icg.tpv.business.models.document.productLocator.ProductLocatorResult;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.services.configuration.DaoConfiguration;

import java.math.BigDecimal;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** A scale bar code configuration saved on the barcode screen makes a weighed label code read as its product and weight. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeConfigurationTest {

	/**
	 * Set by seededOnTheReplacement, which every test calls first, and closed by stop after each
	 * test.
	 */
	private StandInCentralServer central;

	@After
	public void stop() {
		central.close();
	}

	/**
	 * Clicking a labelled field starts a keyboard activity, which Robolectric records instead of
	 * running. The result is fed straight back with RESULT_OK and a value extra, as if the value
	 * had been typed.
	 */
	private static void type(BarcodeConfigurationActivity activity, View window, String field, String value) {
		findText(window, field).performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", value));
	}

	private IConfiguration seededOnTheReplacement() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed("scale_codes");
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		local.setIPAddress("127.0.0.1");
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.load();
		return configuration;
	}

	@Test
	public void weighedLabelCodeReadsAsProductAndWeight() throws Exception {
		IConfiguration configuration = seededOnTheReplacement();
		BarcodeConfigurationActivity activity = Robolectric.buildActivity(BarcodeConfigurationActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		findText(window, "EAN13 1").performClick();
		// The format is typed in lower case; the assertion below expects it saved in upper case.
		type(activity, window, "Format:", "rrrrrwwwww");
		type(activity, window, "Decimal places:", "3");
		// The save is invoked directly with option 2, bypassing the menu view. It completes
		// asynchronously, hence the wait on getScaleBarcodeConfiguration1.
		activity.onMenuSelected(null, 2);
		waitFor(() -> configuration.getScaleBarcodeConfiguration1() != null);
		assertEquals("the POS reads codes by it", "RRRRRWWWWW", configuration.getScaleBarcodeConfiguration1().barcodeFormat);

		// 23: prefix 3, 00001: the Coffee's reference, 00250: 0.250 kg, 7: check digit
		CompletableFuture<ProductLocatorResult> found = new CompletableFuture<>();
		ProductLocator locator = Dependencies.getInstance(ProductLocator.class);
		locator.setListener(new ProductLocatorListener() {
			public void onProductLocateFinished(ProductLocatorResult result) { found.complete(result); }
			public void onRFIDLocateFinished(ProductLocatorResult result) { }
			public void onException(Exception exception) { found.completeExceptionally(exception); }
		});
		// With the W digits 00250 and 3 decimal places, the weight is 250 / 10^3 = 0.250, which
		// the last assertion expects as units.
		locator.locateProduct("2300001002507", 1);
		// Waits at most 20 seconds. A timeout throws TimeoutException, and an exception passed to
		// onException surfaces as an ExecutionException.
		ProductLocatorResult result = found.get(20, TimeUnit.SECONDS);
		assertTrue(result.isProductFound);
		assertEquals(1, result.productId);
		assertEquals(0, new BigDecimal("0.250").compareTo(result.units));
	}

	@Test
	public void weighedEan128CodeWithATwoDigitPrefixReadsAsProductAndWeight() throws Exception {
		IConfiguration configuration = seededOnTheReplacement();
		BarcodeConfigurationActivity activity = Robolectric.buildActivity(BarcodeConfigurationActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		findText(window, "EAN128").performClick();
		type(activity, window, "Format:", "RRRRRWWWWW0000000");
		type(activity, window, "Prefix:", "10");
		type(activity, window, "Decimal places:", "3");
		activity.onMenuSelected(null, 2);
		// Saving the EAN128 entry fills getScaleBarcodeConfiguration3, which is the slot this wait
		// watches.
		waitFor(() -> configuration.getScaleBarcodeConfiguration3() != null);

		// 10: prefix, 00001: the Coffee's reference, 00250: 0.250 kg, seven unused digits, 7: check digit
		CompletableFuture<ProductLocatorResult> found = new CompletableFuture<>();
		ProductLocator locator = Dependencies.getInstance(ProductLocator.class);
		locator.setListener(new ProductLocatorListener() {
			public void onProductLocateFinished(ProductLocatorResult result) { found.complete(result); }
			public void onRFIDLocateFinished(ProductLocatorResult result) { }
			public void onException(Exception exception) { found.completeExceptionally(exception); }
		});
		// The code has 2 prefix digits, the format's 17 positions and a check digit, 20 in all. As
		// in the EAN13 test, 00250 at 3 decimals gives 0.250.
		locator.locateProduct("10000010025000000007", 1);
		ProductLocatorResult result = found.get(20, TimeUnit.SECONDS);
		assertTrue(result.isProductFound);
		assertEquals(1, result.productId);
		assertEquals(0, new BigDecimal("0.250").compareTo(result.units));
	}

	@Test
	public void productLabelsBarcodeKeptForThePos() throws Exception {
		IConfiguration configuration = seededOnTheReplacement();
		BarcodeConfigurationActivity activity = Robolectric.buildActivity(BarcodeConfigurationActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		findText(window, "Labels").performClick();
		// One click on the option that shows the current kind, EAN_13, moves it to the next kind,
		// which is saved as barcodeType 2.
		findText(window, "Barcode: EAN_13").performClick();
		type(activity, window, "Prefix:", "20");
		activity.onMenuSelected(null, 2);
		// The label printing configuration is null until the save completes, so the wait watches
		// for it.
		waitFor(() -> configuration.getProductLabelPrintingConfiguration() != null);
		assertEquals("EAN-8, the kind after EAN-13", 2, configuration.getProductLabelPrintingConfiguration().barcodeType);
		assertEquals("20", configuration.getProductLabelPrintingConfiguration().getBarcodePrefix());
	}
}
