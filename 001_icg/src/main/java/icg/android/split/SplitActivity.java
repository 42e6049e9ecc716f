/*
 * Builds its whole layout in code: a bar of fields and buttons, a red message line, and a
 * horizontally scrolling row with one column per document. Every change goes through the editor.
 * After each local action or listener callback, the screen rebuilds all columns from
 * editor.getDocuments(), and showDocuments posts that work to the UI thread so callbacks can call
 * it from any thread. The line picked for a move is kept here from the tap on the line until the
 * tap on a target's Move here. Save and Cancel close the screen only when the editor reports
 * onSaved or onCanceled.
 */
package icg.android.split;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.totalization.TotalizationActivity;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.document.split.OnSplitDocumentEditorListener;
import icg.tpv.business.models.document.split.SplitDocumentEditor;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.LargeIntentData;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Splits a table's sale (extras roomId and tableId: its sales on hold through the hub) or a sale
 * (documentId, and splitId for a split already saved) into several documents through
 * SplitDocumentEditor. Split makes the number of documents typed, each line shared among them; By
 * amount moves that amount of the first document into a new one; a tapped line moves to a document
 * with its Move here; Total pays a document in the totalization screen, and the others stay; Save
 * keeps the documents (on the hub for a table) and Cancel restores them as they were.
 */
public class SplitActivity extends GuiceActivity implements OnSplitDocumentEditorListener {

    /**
     * Lets onActivityResult tell the totalization screen's result apart from other results.
     */
    private static final int REQUEST_TOTAL = 201;

    @Inject
    SplitDocumentEditor editor;

