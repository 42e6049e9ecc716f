/*
 * The header and the pager get fixed scaled heights at the top and bottom of a RelativeLayout. The
 * page viewer fills the space between them through top and bottom margins built from the same two
 * constants, so the list follows any change to either height.
 */
package icg.android.reservation;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;

/** Places a reservation tab's parts: the header of totals on top, the pager at the bottom, the list between. */
public class LayoutHelperReservationSittingLayouts extends LayoutHelper {

    private static final int HEADER_HEIGHT = 60, PAGER_HEIGHT = 40;

    public LayoutHelperReservationSittingLayouts(Activity activity) {
        super(activity);
    }

    public void setHeaderPanel(ReservationHeaderPanel headerPanel) {
        // No alignment rule, so the header sits at the top-left of the parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(HEADER_HEIGHT));
        headerPanel.setLayoutParams(params);
    }

    public void setPageViewer(ReservationPageViewer pageViewer) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // At scale 1 the list starts 60 from the top and stops 40 above the bottom, just clear of
        // both bars.
        params.topMargin = ScreenHelper.getScaled(HEADER_HEIGHT);
        params.bottomMargin = ScreenHelper.getScaled(PAGER_HEIGHT);
        pageViewer.setLayoutParams(params);
    }

    public void setPager(Pager pager) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(PAGER_HEIGHT));
        // Pinned to the parent's bottom edge.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        pager.setLayoutParams(params);
    }
}
