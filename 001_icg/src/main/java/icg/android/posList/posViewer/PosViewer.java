/*
 * Builds a vertical stack of a fixed-height title, a fixed-height header and a growing area of
 * module rows, then fills it for one shop and terminal in setDataContext. The header is given this
 * viewer at construction, so its field touches come back through sendFieldClick. sendFieldClick
 * passes them to whichever listener was set last.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.configuration.Module;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;

/**
 * The terminal viewer: the shop's title, the terminal's header (its type, billing serie and
 * purchase serie) and one row per module the terminal has active. The header's field touches are
 * handed to the listener.
 */
public class PosViewer extends LinearLayout {

    private final PosTitle title;
    private final PosHeaderColombia header;
    /**
     * Holds only the per-module rows, so setDataContext can clear them without removing the title
     * or the header.
     */
    private final LinearLayout moduleRows;
    private OnPosViewerListener listener;

    public PosViewer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new PosTitle(context);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(70)));
        header = new PosHeaderColombia(context);
        header.setPosViewer(this);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(390)));
        moduleRows = new LinearLayout(context);
        moduleRows.setOrientation(VERTICAL);
        addView(moduleRows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPosViewerListener(OnPosViewerListener listener) {
        this.listener = listener;
    }

    public void setDataContext(Shop shop, Pos pos) {
        title.setDataContext(shop);
        header.setDataContext(pos);
        // Old rows go first; without this, each call would append another set of module rows below
        // the last.
        moduleRows.removeAllViews();
        // Module ids 1 to 7 are checked in order, so a terminal with modules 2 and 5 active gets
        // two rows, 2 then 5. A null terminal leaves the area empty.
        if (pos != null)
            for (int moduleId = 1; moduleId <= 7; moduleId++)
                if (pos.isModuleActive(moduleId)) {
                    PosModuleItem row = new PosModuleItem(getContext());
                    row.setModule(new Module(moduleId));
                    row.setPos(pos);
                    moduleRows.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(30)));
                }
        // The title and header draw their own content, so they are redrawn to show the new data.
        title.invalidate();
        header.invalidate();
    }

    public void sendFieldClick(int fieldType, Pos pos) {
        // Touches that arrive before a listener is set are dropped.
        if (listener != null)
            listener.onFieldClick(fieldType, pos);
    }
}