    /**
     * True only when a tableId above 0 was passed; it chooses how loading works and is passed to
     * save and cancel.
     */
    private boolean isTable;
    private EditText countField, amountField;
    private LinearLayout documentsView;
    private TextView messageView;
    /**
     * documentInTotal is remembered while the totalization screen is open, so its result can be
     * applied to that document afterwards.
     */
    private Document selectedDocument, documentInTotal;
    private DocumentLine selectedLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS is true, the activity finishes before it builds any view or loads
        // anything.
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage("Split"));
        bar.addView(title, new LinearLayout.LayoutParams(160, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The number of documents to split into starts at 2.
        countField = field("2", InputType.TYPE_CLASS_NUMBER);
        bar.addView(countField, new LinearLayout.LayoutParams(80, LinearLayout.LayoutParams.WRAP_CONTENT));
        bar.addView(button(MsgCloud.getMessage("Split"), this::split));
        amountField = field("", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        bar.addView(amountField, new LinearLayout.LayoutParams(120, LinearLayout.LayoutParams.WRAP_CONTENT));
        bar.addView(button(MsgCloud.getMessage("ByAmount"), this::splitByAmount));
        bar.addView(button(MsgCloud.getMessage("New"), () -> {
            editor.createNewDocument();
            showDocuments();
        }));
        bar.addView(button(MsgCloud.getMessage("Save"), () -> editor.save(isTable)));
        bar.addView(button(MsgCloud.getMessage("Cancel"), () -> editor.cancel(isTable)));
        layout.addView(bar);
        messageView = new TextView(this);
        messageView.setTextColor(Color.RED);
        layout.addView(messageView);
        documentsView = new LinearLayout(this);
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        scroll.addView(documentsView);
        layout.addView(scroll);
        setContentView(layout);
        // Registered before the loads below so that onLoaded arrives here.
        editor.setOnSplitTablesEditorListener(this);

        Intent intent = getIntent();
        // A table takes precedence: with a tableId above 0, documentId is ignored. With neither
        // extra, nothing loads and no columns appear. A missing splitId is passed as null because
        // UUID.fromString cannot take null.
        isTable = intent.getIntExtra("tableId", 0) > 0;
        if (isTable)
            editor.loadDocument(intent.getIntExtra("roomId", 0), intent.getIntExtra("tableId", 0), false);
        else if (intent.getStringExtra("documentId") != null)
            editor.loadDocument(UUID.fromString(intent.getStringExtra("documentId")),
                    intent.getStringExtra("splitId") == null ? null : UUID.fromString(intent.getStringExtra("splitId")), true);
    }

    private EditText field(String text, int inputType) {
        EditText field = new EditText(this);
        field.setText(text);
        field.setInputType(inputType);
        return field;
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void split() {
        try {
            // Text is trimmed and then parsed, so " 3 " splits into 3. Empty or non-numeric text
            // only sets the InvalidValue message. Zero or negative numbers reach the editor
            // unchanged.
            editor.splitDocument(Integer.parseInt(countField.getText().toString().trim()));
            showDocuments();
        } catch (NumberFormatException e) {
            messageView.setText(MsgCloud.getMessage("InvalidValue"));
        }
    }

    private void splitByAmount() {
        try {
            // A comma is taken as the decimal point, so "12,50" becomes 12.5. The amount is always
            // taken from the first document in the editor's order, whichever column is selected.
            // Nothing happens when no document is loaded.
            double amount = Double.parseDouble(amountField.getText().toString().trim().replace(',', '.'));
            if (editor.getDocumentCount() > 0) {
                editor.setIsSplitByAmount(true);
                editor.splitDocumentByAmount(editor.getDocuments().get(0), amount);
                showDocuments();
            }
        } catch (NumberFormatException e) {
            messageView.setText(MsgCloud.getMessage("InvalidValue"));
        }
    }

    /** Each document a column: its number and total, its lines (a tap selects one), Move here, Total and Delete. */
    private void showDocuments() {
        // Every column is rebuilt from scratch, so a redraw discards the previous buttons and
        // their listeners.
        runOnUiThread(() -> {
            documentsView.removeAllViews();
            List<Document> documents = editor.getDocuments();
            // A null list leaves the row empty after the views are removed.
            if (documents == null)
                return;
            for (int i = 0; i < documents.size(); i++) {
                Document document = documents.get(i);
                LinearLayout column = new LinearLayout(this);
                column.setOrientation(LinearLayout.VERTICAL);
                column.setBackgroundColor(Color.rgb(235, 235, 235));
                TextView header = new TextView(this);
                header.setTextSize(18);
                // Columns are numbered from 1, so index 0 shows "1: " followed by its net amount
                // with two decimals.
                header.setText((i + 1) + ": " + DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), 2));
                column.addView(header);
                for (DocumentLine line : document.getLines()) {
                    Button lineButton = button(DecimalUtils.getAmountAsString(java.math.BigDecimal.valueOf(line.getUnits()), 2) + " x "
                            + line.getProductName() + "  " + DecimalUtils.getAmountAsString(line.getNetAmount(), 2), () -> {
                        // A tap only records the line and its document, then redraws so the line
                        // is highlighted. The highlight below compares line objects by reference.
                        selectedDocument = document;
                        selectedLine = line;
                        showDocuments();
                    });
                    lineButton.setAllCaps(false);
                    lineButton.setBackgroundColor(line == selectedLine ? Color.rgb(70, 130, 200) : Color.WHITE);
                    column.addView(lineButton);
                }
                column.addView(button(MsgCloud.getMessage("MoveHere"), () -> moveSelectedLineTo(document)));
                column.addView(button(MsgCloud.getMessage("Total"), () -> pay(document)));
                // Delete does not redraw here; the redraw comes from onDocumentDeleted.
                column.addView(button(MsgCloud.getMessage("Delete"), () -> editor.deleteDocument(document)));
                // Each column is a fixed 300 pixels wide with 4-pixel margins on all sides.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(4, 4, 4, 4);
                documentsView.addView(column, params);
            }
        });
    }

    private void moveSelectedLineTo(Document target) {
        // Ignored when nothing is selected or when the target is the document the line already
        // belongs to.
        if (selectedLine == null || selectedDocument == null || selectedDocument == target)
            return;
        // All units of the selected line are moved. The selection is then cleared, so the next
        // move needs a new tap on a line.
        editor.moveLine(selectedDocument, target, selectedLine.lineNumber, selectedLine.getUnits());
        selectedLine = null;
        selectedDocument = null;
        showDocuments();
    }

    /** The documents are kept, then this one is paid in the totalization screen. */
    private void pay(Document document) {
        // An empty document never opens the totalization screen.
        if (document.isEmpty())
            return;
        editor.localSave();
        documentInTotal = document;
        // The document is handed over through LargeIntentData rather than as an Intent extra.
        LargeIntentData.setLargeData(document);
        startActivityForResult(new Intent(this, TotalizationActivity.class).putExtra("isBrokenSale", false), REQUEST_TOTAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a remembered document reloads it. Any other result leaves the
        // documents as they were. The remembered document is cleared and the columns are redrawn
        // in every case.
        if (requestCode == REQUEST_TOTAL && resultCode == Activity.RESULT_OK && documentInTotal != null)
            editor.reloadDocumentAfterTotalization(documentInTotal);
        documentInTotal = null;
        showDocuments();
    }

    @Override
    public void onLoaded(List<Document> documents) {
        showDocuments();
    }

    @Override
    public void onDocumentDeleted(Document document) {
        showDocuments();
    }

    @Override
    public void onSaved() {
        runOnUiThread(() -> {
            // The result is set before finish so the calling screen learns the split was saved.
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public void onCanceled() {
        runOnUiThread(() -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
    }

    @Override
    public void onHubUnreachable() {
        runOnUiThread(() -> messageView.setText(MsgCloud.getMessage("CantAccessNetServer")));
    }

    @Override
    public void onAllDocumentsEmpty() {
        // Shown when the editor reports that no document has anything left on it.
        runOnUiThread(() -> messageView.setText(MsgCloud.getMessage("AllDocumentsTotalized")));
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> messageView.setText(exception.getMessage()));
    }
}
