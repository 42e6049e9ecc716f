/*
 * Supplies a DEDesign with two detail views, ids 100 and 101, and the columns for each.
 * initializeViews appends both ids to the given list. initializeColumns then gets one of those ids
 * as detailType and adds the matching columns, each with a header looked up through MsgCloud, a
 * width and an alignment. View 100 has six columns for ordering (reference, product, units, price,
 * discount, amount), and view 101 has three for receiving.
 */
package icg.android.purchaseOrder.documentEditor;

import android.text.Layout;

import icg.cloud.messages.MsgCloud;

import java.util.List;

public class PurchaseOrderDesign extends DEDesign {
    @Override
    public void initializeViews(List<Integer> views) {
        views.add(100);
        views.add(101);
    }

    @Override
    public void initializeColumns(DEColumns columns, int detailType) {
        // Any detailType other than 100 or 101 adds no columns.
        switch (detailType) {
            case 100:
                columns.addColumn(1, MsgCloud.getMessage("Reference"), 130, Layout.Alignment.ALIGN_NORMAL, true);
                columns.addColumn(2, MsgCloud.getMessage("Product"), 210, Layout.Alignment.ALIGN_NORMAL, false);
                // Numeric columns use ALIGN_OPPOSITE, which puts their text at the edge opposite
                // the text columns.
                columns.addColumn(3, MsgCloud.getMessage("Units"), 90, Layout.Alignment.ALIGN_OPPOSITE, true);
                columns.addColumn(4, MsgCloud.getMessage("Price"), 100, Layout.Alignment.ALIGN_OPPOSITE, true);
                columns.addColumn(5, MsgCloud.getMessage("Discount2"), 80, Layout.Alignment.ALIGN_OPPOSITE, true);
                columns.addColumn(6, MsgCloud.getMessage("Amount"), 105, Layout.Alignment.ALIGN_OPPOSITE, false);
                break;
            case 101:
                columns.addColumn(1, MsgCloud.getMessage("Reference"), 130, Layout.Alignment.ALIGN_NORMAL, true);
                columns.addColumn(2, MsgCloud.getMessage("Product"), 210, Layout.Alignment.ALIGN_NORMAL, false);
                columns.addColumn(3, MsgCloud.getMessage("Received"), 80, Layout.Alignment.ALIGN_OPPOSITE, true);
                break;
        }
    }
}
