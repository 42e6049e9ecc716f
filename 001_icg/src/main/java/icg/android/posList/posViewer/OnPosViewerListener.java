package icg.android.posList.posViewer;

import icg.tpv.entities.shop.Pos;

/** A field of the terminal viewer touched: its type code (20 the terminal type's Edit) and the terminal. */
public interface OnPosViewerListener {
    void onFieldClick(int fieldType, Pos pos);
}
