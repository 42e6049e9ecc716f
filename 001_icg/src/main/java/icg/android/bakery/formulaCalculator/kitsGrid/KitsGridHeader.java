/*
 * Kits grid header with two left-aligned label columns: units, 170 scaled px wide, then component,
 * 180 scaled px wide. The captions are localized through MsgCloud, and the columns are keyed by
 * the KitsGridColumn ids.
 */
package icg.android.bakery.formulaCalculator.kitsGrid;

import android.content.Context;

import icg.android.bakery.controls.gridHeaderViewer.GridHeaderViewer;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

public class KitsGridHeader extends GridHeaderViewer {

    public KitsGridHeader(Context context)
    {
        super(context);

        // Label column units
        columns.addLabelColumn(KitsGridColumn.UNITS, ScreenHelper.scale(170), MsgCloud.getMessage("Units"), Alignment.LEFT);

        // Label column description (component)
        columns.addLabelColumn(KitsGridColumn.COMPONENT_NAME, ScreenHelper.scale(180), MsgCloud.getMessage("Component"), Alignment.LEFT);
    }
}
