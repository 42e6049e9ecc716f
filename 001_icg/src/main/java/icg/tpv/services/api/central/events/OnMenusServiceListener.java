/*
 * Declares one callback that receives the MenuResponse for a saved menu.
 */
package icg.tpv.services.api.central.events;

import icg.tpv.entities.menu.MenuResponse;
import icg.tpv.services.api.events.OnServiceErrorListener;

public interface OnMenusServiceListener extends OnServiceErrorListener {

    void onMenuSaved(MenuResponse menu);
}
