package icg.android.bakery.controls.custom.customTable;

/** A row of a CustomTable: its size and the margins that shrink its cells inside it. */
public class CustomTableRow {
    public CustomTableSizeType sizeType = CustomTableSizeType.WRAP;
    public int height;
    public double percentage;
    public int topMargin, bottomMargin;
}
