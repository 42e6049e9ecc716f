/*
 * Receives HioScreen configuration results: a loaded or saved HioScreenConfiguration and the
 * OrderStateConfiguration of a loaded template detail, alongside OnServiceErrorListener's members.
 */
package icg.tpv.services.cloud.central.events;

import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.hioscreen.OrderStateConfiguration;
import icg.tpv.services.cloud.events.OnServiceErrorListener;

public interface OnConfigurationLoadedListener extends OnServiceErrorListener {
    void onConfigurationLoaded(HioScreenConfiguration hioScreenConfiguration);
    void onHioScreenConfigurationSaved(HioScreenConfiguration hioScreenConfiguration);
    void onTemplateDetailLoaded(OrderStateConfiguration orderStateConfiguration);
}
