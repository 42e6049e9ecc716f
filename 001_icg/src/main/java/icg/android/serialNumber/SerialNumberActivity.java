/*
 * Builds its whole screen in code, with no layout file. numbers and units hold one EditText per
 * row at the same index, and accept walks them together. Every row gets a units box, but it is
 * shown only for batches. Serial rows stand for one unit each, so their count comes from the units
 * rounded up. Batch rows carry their own units, and the + button adds more rows.
 */
package icg.android.serialNumber;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineSerialNumberList;

import java.util.ArrayList;
import java.util.List;

/**
 * The serial numbers of a document line, or its batches (extra isEditingBatchNumbers): the line
 * (extra selectedLine) with its units (selectedUnits, else the line's), one row per serial number
 * (as many as units) or per batch (its number and units); the line's own numbers fill them first.
 * Accept returns RESULT_OK with serialNumbers, the rows given (a batch with its units, 1 unit
 * without); Cancel returns nothing.
 */
public class SerialNumberActivity extends GuiceActivity {

    /**
     * Holds the number box of row i; addRow appends to this list and to units together, so the
     * indexes always match.
     */
    private final List<EditText> numbers = new ArrayList<>();
    private final List<EditText> units = new ArrayList<>();
    private DocumentLine line;
    private boolean isEditingBatchNumbers;
    private LinearLayout rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras bundle is treated as empty, so the reads below fall back to their
        // defaults.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        line = (DocumentLine) extras.getSerializable("selectedLine");
        isEditingBatchNumbers = extras.getBoolean("isEditingBatchNumbers", false);
        // selectedUnits wins even when it is 0. Otherwise the line's units are used without sign,
        // so a return line of -3 still gives 3 rows. With no line the count is 0.
        double lineUnits = extras.containsKey("selectedUnits") ? extras.getDouble("selectedUnits") : line == null ? 0 : Math.abs(line.getUnits());

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setTextSize(22);
        title.setTextColor(Color.BLACK);
        title.setText(MsgCloud.getMessage(isEditingBatchNumbers ? "Batch" : "SerialNumber") + (line == null ? "" : "  " + line.getProductName()));
        screen.addView(title);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(rows);
        // A height of 0 with weight 1 lets the scroll area take all the space between the title
        // and the buttons, which keeps the buttons on screen.
        screen.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The line's stored numbers come first, each with its stored units; serial rows from here
        // stay even when they exceed the unit count.
        List<DocumentLineSerialNumber> given = line == null ? new ArrayList<>() : line.getLineSerialNumbers();
        for (DocumentLineSerialNumber serialNumber : given)
            addRow(isEditingBatchNumbers ? serialNumber.getBatchNumber() : serialNumber.getSerialNumber(), serialNumber.units);
        // A batch screen with no stored batches starts with one empty row holding all the units.
        // Serial rows are padded up to ceil(units), so 2.5 units with one stored number gives two
        // more empty rows.
        if (isEditingBatchNumbers) {
            if (given.isEmpty())
                addRow("", lineUnits);
        } else
            for (int i = given.size(); i < (int) Math.ceil(lineUnits); i++)
                addRow("", 1);

        LinearLayout buttons = new LinearLayout(this);
        // Only batches can gain rows; the number of serial rows is fixed by the units.
        if (isEditingBatchNumbers)
            buttons.addView(button("+", () -> addRow("", 0)));
        buttons.addView(button(MsgCloud.getMessage("Cancel"), () -> {
            setResult(RESULT_CANCELED);
            finish();
        }));
        buttons.addView(button(MsgCloud.getMessage("Accept"), this::accept));
        screen.addView(buttons);
        setContentView(screen);
    }

    private void addRow(String number, double rowUnits) {
        LinearLayout row = new LinearLayout(this);
        EditText numberEdit = new EditText(this);
        numberEdit.setText(number == null ? "" : number);
        numberEdit.setTextColor(Color.BLACK);
        row.addView(numberEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
        numbers.add(numberEdit);
        EditText unitsEdit = new EditText(this);
        unitsEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Zero shows as an empty box rather than 0.0; a row of 2 units shows "2.0".
        unitsEdit.setText(rowUnits == 0 ? "" : String.valueOf(rowUnits));
        unitsEdit.setTextColor(Color.BLACK);
        // The units box is created and tracked for every row so units stays index-aligned with
        // numbers, but it is attached to the row only for batches.
        if (isEditingBatchNumbers)
            row.addView(unitsEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        units.add(unitsEdit);
        rows.addView(row);
    }

    private Button button(String caption, Runnable click) {
        Button button = new Button(this);
        button.setText(caption);
        button.setAllCaps(false);
        button.setOnClickListener(v -> click.run());
        return button;
    }

    /** The rows with a number, in order. */
    public void accept() {
        DocumentLineSerialNumberList result = new DocumentLineSerialNumberList();
        for (int i = 0; i < numbers.size(); i++) {
            String number = numbers.get(i).getText().toString().trim();
            // Blank rows are skipped, so positions count only the kept rows: rows A, blank, B get
            // positions 1 and 2.
            if (number.isEmpty())
                continue;
            DocumentLineSerialNumber serialNumber = new DocumentLineSerialNumber();
            // Without a line, the sale id and line number keep their defaults.
            if (line != null) {
                serialNumber.saleId = line.getDocumentId();
                serialNumber.lineNumber = line.lineNumber;
            }
            serialNumber.position = result.getList().size() + 1;
            if (isEditingBatchNumbers) {
                serialNumber.setBatchNumber(number);
                String rowUnits = units.get(i).getText().toString().trim();
                // An empty units box becomes 0 units.
                serialNumber.units = rowUnits.isEmpty() ? 0 : Double.parseDouble(rowUnits);
            } else {
                serialNumber.setSerialNumber(number);
                serialNumber.units = 1;
            }
            result.getList().add(serialNumber);
        }
        // The list goes back in the same intent that started the screen, under serialNumbers.
        setResult(RESULT_OK, getIntent().putExtra("serialNumbers", result));
        finish();
    }
}
