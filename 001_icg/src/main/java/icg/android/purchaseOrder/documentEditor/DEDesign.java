package icg.android.purchaseOrder.documentEditor;

import java.util.List;

/** What the document editor shows: its views (detail types) and the columns of each. */
public abstract class DEDesign {

    public abstract void initializeViews(List<Integer> views);

    public abstract void initializeColumns(DEColumns columns, int detailType);
}
