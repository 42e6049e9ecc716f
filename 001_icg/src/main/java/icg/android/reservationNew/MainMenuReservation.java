/*
 * Lays out the reservation screen's menu bar inside a RelativeLayout and fills it with five
 * commands. Their numeric ids are the constants below, and those ids are what the menu listener
 * receives on selection.
 */
package icg.android.reservationNew;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.configuration.IConfiguration;

/** The reservation screen's menu: search, previous and next day, today, and close. */
public class MainMenuReservation extends MainMenuBase {

    /**
     * Ids given to addItem; a selection reports one of these.
     */
    public static final int SEARCH = 1;
    public static final int PREVIOUS_DAY = 2;
    public static final int TODAY = 3;
    public static final int NEXT_DAY = 4;
    public static final int CLOSE = 5;

    public MainMenuReservation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommandListener(OnMenuSelectedListener listener) {
        setOnMenuSelectedListener(listener);
    }

    public void initialize(Rect bounds) {
        // Size and position come from bounds, with the position set as left and top margins in the
        // parent RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bounds.width(), bounds.height());
        params.leftMargin = bounds.left;
        params.topMargin = bounds.top;
        setLayoutParams(params);
    }

    /** The items; the connection light shows when the POS works with the cloud. */
    public void setConfiguration(IConfiguration configuration) {
        clear();
        addItem(SEARCH, MsgCloud.getMessage("Search"), null);
        addItem(PREVIOUS_DAY, "<", null);
        addItem(TODAY, MsgCloud.getMessage("Today"), null);
        addItem(NEXT_DAY, ">", null);
        closeItem = addItemRight(CLOSE, MsgCloud.getMessage("Close"), null);
        // The connection icon shows only when a local configuration exists, and it is then set
        // active.
        isConnectionIconVisible = configuration.getLocalConfiguration() != null;
        setConnectionActive(true);
    }
}
