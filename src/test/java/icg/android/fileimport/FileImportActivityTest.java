/*
 * Drives FileImportActivity under Robolectric against a CataloguePos that is opened before each
 * test and closed after it. importFile writes a CSV file into the app's files folder, opens the
 * screen for import kind 1, picks the file and presses the button beside Close. waitFor then polls
 * the view tree for a status text. The tests check the central catalogue records and pull the
 * result into the POS database with a configuration synchronisation. They also follow one imported
 * product through the catalogue and sale screens, and require a file with a repeated barcode to
 * leave the catalogue empty.
 */
package icg.android.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import icg.tpv.business.models.product.CataloguePos;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file import as the catalogue's New product opens it on the seeded POS: a CSV file of the files folder picked, read and imported. */
@RunWith(RobolectricTestRunner.class)
public class FileImportActivityTest {

	/**
	 * Created before and closed after each test, so every test starts from the same seeded POS and
	 * an empty central catalogue.
	 */
	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

	/**
	 * Searches the view tree depth-first and returns the first TextView whose text starts with the
	 * prefix, or null; matching by prefix lets labels with text after the file name or message
	 * still match.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View waitFor(Activity activity, String text) throws Exception {
		// Runs the main looper's pending tasks and sleeps 50 ms, up to 100 times or about 5
		// seconds, so results posted from other threads reach the views; on timeout it returns
		// null and the caller's assertion fails.
		for (int i = 0; i < 100 && find(activity.getWindow().getDecorView(), text) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return find(activity.getWindow().getDecorView(), text);
	}

	private FileImportActivity importFile(String content) throws Exception {
		// Every test writes the same name, so each file replaces the previous one; the screen is
		// expected to list it by this name.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "products.csv");
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileImportActivity.class).putExtra("KIND_OF_IMPORT", 1);
		FileImportActivity activity = Robolectric.buildActivity(FileImportActivity.class, intent).setup().get();
		// Clicking the file's row selects it; the import is then started by the second child of
		// the row holding Close, found by position rather than by its label.
		find(activity.getWindow().getDecorView(), "products.csv").performClick();
		((ViewGroup) find(activity.getWindow().getDecorView(), "Close").getParent()).getChildAt(1).performClick();
		return activity;
	}

	@Test
	public void importsThePickedFilesProductsIntoTheCentralCatalogue() throws Exception {
		// Columns are barcode, code, name, reference, size; the second row leaves size empty.
		FileImportActivity activity = importFile("barcode,code,name,reference,size\n8410001,0,Orange juice,OJ1,Small\n8410002,0,Apple pie,AP1,\n");
		assertTrue(waitFor(activity, "Import finished") != null);
		// The catalogue records are joined into one string so the assertion can look for their XML
		// elements, and it prints the whole string when it fails.
		String catalogue = pos.central.records("catalogue").values().toString();
		assertTrue(catalogue, catalogue.contains("<name>Orange juice</name>") && catalogue.contains("<barCode>8410002</barCode>"));
	}

	/** The synchronisation the configuration screen's close starts. */
	private static void synchronize() throws Exception {
		// isConfiguration and autoClose let the screen finish by itself; polling allows up to 300
		// rounds of 100 ms, and the result must be RESULT_OK before the POS database is checked.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), icg.android.synchronization.SynchronizationActivity.class)
				.putExtra("isConfiguration", true).putExtra("autoClose", true);
		Activity sync = Robolectric.buildActivity(icg.android.synchronization.SynchronizationActivity.class, intent).setup().get();
		for (int i = 0; i < 300 && !sync.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(sync).getResultCode());
	}

	@Test
	public void aFileLineWithTheBarCodeOfAProductOfThePosRenamesIt() throws Exception {
		// 8410000000016 is expected to be the barcode of the seeded POS's product 1, so after
		// synchronising, product 1 has the new name and the product count stays at 7, meaning no
		// product was added.
		assertTrue(waitFor(importFile("barcode,code,name,reference,size\n8410000000016,0,Espresso,,\n"), "Import finished") != null);
		synchronize();
		assertEquals("Espresso", pos.one("SELECT Name FROM Product WHERE ProductId = 1"));
		assertEquals("7", pos.one("SELECT COUNT(*) FROM Product"));
	}

	@Test
	public void theImportedProductsComeToThePosWithItsNextSynchronisationAndSellByTheirBarCode() throws Exception {
		assertTrue(waitFor(importFile("barcode,code,name,reference,size\n8410001,0,Orange juice,OJ1,Small\n"), "Import finished") != null);
		synchronize();
		// Joining product, size and barcode requires one row that carries the name, size and
		// barcode of the same file line.
		String productId = pos.one("SELECT P.ProductId FROM Product P INNER JOIN ProductSize S ON S.ProductId = P.ProductId INNER JOIN BarCode B"
				+ " ON B.ProductSizeId = S.ProductSizeId WHERE P.Name = 'Orange juice' AND S.Name = 'Small' AND B.BarCode = '8410001'");
		// The file gives no price, so price list 1 holds zero, read back with four decimals.
		assertEquals("0.0000", pos.one("SELECT Price FROM Price WHERE PriceListId = 1 AND ProductId = " + productId));

		// the catalogue screen lists it under "No family" (the file gives no family)
		Activity catalogue = Robolectric.buildActivity(icg.android.productEditor.ProductEditorActivity.class,
				new Intent().putExtra("isConfiguration", true)).setup().get();
		// The file names no family, so the product is expected under "No family" once that entry
		// is opened.
		find(catalogue.getWindow().getDecorView(), "No family").performClick();
		assertTrue(find(catalogue.getWindow().getDecorView(), "Orange juice") != null);

		// on the sale screen among the price list's products; its scanned code asks its price (the file gives none), then it is sold
		Intent saleIntent = new Intent(RuntimeEnvironment.getApplication(), icg.android.document.DocumentActivity.class).putExtra("module", 1);
		icg.android.document.DocumentActivity sale = Robolectric.buildActivity(icg.android.document.DocumentActivity.class, saleIntent).setup().get();
		assertTrue(find(sale.productsView, "Orange juice") != null);
		// A zero price makes the scan open the keyboard popup; the loop waits up to 5 seconds for
		// it, then types 2 and OK, and the sale must show one unit of the product.
		sale.onBarcodeRead("8410001");
		for (int i = 0; i < 100 && !sale.keyboardPopup.isVisible(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		icg.android.document.DocumentActivityTest.tapKeys(sale.keyboard, "2", "OK");
		assertTrue(waitFor(sale, "1 x Orange juice") != null);
	}

	@Test
	public void refusesAFileWithARepeatedBarCode() throws Exception {
		// Both rows carry barcode 8410001, so the import is refused and the central catalogue gets
		// no record.
		FileImportActivity activity = importFile("barcode,code,name,reference,size\n8410001,0,Orange juice,,\n8410001,0,Apple pie,,\n");
		assertTrue(waitFor(activity, "Cannot do importation") != null);
		assertTrue(pos.central.records("catalogue").isEmpty());
	}
}
