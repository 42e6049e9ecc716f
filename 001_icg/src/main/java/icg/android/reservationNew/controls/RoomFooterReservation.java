/*
 * Shows a dark strip with white text along the bottom of the frame, to the right of a left panel.
 * The strip gives the number of reservations in a list and the sum of their pax.
 */
package icg.android.reservationNew.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;

import java.util.List;

/**
 * The strip under the room, right of the reservations' panel, that tells how many of the day's
 * reservations and guests the room has.
 */
public class RoomFooterReservation extends TextView {

    public RoomFooterReservation(Context context, Rect frameBounds, int widthLeftPanel) {
        super(context);
        setBackgroundColor(Color.rgb(60, 60, 60));
        setTextColor(Color.WHITE);
        int height = ScreenHelper.getScaled(50);
        // The width is the frame's width minus the left panel, so a 1280-wide frame with a
        // 300-wide panel gives a 980-wide strip.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameBounds.width() - widthLeftPanel, height);
        params.leftMargin = frameBounds.left + widthLeftPanel;
        // The strip's bottom edge sits on the frame's bottom: a frame bottom of 800 and a scaled
        // height of h give a top margin of 800 - h.
        params.topMargin = frameBounds.bottom - height;
        setLayoutParams(params);
    }

    public void setReservations(List<Reservation> reservations) {
        int pax = 0;
        // Pax is summed over the whole list. Reservations of 2, 4 and 1 pax give a count of 3 and
        // a pax of 7. An empty list shows 0 and 0.
        for (Reservation reservation : reservations)
            pax += reservation.pax;
        setText(MsgCloud.getMessage("Reservations") + ": " + reservations.size() + "   " + MsgCloud.getMessage("Pax") + ": " + pax);
    }
}
