/*
 * Shows a header for the reservation screen with a state image and two counters, one for tables
 * and one for covers. The owner passes in an editor, a state and a data source through the
 * setters. refresh then computes the totals for the stored state and writes them into the two
 * counter labels. Values passed to setDataSource appear on screen only after refresh is called.
 */
package icg.android.reservation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.business.models.reservationService.ReservationEditor;
import icg.tpv.entities.reservation.Reservation;

import java.util.List;

public class ReservationHeaderPanel extends RelativeLayoutForm {
    /**
     * View ids passed to addImage/addLabel and later looked up with getViewById; the caption
     * labels use id 0 because they are not looked up here.
     */
    private final int IMAGE = 1;
    private final int TABLES = 2;
    private final int PAX = 3;

    private int maxTables, maxPax;
    private ReservationEditor editor;
    private List<Reservation> reservations;
    private int currentState = ReservationActivity.RESERVATION_STATEID;

    public ReservationHeaderPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        Bitmap bmp;
        // In landscape the image is scaled to 70% and the labels get smaller positions and font
        // sizes than in portrait. The int cast truncates, so a 100x57 bitmap becomes 70x39.
        if (ScreenHelper.isHorizontal) {
            bmp = ImageLibrary.INSTANCE.getImage(R.drawable.onhold);
            bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * 0.7), (int)(bmp.getHeight() * 0.7), true);
            this.addImage(IMAGE, 0, 0, bmp);
            this.addLabel(0, 80, 23, MsgCloud.getMessage("Tables"), 100, FontType.SEGOE_CONDENSED, 23, -8947849);
            this.addLabel(TABLES, 160, 23, "0", 100, FontType.SEGOE_CONDENSED_BOLD, 24, -8947849);
            this.addLabel(0, 210, 23, MsgCloud.getMessage("Covers"), 100, FontType.SEGOE_CONDENSED, 23, -8947849);
            this.addLabel(PAX, 320, 23, "0", 100, FontType.SEGOE_CONDENSED_BOLD, 24, -8947849);
        }else{
            this.addImage(IMAGE, 70, 20, ImageLibrary.INSTANCE.getImage(R.drawable.onhold));
            this.addLabel(0, 180, 45, MsgCloud.getMessage("Tables"), 150, FontType.SEGOE_CONDENSED, 33, -8947849);
            this.addLabel(0, 390, 45, MsgCloud.getMessage("Covers"), 150, FontType.SEGOE_CONDENSED, 33, -8947849);
            this.addLabel(TABLES, 280, 45, "0", 150, FontType.SEGOE_CONDENSED_BOLD, 34, -8947849);
            this.addLabel(PAX, 550, 45, "0", 150, FontType.SEGOE_CONDENSED_BOLD, 34, -8947849);
        }
    }

    public void setReservationEditor(ReservationEditor editor) {
        this.editor = editor;
    }

    /**
     * Only the three known state ids change anything; any other value leaves both the image and
     * currentState as they were. The reservation state shows the notified image, while the sitting
     * and on-hold states share the onhold image.
     */
    public void setCurrentState(int stateIndex) {
        if (stateIndex == ReservationActivity.RESERVATION_STATEID) {
            Bitmap bmp = ImageLibrary.INSTANCE.getImage(R.drawable.notified);
            if (ScreenHelper.isHorizontal) {
                bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * 0.7), (int)(bmp.getHeight() * 0.7), true);
            }
            ((ImageView) this.getViewById(IMAGE)).setImageBitmap(bmp);
            this.currentState = stateIndex;
        }else if (stateIndex == ReservationActivity.SITTING_STATEID || stateIndex == ReservationActivity.ONHOLD_STATEID) {
            Bitmap bmp = ImageLibrary.INSTANCE.getImage(R.drawable.onhold);
            if (ScreenHelper.isHorizontal) {
                bmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() * 0.7), (int)(bmp.getHeight() * 0.7), true);
            }
            ((ImageView) this.getViewById(IMAGE)).setImageBitmap(bmp);
            this.currentState = stateIndex;
        }
    }

    /**
     * Only stores the values; the labels keep their old text until refresh runs.
     */
    public void setDataSource(List<Reservation> reservations, int maxTables, int maxPax) {
        this.reservations = reservations;
        this.maxTables = maxTables;
        this.maxPax = maxPax;
    }

    public void refresh() {
        int totalTables = 0;
        int totalPax = 0;
        // Reservation totals come from the editor and stay 0 while no editor is set. Sitting
        // totals count the room elements of each reservation and add up its pax. The on-hold state
        // leaves both totals at 0.
        if (currentState == ReservationActivity.RESERVATION_STATEID) {
            if (editor != null) {
                totalTables = editor.getTotalTables(reservations);
                totalPax = editor.getTotalPax(reservations);
            }
        } else if (currentState == ReservationActivity.SITTING_STATEID) {
            if (reservations != null) {
                for (Reservation reservation : reservations) {
                    totalTables += reservation.getRoomElements().size();
                    totalPax += reservation.pax;
                }
            }
        }
        ((TextView) this.getViewById(TABLES)).setText(totalTables + (maxTables != 0 ? "/" + maxTables : ""));
        ((TextView) this.getViewById(PAX)).setText(totalPax + (maxPax != 0 ? "/" + maxPax : ""));
    }
}
