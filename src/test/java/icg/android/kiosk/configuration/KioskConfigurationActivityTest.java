/*
 * Drives KioskConfigurationActivity under Robolectric against a StandInCentralServer on a local
 * port, with the kiosk POS seeded in the local database. startKiosk points the local configuration
 * at that server and registers the POS and its type there. Each test then builds the screen, edits
 * it, saves through menu option 2 and polls the POS parameters in the database until the change
 * lands. A second, fresh screen is then built to check that it loads the saved state back, and the
 * server is closed after every test.
 */
package icg.android.kiosk.configuration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.start.SeededPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.pos.DaoPos;
import icg.webservice.central.client.facades.ConfigRemote;
import icg.webservice.central.client.facades.PosTypesRemote;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.central.StandInCentralServer;

/** A kiosk's cover sequence edited from its configuration screen, against the central server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class KioskConfigurationActivityTest {

	/**
	 * Set by startKiosk; it stays null when a test fails before creating it, hence the null check
	 * in stop.
	 */
	private StandInCentralServer central;

	@After
	public void stop() {
		if (central != null)
			central.close();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), draining the main looper each round
	 * so posted UI work and callbacks run; it never fails on timeout, leaving that to the
	 * assertions after it, and always idles once more at the end.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Reads the POS row from the database again on every call and decodes its parameters, so each
	 * poll sees the latest save.
	 */
	private static PosConfiguration savedConfiguration() {
		try {
			PosConfiguration configuration = new PosConfiguration();
			configuration.decodeParameters(Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID).getParameters());
			return configuration;
		} catch (Exception e) {
			return new PosConfiguration();
		}
	}

	/** A kiosk POS pointed at a new central replacement that holds its terminal; its configuration. */
	private IConfiguration startKiosk() throws Exception {
		// Port 0 lets the server pick a free port; getPort then gives the real one to the local
		// configuration and to both remote clients.
		central = new StandInCentralServer(0);
		SeededPos.seed(LicenseType.KIOSK);
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		// A fresh random id per run, later used as the terminal id for both remote clients.
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		// The files directory and the local configuration are both in place before load() runs;
		// the cover image test later reads kioskResources under this directory.
		configuration.setInternalFilesDirPath(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath());
		configuration.load();
		String tpvId = local.getLocalConfigurationId().toString();
		Pos pos = Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID);
		// Registers the seeded POS with the server under this terminal id, and its POS type below,
		// so the screen finds its terminal there when it loads.
		new ConfigRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), tpvId).setPos(pos);
		PosType posType = new PosType();
		posType.id = pos.posTypeId;
		new PosTypesRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), tpvId).savePosType(posType);
		return configuration;
	}

	@Test
	public void coverImageAddedIsKeptAndShownAgain() throws Exception {
		IConfiguration configuration = startKiosk();
		// A three-byte file: only its bytes are compared once copied.
		File image = File.createTempFile("cover", ".png");
		Files.write(image.toPath(), new byte[] {1, 2, 3});

		KioskConfigurationActivity activity = Robolectric.buildActivity(KioskConfigurationActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Image") != null);
		CurrencyConfigurationTest.findText(window, "Add Image").performClick();
		// Add Image starts an input screen; its result is delivered by hand with the file's path
		// as "value", the way that screen returns it.
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", image.getPath()));
		assertNotNull("the image is listed", CurrencyConfigurationTest.findText(window, "Image 0"));
		// Menu option 2 saves, and the save finishes asynchronously, so the parameters are polled
		// until the sequence holds one entry.
		activity.onMenuSelected(null, 2);
		waitFor(() -> savedConfiguration().getCoverImageSequence().size() == 1);

		assertEquals("kept in the POS's parameters", Collections.singletonList("0"), savedConfiguration().getCoverImageSequence());
		assertEquals("as an image sequence", 100001, savedConfiguration().coverMode);
		// The image is stored under its index, "0", as the file name inside kioskResources.
		assertArrayEquals("its file kept among the kiosk's resources", new byte[] {1, 2, 3},
				Files.readAllBytes(new File(configuration.getInternalFilesDirPath(), "kioskResources/0").toPath()));

		// A new screen with nothing carried over, so "Image 0" can only come from what was saved.
		KioskConfigurationActivity again = Robolectric.buildActivity(KioskConfigurationActivity.class).setup().get();
		View window2 = again.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window2, "Image 0") != null);
		assertNotNull("shown again from the terminal the central server holds", CurrencyConfigurationTest.findText(window2, "Image 0"));
	}

	@Test
	public void shopPaymentMeanChosenIsKeptAndShownAgain() throws Exception {
		startKiosk();
		// Three payment means go into table 500 but only 1 and 2 are linked to the seeded shop in
		// table 501, so "Other shop's" must stay off the list.
		central.putRow(500, "1", "<PaymentMeanData><id>1</id><name>Cash</name><cash>true</cash></PaymentMeanData>");
		central.putRow(500, "2", "<PaymentMeanData><id>2</id><name>Voucher</name></PaymentMeanData>");
		central.putRow(500, "3", "<PaymentMeanData><id>3</id><name>Other shop's</name></PaymentMeanData>");
		central.putRow(501, "1/1", "<ShopPaymentMeanData><shopId>" + SeededPos.SHOP_ID + "</shopId><paymentMeanId>1</paymentMeanId></ShopPaymentMeanData>");
		central.putRow(501, "1/2", "<ShopPaymentMeanData><shopId>" + SeededPos.SHOP_ID + "</shopId><paymentMeanId>2</paymentMeanId></ShopPaymentMeanData>");

		KioskConfigurationActivity activity = Robolectric.buildActivity(KioskConfigurationActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		// Waits for both the payment list and the image list, so the screen is fully loaded before
		// anything is checked or clicked.
		waitFor(() -> CurrencyConfigurationTest.findText(window, "[ ] Voucher") != null && CurrencyConfigurationTest.findText(window, "Add Image") != null);
		assertNotNull("the shop's payment means listed", CurrencyConfigurationTest.findText(window, "[ ] Cash"));
		assertNull("not another shop's", CurrencyConfigurationTest.findText(window, "[ ] Other shop's"));
		// Clicking toggles the "[ ]" mark; after saving only id 2 is kept, and Cash stays
		// unchecked on the reloaded screen.
		CurrencyConfigurationTest.findText(window, "[ ] Voucher").performClick();
		activity.onMenuSelected(null, 2);
		waitFor(() -> !savedConfiguration().getKioskPaymentMeanIds().isEmpty());
		assertEquals("kept in the POS's parameters", Collections.singletonList(2), savedConfiguration().getKioskPaymentMeanIds());

		KioskConfigurationActivity again = Robolectric.buildActivity(KioskConfigurationActivity.class).setup().get();
		View window2 = again.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window2, "[x] Voucher") != null);
		assertNotNull("shown again from the terminal the central server holds", CurrencyConfigurationTest.findText(window2, "[x] Voucher"));
		assertNotNull(CurrencyConfigurationTest.findText(window2, "[ ] Cash"));
	}
}
