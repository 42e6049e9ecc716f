/*
 * Builds a fixed list of the languages offered in setup and hands it to a listener. Hebrew is
 * added only on request. No value is returned; results and errors reach the
 * OnLanguageLoaderListener, and if no listener is set they are dropped.
 */
package icg.tpv.business.models.setup;

import icg.tpv.business.models.configuration.IConfiguration;
import icg.tpv.entities.localization.Language;

import java.util.ArrayList;
import java.util.List;

public class LanguageLoader {
	
	private OnLanguageLoaderListener listener;
	/**
	 * Stored through its setter, but the loading method shown here does not read it.
	 */
	private IConfiguration configuration;
	
	public void setOnLanguageLoaderListener(OnLanguageLoaderListener listener) {
		this.listener = listener;
	}
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}
	
	/**
	 * The list order is the order in which the languages are passed to the listener; Spanish comes
	 * first.
	 */
	public void getAvailableLanguages(boolean offerHebrew) {
		try {						
			List<Language> languageList = new ArrayList<>();
			
			languageList.add(Language.SPANISH);
			languageList.add(Language.ENGLISH);
			languageList.add(Language.CATALAN);
			languageList.add(Language.GREEK);
			languageList.add(Language.DEUTSCH);
			languageList.add(Language.FRENCH);
			languageList.add(Language.PORTUGUESE);
			languageList.add(Language.ITALIANO);
			languageList.add(Language.DUTCH);
			languageList.add(Language.NORWEGIAN);
			languageList.add(Language.DANISH);			
			languageList.add(Language.CHINESE);
			languageList.add(Language.JAPANESE);
			languageList.add(Language.KOREAN);
			languageList.add(Language.THAI);
			languageList.add(Language.EUSKERA);
			languageList.add(Language.HUNGARIAN);
			languageList.add(Language.ARABIC);
			languageList.add(Language.GALEGO);
			languageList.add(Language.VALENCIA);
			languageList.add(Language.SVENSKA);
			languageList.add(Language.SCHWYZERDUTSCH);
			languageList.add(Language.POLISH);
			languageList.add(Language.ROMANIAN);
			languageList.add(Language.TURKISH);
			
			// Hebrew, when offered, is always the last entry.
			if (offerHebrew)
				languageList.add(Language.HEBREW);						
			
			if (listener != null) {
				listener.onLanguagesLoaded(languageList);
			}
		} catch (Exception ex) {
			if (listener != null) {
				listener.onException(ex);
			}
		}
	}
}
