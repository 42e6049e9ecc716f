/*
 * Callbacks from a kiosk configuration editor: save done, selected language list changed, families
 * loaded, or an exception.
 */
package icg.tpv.business.models.kiosk;

import icg.tpv.entities.kiosk.KioskLanguagePosition;

import java.util.List;

public interface OnKioskConfigurationEditorListener {

    void onConfigurationSaved();

    void onLanguageListChanged(List<KioskLanguagePosition> selectedLanguages, boolean isLanguageSelected);

    void onException(Exception exception);

    void onFamiliesLoaded();
}
