/*
 * Shows one order enlarged in a dialog that is 45% of the screen wide and full height, with the
 * system bars hidden. The caller builds it with a FragmentManager, can set a configuration and an
 * order-item listener, then calls show(order), which stores the order and shows the dialog only
 * when it is not already visible. When the view is created, the embedded OrderItemView is set to
 * ZOOM mode and fed that order. refresh pushes later line edits into the visible view. Closing the
 * dialog reports the shown order to Listener, and key presses are forwarded to the host activity.
 */
package src.icg.android.hioscreen.components.orderZoom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.OrderZoomDialogBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;

import java.util.Objects;

import src.icg.android.hioscreen.components.orderGrid.OrderItemView;
import src.icg.android.hioscreen.components.orderItem.OrderLineAdapterMode;

public class OrderZoomDialogFragment extends DialogFragment implements OrderItemView.OnOrderItemViewListener {
    /**
     * Used as the fragment tag in show().
     */
    private final String TAG = "OrderZoomDialogFragment";
    private final FragmentManager fragmentManager;
    private OrderZoomDialogBinding layout;
    private Hsc__ScreenOrderHeader order;
    /**
     * A no-op default, so the item view is never handed a null listener.
     */
    private OrderItemView.OnOrderItemViewListener orderListener = new OrderItemView.OnOrderItemViewListener() {};
    private Listener listener;
    private IConfiguration configuration;

    /**
     * Leaves fragmentManager null, so show() does nothing on such an instance.
     */
    public OrderZoomDialogFragment() {
        this(null, null);
    }

    public OrderZoomDialogFragment(@NonNull FragmentManager fragmentManager, Listener listener) {
        super();
        this.fragmentManager = fragmentManager;
        setListener(listener);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // While the fragment is added and visible, key events go to the host activity, and its
            // result decides whether the key is consumed; otherwise false lets the dialog handle
            // the key itself.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (isAdded() && isVisible()) {
                    Activity activity = getActivity();
                    return activity != null && activity.dispatchKeyEvent(event);
                }
                return false;
            });

            Drawable drawable = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_white_rectangle);

            if (drawable != null) {
                // Necesario clonar el drawable porque es una instancia compartida
                // y evita modificaciones globales.
                Drawable background = drawable.mutate();
                background.setTint(Color.parseColor("#F7F5F8"));
                // The tinted copy becomes the window background, giving the dialog its rounded
                // light frame.
                getDialog().getWindow().setBackgroundDrawable(background);
            }

            layout = OrderZoomDialogBinding.inflate(inflater, container, false);
        }

        return layout.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // For example, a display 1920 px wide gives a dialog 864 px wide.
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.45);
            params.height = getResources().getDisplayMetrics().heightPixels;
            getDialog().getWindow().setAttributes(params);

            // Ocultar barra de sistema (status bar + navigation bar)
            WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getDialog().getWindow(), getDialog().getWindow().getDecorView());
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            // Swiping shows the bars temporarily; they hide again afterwards.
            windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (order == null) {
            // Re-created by the framework with no order to show; the owner shows its own instance.
            dismissAllowingStateLoss();
            return;
        }
        ViewUtils.setViewPaddings(layout.getRoot(), -1);
        // Initialisation, mode, configuration and listener are applied before setOrder receives
        // the order; selection is hidden only after the order is loaded.
        layout.item.initialize();
        layout.item.setAdapterMode(OrderLineAdapterMode.ZOOM);
        layout.item.setConfiguration(configuration);
        layout.item.setListener(orderListener);
        layout.item.setFullScreenWidth();
        layout.item.setOrder(order, false);
        layout.item.forceHideSelection();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, whether closed by the user or by code; listener is never null
        // because setListener substitutes a no-op.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onZoomClosed(order);
        }
    }

    private boolean isShowing() {
        // True only when the fragment is attached and its dialog exists and is on screen.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    public void show(@NonNull Hsc__ScreenOrderHeader order) {
        // A second show() while the dialog is visible is ignored, so the order already displayed
        // is kept.
        if (fragmentManager != null && !isShowing()) {
            this.order = order;
            super.show(fragmentManager, TAG);
        }
    }

    public void setListener(@Nullable Listener listener) {
        // A null argument becomes a no-op listener.
        this.listener = Objects.requireNonNullElse(listener, new Listener() {});
    }

    public void setConfiguration(IConfiguration configuration) {
        // Read in onViewCreated, so it must be set before show() to reach the item view.
        this.configuration = configuration;
    }

    public void setOrderListener(@Nullable OrderItemView.OnOrderItemViewListener orderListener) {
        this.orderListener = Objects.requireNonNullElse(orderListener, new OrderItemView.OnOrderItemViewListener() {});
    }

    public void refresh(@NonNull OrderEditionResult editionResult) {
        // Edits that arrive while the dialog is not showing are dropped; the selection is hidden
        // again just as after the first load.
        if (isShowing()) {
            layout.item.notifyOrderLinesChanged(editionResult, false);
            layout.item.forceHideSelection();
        }
    }

    /**
     * The default is a no-op, so implementers override only what they use.
     */
    public interface Listener {
        default void onZoomClosed(@NonNull Hsc__ScreenOrderHeader order) {}
    }

}
