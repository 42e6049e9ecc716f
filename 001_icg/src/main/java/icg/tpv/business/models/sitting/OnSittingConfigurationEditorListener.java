/*
 * Callbacks for the sitting configuration editor: configuration saved, a changed kiosk language
 * list with a comment flag, and exceptions.
 */
package icg.tpv.business.models.sitting;

import icg.tpv.business.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.kiosk.KioskLanguagePosition;
import java.util.List;

public interface OnSittingConfigurationEditorListener extends OnExceptionListener {
    void onConfigurationSaved();
    void onLanguageListChanged(List<KioskLanguagePosition> languageList, boolean addComment);
}
