/*
 * Told when a HioBot configuration is saved, plus inherited exception reports.
 */
package icg.tpv.business.models.hiobot;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnHioBotConfigurationEditorListener extends OnExceptionListener {
    void onConfigurationSaved();
}
