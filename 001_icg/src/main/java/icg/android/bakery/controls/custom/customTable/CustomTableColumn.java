package icg.android.bakery.controls.custom.customTable;

/** A column of a CustomTable: its size and the margins that shrink its cells inside it. */
public class CustomTableColumn {
    public CustomTableSizeType sizeType = CustomTableSizeType.WRAP;
    public int width;
    public double percentage;
    public int leftMargin, rightMargin;
}
