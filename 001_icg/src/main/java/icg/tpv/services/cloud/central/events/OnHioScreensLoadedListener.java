/*
 * Receives the loaded HioScreens as a PosList, alongside OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.shop.PosList;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnHioScreensLoadedListener extends OnServiceErrorListener {
    void onHioScreensLoaded(PosList list);
}
