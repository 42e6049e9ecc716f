package icg.android.bakery.controls.formLayout;

/** The cells a form control (by id) takes in a FormTable; a negative padding takes the table's. */
public class FormTableItem {
    public int id;
    public int column, row;
    public int columnSpan = 1, rowSpan = 1;
    public int padding = -1;
}
