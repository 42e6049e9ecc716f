/*
 * onCreate builds the menu, path, status and list views and opens the program's files folder.
 * showFolder redraws the list whenever navigation moves. readFile parses the touched file into
 * document and enables Import only when it has lines. importProducts turns those lines into the
 * builder's current products and starts the import, whose callbacks update the status text.
 * document is the state that reading and importing share.
 */
package icg.android.fileimport;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.inject.Inject;

import icg.android.controls.MainMenuBase;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.external.product.ExternalProductBuilder;
import icg.tpv.business.models.external.product.OnExternalProductBuilderListener;
import icg.tpv.business.models.fileimport.csvparser.CSVHandler;
import icg.tpv.business.models.fileimport.csvparser.CSVParser;
import icg.tpv.business.models.filesystem.FileNavigationController;
import icg.tpv.entities.externalImport.ExternalProduct;
import icg.tpv.entities.file.csv.CSVDocument;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Imports the catalogue from a file (extra: KIND_OF_IMPORT, 1 products). The folders and CSV files of
 * the current folder (at first the program's files folder) are listed through FileNavigationController;
 * a file touched is read with CSVParser (its first line the header; columns: bar code, internal code,
 * name, reference, size) and Import sends its products to the central server through
 * ExternalProductBuilder, matched by bar code. Close returns to the caller.
 */
public class FileImportActivity extends GuiceActivity implements OnExternalProductBuilderListener {
    private static final int MENU_CLOSE = 1, MENU_IMPORT = 2;

    @Inject
    private ExternalProductBuilder builder;

    private final FileNavigationController navigation = new FileNavigationController();
    private MainMenuBase mainMenu;
    private LinearLayout list;
    private TextView path, status;
    /**
     * The last file read; it is null after a failed read, and it is the only source importProducts
     * uses.
     */
    private CSVDocument document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenHelper.Initialize(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        mainMenu = new MainMenuBase(this, null);
        mainMenu.closeItem = mainMenu.addItem(MENU_CLOSE, MsgCloud.getMessage("Close"), null);
        mainMenu.addItem(MENU_IMPORT, MsgCloud.getMessage("ImportFile"), null);
        // Import stays disabled until a file with at least one line is read.
        mainMenu.setItemEnabled(MENU_IMPORT, false);
        mainMenu.setOnMenuSelectedListener((source, id) -> {
            // Any item other than Import, Close included, ends the screen with RESULT_OK.
            if (id == MENU_IMPORT)
                importProducts();
            else {
                setResult(RESULT_OK);
                finish();
            }
        });
        layout.addView(mainMenu, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(60)));
        path = new TextView(this);
        path.setTextSize(20);
        layout.addView(path);
        status = new TextView(this);
        status.setTextSize(18);
        layout.addView(status);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        layout.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        // Set before any import can start, so the builder's callbacks reach this screen.
        builder.setOnExternalProductBuilderListener(this);
        // Starts in the program's files folder and draws it at once.
        navigation.openDir(getFilesDir());
        showFolder();
    }

    /** The parent (".."), then the folders and the CSV files of the current folder. */
    private void showFolder() {
        list.removeAllViews();
        path.setText(MsgCloud.getMessage("ImportFile") + ": " + navigation.getCurrentPath().getAbsolutePath());
        // goBack2Parent returns false when it can't go up, and the list is then left as it is.
        addRow("..", () -> { if (navigation.goBack2Parent()) showFolder(); });
        for (File dir : navigation.listDirs())
            addRow(dir.getName() + "/", () -> { if (navigation.openDir(dir)) showFolder(); });
        // Files are listed when listFiles accepts them for the .csv or .txt extensions.
        for (File file : navigation.listFiles(".csv", ".txt"))
            addRow(file.getName(), () -> readFile(file));
    }

    /**
     * Each row has a fixed scaled height of 46 and runs its action on touch.
     */
    private void addRow(String caption, Runnable action) {
        TextView row = new TextView(this);
        row.setTextSize(20);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(ScreenHelper.getScaled(20), 0, 0, 0);
        row.setText(caption);
        row.setOnClickListener(v -> action.run());
        list.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(46)));
    }

    private void readFile(File file) {
        // Recorded before parsing, so onProductsImportationFinished can name the file later.
        navigation.setFileSelected(file);
        CSVHandler handler = new CSVHandler();
        // try-with-resources closes the file even when parsing throws.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            new CSVParser().parseCSV(reader, handler, true);
        } catch (Exception e) {
            // Clearing document and disabling Import keeps an earlier file's lines from being
            // imported after a failed read.
            document = null;
            mainMenu.setItemEnabled(MENU_IMPORT, false);
            onError(e.getMessage());
            return;
        }
        document = handler.getParsedCSVDocument();
        // The status shows the file name, the line count and each line with its fields joined by "
        // | ". For example, a line with the fields 123, 7 and Cap shows "123 | 7 | Cap".
        StringBuilder text = new StringBuilder(file.getName() + "  " + MsgCloud.getMessage("Lines") + ": " + document.csvLines.size());
        for (String[] line : document.csvLines)
            text.append("\n").append(String.join(" | ", line));
        status.setText(text);
        // An empty file leaves Import disabled.
        mainMenu.setItemEnabled(MENU_IMPORT, !document.csvLines.isEmpty());
    }

    /** Each line of the file read is a product to import: bar code, internal code, name, reference, size. */
    private void importProducts() {
        // Products from an earlier import are dropped first, so only this file's lines are sent.
        builder.getCurrentExternalProducts().clear();
        try {
            for (String[] line : document.csvLines) {
                ExternalProduct product = builder.getNewExternalProduct();
                // A line needs at least its first field; the other fields default when missing.
                product.setBarCode(line[0]);
                // Only an all-digit internal code is parsed: "0042" gives 42, while "-5", "A1" or
                // an empty field give 0. A digit string too large for an int throws, and the catch
                // reports it, so no product of the file is imported.
                product.setInternalCode(line.length > 1 && line[1].matches("\\d+") ? Integer.parseInt(line[1]) : 0);
                product.setName(line.length > 2 ? line[2] : "");
                product.setReference(line.length > 3 ? line[3] : "");
                product.setSize(line.length > 4 ? line[4] : "");
            }
            // Reached only after every line has become a product; the outcome comes back through
            // the listener methods below.
            builder.importCurrentProducts(1, 1, 1, 0);
        } catch (Exception e) {
            onError(e.getMessage());
        }
    }

    @Override
    public void onProductsImportationFinished() {
        // runOnUiThread lets the builder call back from any thread while the views are still
        // changed on the UI thread.
        runOnUiThread(() -> {
            status.setText(MsgCloud.getMessage("ImportFinished") + ": " + navigation.getSelectedFile().getName());
            // Import stays disabled until another file with lines is read.
            mainMenu.setItemEnabled(MENU_IMPORT, false);
        });
    }

    @Override
    public void onError(String message) {
        runOnUiThread(() -> status.setText(message));
    }

    @Override
    public void onAllProductsDeleted() {
        runOnUiThread(() -> status.setText(MsgCloud.getMessage("Finished")));
    }
}
