/*
 * Fills the options popup with one row per Pos, keyed by posId and carrying the Pos as its data,
 * and turns the popup's taps into POS events. The cancel event is switched on, so Cancel reaches
 * onOptionSelected with null data.
 */
package icg.android.popups.posPopup;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;

/** Lists the POS it is given and tells which one was chosen, or that it was closed. */
public class PosPopup extends OptionsPopup implements OnOptionsPopupListener {

    private OnPosPopupEventListener listener;

    public PosPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Pos"));
        setFireCancelButtonPressedEvent(true);
        setOnOptionsPopupListener(this);
    }

    public void setOnPosPopupEventListener(OnPosPopupEventListener listener) {
        this.listener = listener;
    }

    public void setPosList(List<Pos> posList) {
        // Clearing first makes each call replace the rows rather than add to them.
        clearOptions();
        for (Pos pos : posList)
            addOption(pos.posId, pos.getPosName(), pos);
    }

    @Override
    public void onOptionSelected(int id, String caption, Object data) {
        if (listener == null)
            return;
        // Rows from setPosList always carry their Pos, so null data here means Cancel was pressed.
        if (data != null)
            listener.onPosSelected((Pos) data);
        else
            listener.onPosPopupClosed();
    }
}
