package icg.tpv.entities.localization;

import icg.cloud.messages.MsgCloud;

import java.util.Locale;

/** Maps the program's language ids to ISO codes and back. */
public class LanguageUtils {

	public static String getLanguageIsoCode(int languageId) {
		for (Language language : Language.values())
			if (language.getId() == languageId)
				return language.getIsoCode();
		return Language.ENGLISH.getIsoCode();
	}

	public static Locale getIsoCodeForVoiceAssistance(String isoCode) {
		return isoCode == null || isoCode.isEmpty() ? Locale.ENGLISH : new Locale(isoCode);
	}

	/** The language id that fits a country (ISO alpha-3); defaultLanguageId when none does. */
	public static int getLocalizedLanguageId(String countryIsoCode, int defaultLanguageId) {
		if (countryIsoCode == null)
			return defaultLanguageId;
		switch (countryIsoCode.toUpperCase()) {
		case "ESP": case "MEX": case "COL": case "ARG": case "PER": case "ECU": case "PRY": case "HND": case "NIC": case "CRI":
			return Language.SPANISH.getId();
		case "PRT": case "AGO":
			return Language.PORTUGUESE.getId();
		case "FRA": case "BEL":
			return Language.FRENCH.getId();
		case "DEU": case "CHE":
			return Language.DEUTSCH.getId();
		case "GRC": case "CYP":
			return Language.GREEK.getId();
		default:
			return defaultLanguageId;
		}
	}

	/** Name of a licence business kind (1 restaurant .. 6 beauty) in Spanish or, otherwise, English. */
	public static String getBusinessTypeById(int businessTypeId, String languageIsoCode) {
		String[] names = "es".equalsIgnoreCase(languageIsoCode)
				? new String[] { "Restaurante", "Bar", "Panadería", "Tienda", "Moda", "Belleza" }
				: new String[] { "Restaurant", "Bar", "Bakery", "Shop", "Fashion", "Beauty" };
		return businessTypeId >= 1 && businessTypeId <= names.length ? names[businessTypeId - 1] : "";
	}

	/** True when the current language writes right to left. */
	public static boolean isRightToLeftLanguage() {
		int languageId = MsgCloud.getLanguageId();
		return languageId == Language.ARABIC.getId() || languageId == Language.HEBREW.getId();
	}
}
