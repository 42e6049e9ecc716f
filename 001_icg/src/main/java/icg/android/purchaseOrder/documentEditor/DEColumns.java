package icg.android.purchaseOrder.documentEditor;

import android.text.Layout;

import java.util.ArrayList;

/** The columns of one view of the document editor, in the order they are added. */
public class DEColumns extends ArrayList<DEColumns.Column> {

    public static class Column {
        public int id;
        public String caption;
        public int width;
        public Layout.Alignment alignment;
        public boolean isEditable;
    }

    public void addColumn(int id, String caption, int width, Layout.Alignment alignment, boolean isEditable) {
        Column column = new Column();
        column.id = id;
        column.caption = caption;
        column.width = width;
        column.alignment = alignment;
        column.isEditable = isEditable;
        add(column);
    }
}
