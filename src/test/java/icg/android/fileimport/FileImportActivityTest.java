package icg.android.fileimport;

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

	private CataloguePos pos;

	@Before
	public void open() throws Exception {
		pos = new CataloguePos();
	}

	@After
	public void close() throws Exception {
		pos.close();
	}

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
		for (int i = 0; i < 100 && find(activity.getWindow().getDecorView(), text) == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return find(activity.getWindow().getDecorView(), text);
	}

	private FileImportActivity importFile(String content) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "products.csv");
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileImportActivity.class).putExtra("KIND_OF_IMPORT", 1);
		FileImportActivity activity = Robolectric.buildActivity(FileImportActivity.class, intent).setup().get();
		find(activity.getWindow().getDecorView(), "products.csv").performClick();
		((ViewGroup) find(activity.getWindow().getDecorView(), "Close").getParent()).getChildAt(1).performClick();
		return activity;
	}

	@Test
	public void importsThePickedFilesProductsIntoTheCentralCatalogue() throws Exception {
		FileImportActivity activity = importFile("barcode,code,name,reference,size\n8410001,0,Orange juice,OJ1,Small\n8410002,0,Apple pie,AP1,\n");
		assertTrue(waitFor(activity, "Import finished") != null);
		String catalogue = pos.central.records("catalogue").values().toString();
		assertTrue(catalogue, catalogue.contains("<name>Orange juice</name>") && catalogue.contains("<barCode>8410002</barCode>"));
	}

	@Test
	public void refusesAFileWithARepeatedBarCode() throws Exception {
		FileImportActivity activity = importFile("barcode,code,name,reference,size\n8410001,0,Orange juice,,\n8410001,0,Apple pie,,\n");
		assertTrue(waitFor(activity, "Cannot do importation") != null);
		assertTrue(pos.central.records("catalogue").isEmpty());
	}
}
