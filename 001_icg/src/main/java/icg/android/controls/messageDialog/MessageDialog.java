/*
 * Builds a dialog fragment with a title, a message and a right-aligned row of buttons, each
 * reporting its id to a listener. The static show methods copy their arguments into a new instance
 * and hand it to the fragment manager stored by initialize. onCreateDialog later builds the views
 * from those fields, so initialize must run before any show.
 */
package icg.android.controls.messageDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import icg.tpv.business.models.audit.GlobalAuditManager;

/**
 * A message with a title and a row of buttons, shown over the screen set with initialize. The
 * pressed button's id goes to the listener and the dialog closes; a cancellable dialog also
 * closes on Back or a touch outside, telling nobody.
 */
public class MessageDialog extends DialogFragment {
    public interface OnMessageDialogListener {
        void onButtonClicked(int buttonId);
    }

    /**
     * Shared by every dialog. It stays null until initialize, and while it is null, show does
     * nothing.
     */
    private static FragmentManager fragmentManager;
    private String title, message;
    private List<MessageDialogButton> buttons = new ArrayList<>();
    /**
     * Kept when show gets a null typeface, as the single-button form always passes.
     */
    private Typeface typeface = Typeface.DEFAULT;
    private OnMessageDialogListener listener;

    /** The screen the dialogs are shown on. What the dialog would audit is not known here, so the audit manager is not used. */
    public static void initialize(Context context, FragmentManager manager, GlobalAuditManager auditManager) {
        fragmentManager = manager;
    }

    public static void show(String title, String message, MessageDialogButton button, boolean cancelable, OnMessageDialogListener listener) {
        // Passes a null typeface, so the default face is kept.
        show(title, message, Collections.singletonList(button), cancelable, null, listener);
    }

    public static void show(String title, String message, List<MessageDialogButton> buttons, boolean cancelable, Typeface typeface, OnMessageDialogListener listener) {
        if (fragmentManager == null)
            return;
        MessageDialog dialog = new MessageDialog();
        dialog.title = title;
        dialog.message = message;
        // Copied, so later changes to the caller's list do not alter this dialog's buttons.
        dialog.buttons = new ArrayList<>(buttons);
        if (typeface != null)
            dialog.typeface = typeface;
        dialog.listener = listener;
        // A cancellable dialog closes on Back through DialogFragment; the same flag also decides
        // touch-outside closing in onCreateDialog.
        dialog.setCancelable(cancelable);
        // Every dialog uses the same fragment tag.
        dialog.show(fragmentManager, "MessageDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 30, 40, 30);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTypeface(typeface, Typeface.BOLD);
        titleView.setTextSize(22);
        layout.addView(titleView);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTypeface(typeface);
        messageView.setTextSize(18);
        messageView.setPadding(0, 20, 0, 30);
        layout.addView(messageView);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.END);
        // Buttons appear in list order; the main one is bold and the rest use normal weight.
        for (MessageDialogButton item : buttons) {
            Button button = new Button(context);
            button.setAllCaps(false);
            button.setText(item.caption);
            button.setTypeface(typeface, item.isMain ? Typeface.BOLD : Typeface.NORMAL);
            button.setBackgroundColor(item.backgroundColor);
            button.setTextColor(item.textColor);
            button.setOnClickListener(v -> {
                // Closes first, then reports the button's id. A cancel by Back or an outside touch
                // never reaches the listener.
                dismiss();
                if (listener != null)
                    listener.onButtonClicked(item.id);
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 20;
            row.addView(button, params);
        }
        layout.addView(row);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Follows the flag set in show, so a non-cancellable dialog also ignores touches outside
        // it.
        dialog.setCanceledOnTouchOutside(isCancelable());
        return dialog;
    }
}
