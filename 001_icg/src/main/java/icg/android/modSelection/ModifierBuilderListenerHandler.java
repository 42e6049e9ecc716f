/*
 * Relays ModifierBuilder callbacks to a ModSelectionActivity by working on its frame,
 * outsideMenuManager and modifierBuilder fields. Most callbacks post their screen work through
 * runOnUiThread, so the builder may call them from any thread. onGroupSelectionRemoved and
 * onSelectionFinished act on the caller's thread instead. onSelectionFinished either asks the user
 * to complete the selection or returns the packet as the activity's result and finishes the
 * activity.
 */
package icg.android.modSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import icg.android.modSelection.model.ModifierBuilderListener;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;

/**
 * Listeners for {@link icg.android.modSelection.model.ModifierBuilder} callbacks
 *
 */
public class ModifierBuilderListenerHandler implements ModifierBuilderListener {

    /**
     * Every callback dereferences fields of this activity, so frame, outsideMenuManager and
     * modifierBuilder must be set before any callback arrives.
     */
    private final ModSelectionActivity activity;

    public ModifierBuilderListenerHandler(ModSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProductChanged(final ModifierProduct product) {
        activity.runOnUiThread(() -> {
            activity.frame.setProduct(product);
        });
    }

    @Override
    public void onModifierSelectionChanged(final ModifierGroup modifierGroup) {
        activity.runOnUiThread(() -> {
            // When add-to-menu mode is active and no units remain available, that mode is
            // cancelled before the selected modifiers are redrawn.
            if (activity.outsideMenuManager.isAddingToMenu() && activity.outsideMenuManager.getTotalAvailableUnits() == 0)
                activity.cancelAddToMenuMode();

            activity.frame.refreshSelectedModifiers(modifierGroup);
        });
    }

    @Override
    public void onGroupChanged(final ModifierGroup modifierGroup) {
        activity.runOnUiThread(() -> {
            activity.frame.setGroup(modifierGroup);
            activity.outsideMenuManager.setGroup(modifierGroup);
        });
    }

    @Override
    public void onGroupSelectionRemoved() {
        // Runs on the calling thread, unlike the callbacks that post to the UI thread.
        activity.outsideMenuManager.recoverProducts();
    }

    @Override
    public void onSelectionFinished(final ModifierPacket packet, boolean unitsLeft) {
        // With units still unassigned the screen stays open and the frame asks for completion.
        // Otherwise the result is returned.
        if (unitsLeft) {
            activity.frame.askForCompletion();
        } else {
            Intent intent = new Intent();
            Bundle b = new Bundle();

            // Four extras go back with RESULT_OK: the new-product flag, the builder's confirmation
            // message ids, the packet under "lines" and the lines added to the menu. finish() then
            // closes the activity.
            b.putBoolean("isNew", packet.isNewProduct);
            b.putSerializable("confirmationMessageIds", activity.modifierBuilder.confirmationMessageIdsList);
            b.putSerializable("lines", packet);
            b.putSerializable("addedLinesToMenu", activity.outsideMenuManager.getAddedLinesToMenu());
            intent.putExtras(b);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onModifierException(final ModifierProduct product, final String message, final boolean recover) {
        activity.runOnUiThread(() -> {
            // When recover is true, the product is handed back to the outside-menu manager before
            // the error message is shown.
            if (recover) {
                activity.outsideMenuManager.recoverProduct(product);
            }
            activity.frame.showException(new Exception(message));
        });
    }

    @Override
    public void onException(final Exception exception) {
        activity.runOnUiThread(() -> {
            activity.frame.showException(exception);
        });
    }
}
