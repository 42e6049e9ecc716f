/*
 * Non-cancelable dialog fragment that shows startup progress in three steps: loading orders,
 * connecting screens and synchronizing orders. The owner creates it with a FragmentManager and
 * calls showStep. The first call shows the dialog, and later calls redraw the current message in
 * place. During the connection step the dialog switches to a per-screen status panel and, after
 * ten seconds, reveals a Continue button that dismisses it. Screen statuses are kept in a map
 * keyed by screen id; the device setters fill it, and it is pushed to the indicator whenever the
 * view exists.
 */
package src.icg.android.hioscreen.components.initialization_dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.start.R;
import icg.android.start.databinding.HioscreenInitializingDialogBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.HioScreenDevice;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HioScreenInitializationDialog extends DialogFragment {
    /**
     * Bound to the main looper so that the delayed skip-button reveal touches views on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only between onCreateView and onDestroyView, which is why the device setters check
     * it before use.
     */
    private HioscreenInitializingDialogBinding layout;
    /**
     * Stays null until showStep is called; a null value in onViewCreated means the framework
     * recreated the fragment.
     */
    private InitializationState currentStep;

    /**
     * TreeMap keeps the screens ordered by ascending id when they are handed to the indicator.
     */
    private final Map<Integer, HioScreenConnectionIndicator.HioScreenStatus> devices = new TreeMap<>();
    public static final int SKIP_BTN_DELAY_MILLIS = 10000;

    public enum InitializationState {
        /**
         * These messages are resolved once, when the enum class is initialized, and are not looked
         * up again afterwards.
         */
        GETTING_ORDERS(MsgCloud.getMessage("LoadingOrders") + "..."),
        CONNECTING_SCREENS(MsgCloud.getMessage("ConnectingHioScreens") + "..."),
        REFRESHING_ORDERS(MsgCloud.getMessage("SynchronizingOrders") + "...");

        private final String message;

        InitializationState(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            Drawable background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_white_rectangle);
            if (background != null) {
                // mutate() stops the tint from changing other users of the shared drawable
                // resource.
                background = background.mutate();
                background.setTint(Color.parseColor("#F7F5F8"));
                getDialog().getWindow().setBackgroundDrawable(background);
            }
        }
        layout = HioscreenInitializingDialogBinding.inflate(inflater, container, false);
        return layout.getRoot();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getDialog().getWindow().setDimAmount(0.45f);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (currentStep == null) {
            // Re-created by the framework with no step to show; the owner shows its own instance.
            dismissAllowingStateLoss();
            return;
        }
        // Also blocks the Back key, so only the skip button or hide() can close the dialog.
        setCancelable(false);

        ViewUtils.setViewWidth(layout.root, 380);

        ViewUtils.setViewPaddings(layout.root, 35, 25, 35, 25);

        layout.title.setText(MsgCloud.getMessage("Initializing"));
        ViewUtils.setViewMargins(layout.title, 0, 0, 0, 20);

        // Stays hidden until the delayed runnable posted in updateContents reveals it.
        layout.skipButton.setVisibility(View.GONE);
        layout.skipButton.setListener((dismiss) -> dismissAllowingStateLoss());
        layout.skipButton.setText(MsgCloud.getMessage("Continue"));
        layout.skipButton.setTextSize(18);
        layout.skipButton.setTextColor(Color.BLACK);
        layout.skipButton.setPadding(10, 10);
        layout.skipButton.setBackgroundImage(R.drawable.popup_button_background, Color.WHITE);
        ViewUtils.setViewMargins(layout.skipButton, 0, 20, 0, 0);

        // Pushes any statuses that were collected before the view existed.
        layout.connectionsIndicator.updateHioScreensStatus(devices);
        updateContents();
    }

    /**
     * Created once and reused, so onDismiss removes the same instance that was posted.
     */
    private Runnable showSkipButton;

    private void updateContents() {
        // Order steps use the main message line; the connection step uses the secondary one
        ((currentStep == InitializationState.GETTING_ORDERS || currentStep == InitializationState.REFRESHING_ORDERS) ? layout.message : layout.message2)
                .setText(currentStep.getMessage());


        // Every call made in this step posts another delayed reveal; earlier posts stay queued
        // until the dialog is dismissed.
        if (currentStep == InitializationState.CONNECTING_SCREENS) {
            if (showSkipButton == null) {
                showSkipButton = () -> {
                    // Skips the reveal if the fragment has been detached.
                    if(!isDetached())
                        layout.skipButton.setVisibility(View.VISIBLE);
                };
            }
            handler.postDelayed(showSkipButton, SKIP_BTN_DELAY_MILLIS);
            layout.container.setVisibility(View.GONE);
            layout.containerConnections.setVisibility(View.VISIBLE);
        } else {
            layout.container.setVisibility(View.VISIBLE);
            layout.containerConnections.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Removes any pending reveal so it cannot run after the dialog is dismissed.
        handler.removeCallbacks(showSkipButton);
        super.onDismiss(dialog);
    }

    private final FragmentManager fragmentManager;

    /**
     * The no-argument form lets the framework recreate the fragment; the manager is then null,
     * which is one reason a recreated instance dismisses itself.
     */
    public HioScreenInitializationDialog() {
        this(null);
    }

    public HioScreenInitializationDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * show() commits asynchronously, so the first step is drawn later from onViewCreated using
     * whatever step is stored by then.
     */
    public void showStep(InitializationState step) {
        currentStep = step;

        if (this.isAdded()) {
            updateContents();
        } else {
            this.show(fragmentManager, "HioScreenInitializationDialog");
        }
    }

    /**
     * First marks every known screen OFFLINE, then marks the listed ones ONLINE and adds any new
     * ids. For example, {1:ONLINE, 2:ONLINE} with connected screens [2, 5] becomes {1:OFFLINE,
     * 2:ONLINE, 5:ONLINE}.
     */
    public void setConnectedDevices(List<HioScreenDevice> connectedDevices) {
        for (Integer deviceId : devices.keySet()) {
            devices.put(deviceId, HioScreenConnectionIndicator.HioScreenStatus.OFFLINE);
        }

        for (HioScreenDevice d : connectedDevices) {
            devices.put(d.screenId, HioScreenConnectionIndicator.HioScreenStatus.ONLINE);
        }

        if (layout != null)
            layout.connectionsIndicator.updateHioScreensStatus(devices);
    }

    /**
     * putIfAbsent keeps statuses already set by setConnectedDevices. currentPosId is not stored,
     * so it reaches the indicator only if the view exists at the time of the call.
     */
    public void setConfiguredDevices(List<HioScreenDevice> configuredDevices, int currentPosId) {
        for (HioScreenDevice d : configuredDevices) {
            devices.putIfAbsent(d.screenId, HioScreenConnectionIndicator.HioScreenStatus.OFFLINE);
        }

        if (layout != null) {
            layout.connectionsIndicator.updateHioScreensStatus(devices);
            layout.connectionsIndicator.setCurrentPosId(currentPosId);
        }
    }

    /**
     * Any exception raised while dismissing is ignored, so callers can call this at any time.
     */
    public void hide() {
        try {
            this.dismissAllowingStateLoss();
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the binding so that no destroyed views are held; the setters check for null
        // afterwards.
        layout = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog when the fragment itself is destroyed.
        hide();
        super.onDestroy();
    }
}
