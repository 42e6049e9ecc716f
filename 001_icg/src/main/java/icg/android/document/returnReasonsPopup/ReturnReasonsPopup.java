/*
 * Filters the shop's return reasons by the sale's age and lists each surviving one as a button
 * above Cancel. The list is built by load() in the constructor and rebuilt whenever
 * setDocumentDate is called, so a date set later replaces the first list; isEmpty reports whether
 * any reason survived the last load. A tap on a reason or on Cancel hides the popup before telling
 * the listener.
 */
package icg.android.document.returnReasonsPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.services.returnReasons.DaoReturnReasons;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Asks why lines are returned: one button per return reason of the shop that the sale's date still
 * allows (a reason with days is given at most that many days after the sale), and Cancel.
 */
@AndroidEntryPoint(RelativeLayout.class)
public class ReturnReasonsPopup extends Hilt_ReturnReasonsPopup {
    /**
     * Milliseconds in a day, so reason.days * DAY compares directly with the sale's age in
     * milliseconds; the long literal keeps the product out of int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Inject
    DaoReturnReasons daoReturnReasons;

    private final LinearLayout box;
    private OnReturnReasonsPopupListener listener;
    private final List<ReturnReason> reasons = new ArrayList<>();
    private Date documentDate;

    public ReturnReasonsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        addView(box, new LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT));
        load();
    }

    public void setOnReturnReasonsPopupListener(OnReturnReasonsPopupListener listener) {
        this.listener = listener;
    }

    public void setDocumentDate(Date date) {
        documentDate = date;
        load();
    }

    public boolean isEmpty() {
        return reasons.isEmpty();
    }

    private void load() {
        reasons.clear();
        try {
            // A reason is kept when it has no day limit (days zero or less), when no sale date is
            // known, or when the sale is at most that many days old; with days 30, a sale 31 days
            // ago drops the reason and one exactly 30 days ago keeps it.
            for (ReturnReason reason : daoReturnReasons.getReturnReasons())
                if (reason.days <= 0 || documentDate == null || System.currentTimeMillis() - documentDate.getTime() <= reason.days * DAY)
                    reasons.add(reason);
        } catch (Exception e) {
            // no reasons can be read: none is asked for
        }
        // Every load rebuilds the buttons from scratch, so a new date leaves none from the
        // previous list; the title and Cancel are added even when no reason survives.
        box.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText(MsgCloud.getMessage("ReturnReasons"));
        title.setTextColor(Color.WHITE);
        box.addView(title);
        for (ReturnReason reason : reasons) {
            Button button = new Button(getContext());
            button.setText(reason.name);
            button.setOnClickListener(v -> {
                // Hidden before the listener runs, so anything the listener shows in response is
                // not hidden again afterwards.
                hide();
                if (listener != null)
                    listener.onReturnReasonSelected(reason);
            });
            box.addView(button);
        }
        Button cancel = new Button(getContext());
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setOnClickListener(v -> {
            hide();
            if (listener != null)
                listener.onReturnReasonCancelled(MsgCloud.getMessage("ReturnReasons"));
        });
        box.addView(cancel);
    }

    public void centerInScreen() {
        // Replaces the layout params with a scaled 400-unit width, centred horizontally and 150
        // scaled units from the top; the rules only take effect under a RelativeLayout parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(400), LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = ScreenHelper.getScaled(150);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        // Raised above its siblings so it is drawn over them and gets the taps.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
