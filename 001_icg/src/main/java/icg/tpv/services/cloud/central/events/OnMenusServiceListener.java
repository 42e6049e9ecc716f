/*
 * Receives the MenuResponse returned when a menu is saved, alongside OnServiceErrorListener's
 * members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnMenusServiceListener extends OnServiceErrorListener {
    void onMenuSaved(MenuResponse menuResponse);
}
