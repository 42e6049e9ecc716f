/*
 * Shows a dark box of buttons, one per payment mean given to setItemsSource with Cancel last,
 * under an upward arrow of the box's colour that points at its anchor. A tap calls the listener's
 * onPaymentMeanSelected with cancelled false and the mean, or with cancelled true and null for
 * Cancel. setMargins places it inside a RelativeLayout parent, and show brings it above its
 * siblings.
 */
package icg.android.documentReturn.paymentMeanReturnPopup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;

import java.util.ArrayList;
import java.util.List;

/** The payment means a return line may be refunded by (with the most each may refund), and Cancel. */
public class PaymentMeanReturnPopup extends RelativeLayout {
    private final LinearLayout box;
    private final TextView arrow;
    private final List<ReturnPaymentMean> items = new ArrayList<>();
    private OnReturnPaymenMeanPopupListener listener;

    public PaymentMeanReturnPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFF333333);
        arrow = new TextView(context);
        arrow.setText("\u25B2");
        arrow.setTextColor(0xFF333333);
        LinearLayout outer = new LinearLayout(context);
        outer.setOrientation(LinearLayout.VERTICAL);
        outer.addView(arrow);
        outer.addView(box);
        addView(outer);
    }

    public void setOnPaymentMeanPopupListener(OnReturnPaymenMeanPopupListener listener) {
        this.listener = listener;
    }

    /**
     * Each call replaces the stored items and rebuilds every button.
     */
    public void setItemsSource(List<ReturnPaymentMean> paymentMeans) {
        items.clear();
        items.addAll(paymentMeans);
        box.removeAllViews();
        for (ReturnPaymentMean paymentMean : items) {
            Button button = new Button(getContext());
            // When maxAmountAsString is not null, the most the mean may refund follows its name.
            button.setText(paymentMean.maxAmountAsString == null ? paymentMean.getName() : paymentMean.getName() + "  " + paymentMean.maxAmountAsString);
            button.setOnClickListener(v -> select(false, paymentMean));
            box.addView(button);
        }
        Button cancel = new Button(getContext());
        cancel.setText(MsgCloud.getMessage("Cancel"));
        cancel.setTextColor(Color.WHITE);
        cancel.setOnClickListener(v -> select(true, null));
        box.addView(cancel);
    }

    private void select(boolean cancelled, ReturnPaymentMean paymentMean) {
        // With no listener set, taps are ignored.
        if (listener != null)
            listener.onPaymentMeanSelected(this, cancelled, paymentMean);
    }

    public void showArrowPointer(boolean visible) {
        // INVISIBLE keeps the arrow's space, so the box stays in place whether or not the arrow
        // shows.
        arrow.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setMargins(int left, int top) {
        // Existing RelativeLayout params are reused and changed; otherwise new wrap-content params
        // are made.
        RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) getLayoutParams()
                : new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(left, top, 0, 0);
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        // bringToFront makes the popup draw over the other views of the same parent.
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }
}
