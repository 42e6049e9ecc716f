/*
 * Receives the language list from LanguageLoader, or the exception raised while building it.
 */
package icg.tpv.business.models.setup;

import icg.tpv.entities.localization.Language;

import java.util.List;

public interface OnLanguageLoaderListener {
	void onLanguagesLoaded(List<Language> languageList);
	void onException(Exception ex);
}
