/*
 * Callbacks for kitchen screen editing: screens changed, loaded or saved, a screen found online,
 * or an exception raised.
 */
package icg.tpv.business.models.kitchenScreen;

import icg.tpv.entities.devices.KitchenScreenDevice;

public interface OnKitchenScreensControllerListener {

    public void onKitchenScreensChanged();
    
    public void onKitchenScreensLoaded(KitchenScreenDevice[] categories);

    public void onKitchenScreensSaved();

    public void onKitchenScreenIsOnline();

    public void onException(Exception ex);
}
