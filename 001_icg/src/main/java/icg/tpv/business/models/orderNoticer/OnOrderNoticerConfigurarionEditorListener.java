/*
 * Callbacks for a finished save of order noticer settings, plus inherited exception reporting.
 */
package icg.tpv.business.models.orderNoticer;

import icg.tpv.business.models.genericEvents.OnExceptionListener;

public interface OnOrderNoticerConfigurarionEditorListener extends OnExceptionListener {
    void onOrderNoticerConfigurationSaved();
}
