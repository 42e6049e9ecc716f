/*
 * Builds in code a bar with All, Save and Cancel, a red message line, and two equal-width columns
 * for the source and target tables. The editor hands both tables' sales back in onLoaded, which
 * stores the two lists this screen reads. Each move goes through the editor, and then both columns
 * are rebuilt from those stored lists on the UI thread. Save and Cancel close the screen only once
 * the editor calls onSaved or onCanceled.
 */
package icg.android.split;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.business.models.document.split.OnSplitTablesEditorListener;
import icg.tpv.business.models.document.split.SplitTablesEditor;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * Moves a table's sale, or some of its lines, to another table through SplitTablesEditor (extras
 * sourceRoomId, sourceTableId, targetRoomId, targetTableId): the hub hands over both tables' sales
 * on hold (a new sale for a free target); a touched line moves to the first sale of the other
 * table, All moves every line; Save keeps both tables' sales on the hub and tells the kitchen,
 * Cancel releases both tables unchanged.
 */
public class SplitTablesActivity extends GuiceActivity implements OnSplitTablesEditorListener {

    @javax.inject.Inject
    SplitTablesEditor editor;

    /**
     * Both lists stay null until onLoaded arrives. The source is the editor's documents and the
     * target is its linked documents.
     */
    private List<Document> sourceDocuments, targetDocuments;
    private LinearLayout sourceView, targetView;
    private TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isKilledByOS is true, the activity finishes before it builds the layout or starts a
        // load.
        if (isKilledByOS()) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setText(MsgCloud.getMessage("ChangeTable"));
        // The title takes weight 1, which pushes the buttons to the right end of the bar.
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(MsgCloud.getMessage("All"), this::moveAll));
        bar.addView(button(MsgCloud.getMessage("Save"), () -> editor.save()));
        bar.addView(button(MsgCloud.getMessage("Cancel"), () -> editor.cancel()));
        layout.addView(bar);
        messageView = new TextView(this);
        messageView.setTextColor(Color.RED);
        layout.addView(messageView);
        LinearLayout tables = new LinearLayout(this);
        sourceView = new LinearLayout(this);
        sourceView.setOrientation(LinearLayout.VERTICAL);
        // Equal weights give each table half the width.
        tables.addView(sourceView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        targetView = new LinearLayout(this);
        targetView.setOrientation(LinearLayout.VERTICAL);
        tables.addView(targetView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(tables);
        setContentView(layout);

        editor.setOnSplitTablesEditorListener(this);
        // Missing extras are read as 0. The last argument is passed as null.
        editor.loadDocuments(getIntent().getIntExtra("sourceRoomId", 0), getIntent().getIntExtra("sourceTableId", 0),
                getIntent().getIntExtra("targetRoomId", 0), getIntent().getIntExtra("targetTableId", 0), null);
    }

    private Button button(String text, Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    private void moveAll() {
        // Does nothing until both tables are loaded and the target has a sale. Every source sale
        // then empties into the target's first sale only.
        if (sourceDocuments == null || targetDocuments == null || targetDocuments.isEmpty())
            return;
        for (Document source : sourceDocuments)
            editor.moveAllLines(source, targetDocuments.get(0));
        show();
    }

    /** Each table's sales, a column each: the table, each sale's total and its lines (a touch moves the line across). */
    private void show() {
        runOnUiThread(() -> {
            // The table ids are read from the intent again for the headers. Each column gets the
            // other table's list as the place its lines move to.
            showTable(sourceView, getIntent().getIntExtra("sourceTableId", 0), sourceDocuments, targetDocuments);
            showTable(targetView, getIntent().getIntExtra("targetTableId", 0), targetDocuments, sourceDocuments);
        });
    }

    private void showTable(LinearLayout view, int tableId, List<Document> documents, List<Document> others) {
        // The header is drawn even before loading, so each column shows its table number right
        // away.
        view.removeAllViews();
        TextView header = new TextView(this);
        header.setTextSize(20);
        header.setText(MsgCloud.getMessage("Table") + " " + tableId);
        view.addView(header);
        if (documents == null)
            return;
        for (Document document : documents) {
            TextView total = new TextView(this);
            total.setTextSize(18);
            total.setText(MsgCloud.getMessage("Total") + ": " + DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), 2));
            view.addView(total);
            for (DocumentLine line : document.getLines()) {
                Button row = button(DecimalUtils.getAmountAsString(BigDecimal.valueOf(line.getUnits()), 2) + " x " + line.getProductName()
                        + "  " + DecimalUtils.getAmountAsString(line.getNetAmount(), 2), () -> {
                    // A touched line on either side moves, with all its units, to the first sale
                    // of the other table. The touch is ignored while the other table has no sale.
                    if (others != null && !others.isEmpty()) {
                        editor.moveLine(document, others.get(0), line.lineNumber, line.getUnits());
                        show();
                    }
                });
                row.setAllCaps(false);
                view.addView(row);
            }
        }
    }

    @Override
    public void onLoaded(List<Document> documents, List<Document> linkedDocuments) {
        // Both lists are stored before drawing, because show reads these fields.
        sourceDocuments = documents;
        targetDocuments = linkedDocuments;
        show();
    }

    @Override
    public void onSaved() {
        runOnUiThread(() -> {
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
        // Shown when the editor cannot reach the hub; the screen stays open.
        runOnUiThread(() -> messageView.setText(MsgCloud.getMessage("CantAccessNetServer")));
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> messageView.setText(exception.getMessage()));
    }
}
