/*
 * A centred column built in a fixed order: logo, title, join button, language buttons,
 * waiting-list title and rows, and the terms link. Two bitmaps are kept so the logo view can
 * switch between the shop logo and the out-of-service image whenever the mode or the logo changes;
 * the out-of-service image is shown only when there is one. refreshLanguage redraws the texts from
 * the current mode and list size and is called after each change of either. The activity comes
 * only through initialize; before that, the join and terms touches do nothing.
 */
package icg.android.sittingApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The sitting app's welcome: the logo (or the out-of-service image), the join button, the
 * languages of the shop, the link to the user terms and the waiting list (the reservations on
 * hold, with their covers).
 */
public class SittingStartFrame extends LinearLayout {

    private SittingAppActivity activity;
    private final ImageView logo;
    private final TextView title, waitingTitle, terms;
    private final Button join;
    private final LinearLayout languages, waitingList;
    /**
     * Either may be null; without an out-of-service image the logo is shown in that mode too.
     */
    private Bitmap logoImage, outOfServiceImage;
    private List<Reservation> reservations = new ArrayList<>();
    private boolean isOutOfService;

    public SittingStartFrame(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int margin = ScreenHelper.getScaled(20);
        setPadding(margin, margin, margin, margin);
        logo = new ImageView(context);
        addView(logo, new LayoutParams(ScreenHelper.getScaled(300), ScreenHelper.getScaled(150)));
        // text adds each view as it creates it, so the order of these calls sets the order of the
        // rows.
        title = text(34, Color.BLACK);
        join = new Button(context);
        join.setOnClickListener(v -> {
            // The button is also disabled out of service; this check reads the activity's own mode
            // as well.
            if (activity != null && !activity.isOutOfServiceMode())
                activity.surface.showDataFrame();
        });
        addView(join);
        languages = new LinearLayout(context);
        addView(languages);
        waitingTitle = text(24, 0xFF555555);
        waitingList = new LinearLayout(context);
        waitingList.setOrientation(VERTICAL);
        addView(waitingList);
        terms = text(18, 0xFF1D7AA3);
        terms.setOnClickListener(v -> {
            if (activity != null)
                activity.onClick();
        });
        refreshLanguage();
    }

    private TextView text(int size, int color) {
        TextView view = new TextView(getContext());
        view.setTextSize(size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        addView(view);
        return view;
    }

    public void setData(PosConfiguration posConfiguration, Bitmap logoImage) {
        this.logoImage = logoImage;
        // Chooses the image by the same rule as setOutOfService.
        logo.setImageBitmap(isOutOfService && outOfServiceImage != null ? outOfServiceImage : logoImage);
    }

    public void setOutOfServiceImage(byte[] image) {
        // Only decoded: the logo view shows it after the next setData or setOutOfService.
        outOfServiceImage = image == null || image.length == 0 ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public void refreshAdvertisingImage(PosConfiguration posConfiguration, Bitmap image) {
        // The out-of-service image is replaced first; the logo view is redrawn only when the
        // configuration brings logo bytes, so without them a new out-of-service image shows only
        // after setOutOfService.
        setOutOfServiceImage(posConfiguration == null ? null : posConfiguration.outOfServiceImage);
        if (posConfiguration != null && posConfiguration.logoImage != null && posConfiguration.logoImage.length > 0)
            setData(posConfiguration, BitmapFactory.decodeByteArray(posConfiguration.logoImage, 0, posConfiguration.logoImage.length));
    }

    /** A button for each of the shop's languages. */
    public void initialize(SittingAppActivity activity, List<Integer> languageIds) {
        this.activity = activity;
        languages.removeAllViews();
        for (int languageId : languageIds) {
            Button button = new Button(getContext());
            // An id that matches no Language leaves the button without text; if several match, the
            // last one's name is used.
            for (Language language : Language.values())
                if (language.getId() == languageId)
                    button.setText(language.getName());
            // Each button keeps its own languageId from its loop step.
            button.setOnClickListener(v -> activity.initializeLanguage(languageId));
            languages.addView(button);
        }
    }

    public void setOutOfService(boolean isOutOfService) {
        this.isOutOfService = isOutOfService;
        // The image is switched before the texts, which refreshLanguage redraws from the new mode.
        logo.setImageBitmap(isOutOfService && outOfServiceImage != null ? outOfServiceImage : logoImage);
        refreshLanguage();
    }

    public void setPreviousReservations(List<Reservation> reservations) {
        this.reservations = reservations == null ? new ArrayList<>() : reservations;
        waitingList.removeAllViews();
        // Rows are rebuilt from scratch, one per reservation, name and covers: "Ann  (4)".
        for (Reservation reservation : this.reservations) {
            TextView row = new TextView(getContext());
            row.setTextSize(22);
            row.setTextColor(Color.BLACK);
            row.setText(reservation.getName() + "  (" + reservation.pax + ")");
            waitingList.addView(row);
        }
        refreshLanguage();
    }

    public List<Reservation> getPreviousReservations() {
        return reservations;
    }

    public void refreshLanguage() {
        title.setText(isOutOfService ? MsgCloud.getMessage("OutOfService") : MsgCloud.getMessage("Welcome"));
        join.setText(MsgCloud.getMessage("JoinWaitingList"));
        // Out of service, join is shown disabled.
        join.setEnabled(!isOutOfService);
        waitingTitle.setText(MsgCloud.getMessage("WaitingList") + ": " + reservations.size());
        terms.setText(MsgCloud.getMessage("UserTerms"));
    }
}
