package icg.android.posList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import icg.android.currencyList.CurrencyConfigurationTest;
import icg.android.shopList.ShopListActivity;
import icg.android.start.SeededPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.Dependencies;
import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.services.configuration.DaoConfiguration;
import icg.tpv.services.pos.DaoPos;
import icg.tpv.services.shop.DaoShop;
import icg.webservice.central.client.facades.ConfigRemote;

import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.central.StandInCentralServer;

/** The shop's terminals and shops from the configuration, read from and saved to the central server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class PosConfigurationTest {

	private StandInCentralServer central;
	private ConfigRemote remote;

	@Before
	public void seededPosOnTheReplacement() throws Exception {
		central = new StandInCentralServer(0);
		SeededPos.seed();
		DaoConfiguration daoConfiguration = Dependencies.getInstance(DaoConfiguration.class);
		LocalConfiguration local = daoConfiguration.getLocalConfiguration();
		local.setLocalConfigurationId(UUID.randomUUID());
		local.setIPAddress("127.0.0.1");
		local.setPort(central.getPort());
		local.setWebserviceName("CloudCentral");
		daoConfiguration.updateLocalConfiguration(local);
		IConfiguration configuration = Dependencies.getInstance(IConfiguration.class);
		configuration.load();
		remote = new ConfigRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"), local.getLocalConfigurationId().toString());
		Pos pos = Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID);
		pos.alias = "Counter";
		remote.setPos(pos);
		new icg.webservice.central.client.facades.PosTypesRemote(WebserviceUtils.getRootURI("127.0.0.1", central.getPort(), false, "CloudCentral"),
				local.getLocalConfigurationId().toString()).savePosType(Dependencies.getInstance(DaoPos.class).getPosTypeById(pos.posTypeId));
	}

	@After
	public void stop() {
		central.close();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aliasIsSavedToTheCentralServer() throws Exception {
		PosListActivity activity = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Alias: Counter") != null);
		TextView alias = CurrencyConfigurationTest.findText(window, "Alias: Counter");
		assertNotNull("the terminal read from the central server", alias);
		// the terminal's own record is read after the list, then its type: edits wait for that record and its type
		java.lang.reflect.Field type = icg.tpv.business.models.pos.PosEditor.class.getDeclaredField("currentPosType");
		type.setAccessible(true);
		java.lang.reflect.Field editorField = PosListActivity.class.getDeclaredField("posEditor");
		editorField.setAccessible(true);
		Object editor = editorField.get(activity);
		waitFor(() -> { try { return type.get(editor) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });

		alias.performClick();
		Intent keyboard = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(keyboard, Activity.RESULT_OK, new Intent().putExtra("value", "Front desk"));
		activity.onMenuSelected(null, 2);
		waitFor(() -> central.records("config").values().stream().anyMatch(xml -> xml.contains("Front desk")));
		assertTrue("the terminal list reached the central server",
				central.records("config").values().stream().anyMatch(xml -> xml.contains("<alias>Front desk</alias>")));
		assertEquals("read back at the next load", "Front desk", remote.getPosList(SeededPos.SHOP_ID).get(0).alias);
		assertNotNull("this terminal marked", CurrencyConfigurationTest.findText(window, "Front desk  *"));
	}

	@Test
	public void cashBoxChosenIsKeptForTheTerminal() throws Exception {
		central.putRecord("cashBoxes", "1", "<cashBox><cashBoxId>1</cashBoxId><name>Main safe</name></cashBox>");
		central.putRecord("cashBoxes", "2", "<cashBox><cashBoxId>2</cashBoxId><name>Petty cash</name></cashBox>");
		PosListActivity activity = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Cash box: ") != null);
		CurrencyConfigurationTest.findText(window, "Cash box: ").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Petty cash") != null);
		CurrencyConfigurationTest.findText(window, "Petty cash").performClick();
		assertNotNull("shown as the terminal's", CurrencyConfigurationTest.findText(window, "Cash box: Petty cash"));
		waitFor(() -> central.records("config").values().stream().anyMatch(xml -> xml.contains("<cashBoxName>Petty cash</cashBoxName>")));
		assertEquals("kept by the central server", 2, remote.getPosList(SeededPos.SHOP_ID).get(0).cashBoxId);

		PosListActivity again = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window2 = again.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window2, "Cash box: Petty cash") != null);
		assertNotNull("shown again", CurrencyConfigurationTest.findText(window2, "Cash box: Petty cash"));
	}

	@Test
	public void kitchenScreenPrinterSwitchIsKeptByTheCentralServer() throws Exception {
		Pos pos = Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID);
		pos.alias = "Counter";
		pos.modules = String.valueOf(Character.forDigit(icg.tpv.entities.configuration.LicenseType.HIOSCREEN.ordinal(), 36));
		remote.setPos(pos);
		central.putRecord("hioscreen", "seeded", "<hioScreen><screenId>1</screenId><printerEnabled>false</printerEnabled></hioScreen>");
		PosListActivity activity = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Printer") != null);
		android.widget.CheckBox printer = (android.widget.CheckBox) CurrencyConfigurationTest.findText(window, "Printer");
		assertFalse("read from the central server", printer.isChecked());
		printer.performClick();
		activity.onMenuSelected(null, 2);
		waitFor(() -> central.records("hioscreen").values().stream().anyMatch(xml -> xml.contains("<printerEnabled>true</printerEnabled>")));
		assertTrue("kept by the central server", central.records("hioscreen").values().stream().anyMatch(xml -> xml.contains("<printerEnabled>true</printerEnabled>")));

		PosListActivity again = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window2 = again.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window2, "Printer") != null);
		assertTrue("shown again", ((android.widget.CheckBox) CurrencyConfigurationTest.findText(window2, "Printer")).isChecked());
	}

	@Test
	public void callScreenSlidesAddedAndDeletedAreKeptByTheCentralServer() throws Exception {
		java.io.File red = slideFile(0xFFFF0000), blue = slideFile(0xFF0000FF);
		PosListActivity activity = kitchenScreenTerminal();
		View window = activity.getWindow().getDecorView();
		for (java.io.File file : new java.io.File[] { red, blue })
			addSlide(activity, file);
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Image 2") != null);
		CurrencyConfigurationTest.findText(window, "Delete").performClick();
		assertNull("the first deleted", CurrencyConfigurationTest.findText(window, "Image 2"));
		activity.onMenuSelected(null, 2);
		waitFor(() -> central.records("hioscreen").containsKey("slides1"));
		assertEquals("one slide kept", 1, central.records("hioscreen").get("slides1").split("<screenSlideImage>").length - 1);

		PosListActivity again = Robolectric.buildActivity(PosListActivity.class).setup().get();
		View window2 = again.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window2, "Image 1") != null);
		assertNull(CurrencyConfigurationTest.findText(window2, "Image 2"));
		java.lang.reflect.Field controller = PosListActivity.class.getDeclaredField("controller");
		controller.setAccessible(true);
		byte[] kept = ((icg.tpv.business.models.pos.PosController) controller.get(again)).getHioScreenConfiguration().orderStateConfiguration.getSlides().get(0).image;
		assertArrayEquals("the second image read back", java.nio.file.Files.readAllBytes(blue.toPath()), kept);
	}

	@Test
	public void callScreenSlideAddedIsDroppedByCancel() throws Exception {
		PosListActivity activity = kitchenScreenTerminal();
		View window = activity.getWindow().getDecorView();
		addSlide(activity, slideFile(0xFFFF0000));
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Image 1") != null);
		activity.onMenuSelected(null, 3);
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Image") == null);
		CurrencyConfigurationTest.findText(window, "  *").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Image") != null);
		assertNull("not kept after Cancel", CurrencyConfigurationTest.findText(window, "Image 1"));
	}

	@Test
	public void kitchenScreenPrinterSwitchTouchedIsDroppedByCancel() throws Exception {
		PosListActivity activity = kitchenScreenTerminal();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Printer") != null);
		android.widget.CheckBox printer = (android.widget.CheckBox) CurrencyConfigurationTest.findText(window, "Printer");
		assertFalse(printer.isChecked());
		printer.performClick();
		activity.onMenuSelected(null, 3);
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Printer") == null);
		CurrencyConfigurationTest.findText(window, "  *").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Printer") != null);
		assertFalse("not kept after Cancel", ((android.widget.CheckBox) CurrencyConfigurationTest.findText(window, "Printer")).isChecked());
	}

	/** The terminal screen on this terminal made a kitchen screen (licence HIOSCREEN) whose screen 1 the central server keeps. */
	private PosListActivity kitchenScreenTerminal() throws Exception {
		Pos pos = Dependencies.getInstance(DaoPos.class).getPosById(SeededPos.POS_ID);
		pos.modules = String.valueOf(Character.forDigit(icg.tpv.entities.configuration.LicenseType.HIOSCREEN.ordinal(), 36));
		remote.setPos(pos);
		central.putRecord("hioscreen", "seeded", "<hioScreen><screenId>1</screenId></hioScreen>");
		return Robolectric.buildActivity(PosListActivity.class).setup().get();
	}

	/** Add Image, and the file's path typed in. */
	private static void addSlide(PosListActivity activity, java.io.File file) throws InterruptedException {
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Image") != null);
		CurrencyConfigurationTest.findText(window, "Add Image").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", file.getPath()));
	}

	/** A small PNG of one colour. */
	private static java.io.File slideFile(int colour) throws java.io.IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < 16; i++)
			image.setRGB(i % 4, i / 4, colour);
		java.io.File file = java.io.File.createTempFile("slide", ".png");
		javax.imageio.ImageIO.write(image, "png", file);
		return file;
	}

	@Test
	public void shopListShowsTheShopKeptBesideItsTerminal() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		assertEquals("the terminal list holds the terminal alone", 1, remote.getPosList(SeededPos.SHOP_ID).size());
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Delivery") != null);
		assertNotNull("the shop touched is loaded", CurrencyConfigurationTest.findText(window, "Delivery"));
	}

	@Test
	public void shopListFilteredByTheTextOfTheNames() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Filter: ").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "north"));
		assertNull("no name holds it", CurrencyConfigurationTest.findText(window, "Demo Shop"));
		CurrencyConfigurationTest.findText(window, "Filter: north").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "DEMO"));
		assertNotNull("held whatever its case", CurrencyConfigurationTest.findText(window, "Demo Shop"));
	}

	@Test
	public void paymentMeanRelatedToTheShopOnTheCentralServer() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		central.putRow(500, "1", "<PaymentMeanData><id>1</id><name>Cash</name></PaymentMeanData>");
		central.putRow(500, "1000000", "<PaymentMeanData><id>1000000</id><name>CashDro</name></PaymentMeanData>");
		central.putRow(501, "1/1", "<ShopPaymentMeanData><shopId>1</shopId><paymentMeanId>1</paymentMeanId></ShopPaymentMeanData>");
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Payment means") != null);
		CurrencyConfigurationTest.findText(window, "Payment means").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "[ ] CashDro") != null);
		assertNotNull("the shop's own marked", CurrencyConfigurationTest.findText(window, "[x] Cash"));
		CurrencyConfigurationTest.findText(window, "[ ] CashDro").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "[x] CashDro") != null);
		assertNotNull("listed again as the shop's", CurrencyConfigurationTest.findText(window, "[x] CashDro"));
		assertEquals("kept by the central server", 2, remote.getRecordList(SeededPos.SHOP_ID, icg.tpv.entities.shop.ShopRelationType.PAYMENT_MEAN, false).size());
	}

	@Test
	public void shopCashBoxesChosenFromTheCentralServers() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		central.putRecord("cashBoxes", "1", "<cashBox><cashBoxId>1</cashBoxId><name>Main safe</name></cashBox>");
		central.putRecord("cashBoxes", "2", "<cashBox><cashBoxId>2</cashBoxId><name>Petty cash</name></cashBox>");
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Small cash box: ") != null);
		CurrencyConfigurationTest.findText(window, "Small cash box: ").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Petty cash") != null);
		CurrencyConfigurationTest.findText(window, "Petty cash").performClick();
		assertNotNull("shown as the shop's", CurrencyConfigurationTest.findText(window, "Small cash box: Petty cash"));
		waitFor(() -> keptSmallCashBox() == 2);
		assertEquals("kept by the central server", 2, remote.getShop(SeededPos.SHOP_ID).shop.smallCashBoxId);
		CurrencyConfigurationTest.findText(window, "Small cash box: Petty cash").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Main safe") != null);
		CurrencyConfigurationTest.findText(window, "None").performClick();
		waitFor(() -> keptSmallCashBox() == 0);
		assertEquals("none after None", 0, remote.getShop(SeededPos.SHOP_ID).shop.smallCashBoxId);
	}

	@Test
	public void customerScreenImageAndSecondsKeptForTheShop() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		java.io.File image = java.io.File.createTempFile("screen", ".png");
		java.nio.file.Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Customer screen: ") != null);
		CurrencyConfigurationTest.findText(window, "Customer screen: ").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", image.getPath()));
		waitFor(() -> CurrencyConfigurationTest.findText(window, image.getName()) != null);
		CurrencyConfigurationTest.findText(window, "Seconds: 0").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "7"));
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Seconds: 7") != null);
		CurrencyConfigurationTest.findText(window, "Show QR").performClick();
		waitFor(() -> keptScreen() != null && keptScreen().showQr);
		icg.tpv.entities.customerScreen.CustomerScreen kept = keptScreen();
		assertEquals("its image", image.getName(), kept.getResourceList().get(0).name);
		assertEquals("its seconds", 7, kept.timeInterval);
		assertTrue("the QR shown", kept.showQr);
	}

	@Test
	public void customerScreenVideoKeptForTheShop() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		java.io.File video = java.io.File.createTempFile("promo", ".mp4");
		java.nio.file.Files.write(video.toPath(), new byte[] { 1, 2, 3 });
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Video") != null);
		CurrencyConfigurationTest.findText(window, "Add Video").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", video.getPath()));
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Video " + video.getName()) != null);
		assertNotNull("shown as the screen's video", CurrencyConfigurationTest.findText(window, "Add Video " + video.getName()));
		waitFor(() -> keptScreen() != null && !keptScreen().getResourceList().isEmpty());
		assertEquals("a single resource", 101, keptScreen().resourceType);
		assertEquals("its video", video.getName(), keptScreen().getResourceList().get(0).name);
	}

	@Test
	public void customerScreenLeftWithoutImagesNorVideo() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		central.putRecord("customerScreen", "1", "<customerScreen><customerScreenId>1</customerScreenId><shopId>1</shopId><resourceType>100</resourceType><timeInterval>5</timeInterval></customerScreen>");
		central.putRecord("customerScreen", "1/0", "<customerScreenResource><customerScreenId>1</customerScreenId><name>red.png</name><position>0</position></customerScreenResource>");
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Add Image red.png") != null);
		labels(window, "None").get(1).performClick();
		waitFor(() -> keptScreen() != null && keptScreen().resourceType == 0 && keptScreen().getResourceList().isEmpty());
		assertEquals("no images nor video", 0, keptScreen().resourceType);
		assertTrue("its images deleted", keptScreen().getResourceList().isEmpty());
		assertNull("none shown", CurrencyConfigurationTest.findText(window, "red.png"));
	}

	@Test
	public void cardTypeRelatedToTheShopOnTheCentralServer() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		central.putRecord("loyaltyCards", "2", "<loyaltyCardType><loyaltyCardTypeId>2</loyaltyCardTypeId><description>Gold</description></loyaltyCardType>");
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Card types") != null);
		CurrencyConfigurationTest.findText(window, "Card types").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "[ ] Gold") != null);
		CurrencyConfigurationTest.findText(window, "[ ] Gold").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "[x] Gold") != null);
		assertNotNull("listed again as the shop's", CurrencyConfigurationTest.findText(window, "[x] Gold"));
		assertEquals("kept by the central server", 1, remote.getRecordList(SeededPos.SHOP_ID, icg.tpv.entities.shop.ShopRelationType.CARD_TYPE, false).size());
	}

	@Test
	public void defaultCustomerChosenAndRemovedOnTheShop() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Demo Shop") != null);
		CurrencyConfigurationTest.findText(window, "Demo Shop").performClick();
		waitFor(() -> CurrencyConfigurationTest.findText(window, "Default customer: ") != null);
		CurrencyConfigurationTest.findText(window, "Default customer: ").performClick();
		Intent selection = shadowOf(activity).getNextStartedActivity();
		assertEquals("the customer selection", icg.android.customerSelection.CustomerSelectionActivity.class.getName(), selection.getComponent().getClassName());
		shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, new Intent().putExtra("customerId", 1).putExtra("customerName", "Laura Garcia"));
		assertNotNull("shown as the shop's", CurrencyConfigurationTest.findText(window, "Default customer: Laura Garcia"));
		labels(window, "None").get(0).performClick();
		assertNull("none after None", CurrencyConfigurationTest.findText(window, "Laura Garcia"));
	}

	/** The labels whose text is that one, in the screen's order. */
	private static java.util.List<TextView> labels(View view, String text) {
		java.util.List<TextView> found = new java.util.ArrayList<>();
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
			found.add((TextView) view);
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				found.addAll(labels(((android.view.ViewGroup) view).getChildAt(i), text));
		return found;
	}

	private icg.tpv.entities.customerScreen.CustomerScreen keptScreen() {
		try {
			return remote.getShop(SeededPos.SHOP_ID).customerScreen;
		} catch (Exception e) {
			return null;
		}
	}

	private int keptSmallCashBox() {
		try {
			return remote.getShop(SeededPos.SHOP_ID).shop.smallCashBoxId;
		} catch (Exception e) {
			return -1;
		}
	}

	private static int count(View view, String part) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString().contains(part) ? 1 : 0;
		int found = 0;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				found += count(((android.view.ViewGroup) view).getChildAt(i), part);
		return found;
	}

	@Test
	public void shopGroupAddedRenamedAndDeletedOnTheCentralServer() throws Exception {
		remote.setShop(Dependencies.getInstance(DaoShop.class).getShopById(SeededPos.SHOP_ID));
		ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class).setup().get();
		View window = activity.getWindow().getDecorView();
		activity.onMenuSelected(null, 3);
		activity.onMenuSelected(null, 4);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "North"));
		activity.onMenuSelected(null, 2);
		// listed once the central server kept it: its row and its name
		waitFor(() -> count(window, "North") == 2);
		assertEquals("kept by the central server", "North", remote.getShopGroupList().get(0).getName());
		CurrencyConfigurationTest.findText(window, "North").performClick();
		CurrencyConfigurationTest.findText(window, "Name: North").performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "North Coast"));
		activity.onMenuSelected(null, 2);
		waitFor(() -> count(window, "North Coast") == 2);
		assertEquals("renamed, not added", 1, remote.getShopGroupList().size());
		assertEquals("North Coast", remote.getShopGroupList().get(0).getName());
		activity.onMenuSelected(null, 5);
		waitFor(() -> count(window, "North Coast") == 0);
		assertTrue("deleted there", remote.getShopGroupList().isEmpty());
	}
}
