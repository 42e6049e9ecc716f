package icg.cloud.messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The program's texts by key. They ship as icg/cloud/messages/messages.properties with the main
 * code; a language with its own texts has messages_<languageId>.properties beside it, and keys it
 * lacks come from the default file. The current language is the one the configuration or the
 * language editor last set. A key with no text gives the key itself.
 */
public class MsgCloud {

	private static final String BASE = "/icg/cloud/messages/messages";

	/** Set for hairdresser and schedule licences; getMessageByAppType then prefers their wording. */
	public static boolean isHairdresser = false;

	private static int languageId = 0;
	private static Properties current = load(0, null);
	private static final Map<Integer, Properties> byLanguage = new HashMap<Integer, Properties>();

	private static Properties read(InputStream in, Properties defaults) {
		Properties p = new Properties(defaults);
		if (in != null) {
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				p.load(reader);
			} catch (IOException e) {
			}
		}
		return p;
	}

	private static Properties bundled(String suffix, Properties defaults) {
		return read(MsgCloud.class.getResourceAsStream(BASE + suffix + ".properties"), defaults);
	}

	private static boolean hasBundled(int id) {
		return MsgCloud.class.getResource(BASE + "_" + id + ".properties") != null;
	}

	/** The texts of a language over the default ones; a folder, when given, is searched first. */
	private static Properties load(int id, String folder) {
		Properties defaults = bundled("", null);
		if (folder != null && !folder.isEmpty()) {
			File file = new File(folder, "messages_" + id + ".properties");
			if (file.isFile()) {
				try {
					return read(new FileInputStream(file), defaults);
				} catch (IOException e) {
				}
			}
		}
		return hasBundled(id) ? bundled("_" + id, defaults) : defaults;
	}

	private static synchronized void setLanguage(int id, Properties texts) {
		languageId = id;
		current = texts;
	}

	public static void initialize(int languageId) {
		setLanguage(languageId, load(languageId, null));
	}

	public static void initializeFromBundle(int languageId) {
		initialize(languageId);
	}

	/** Texts of the language, read from the folder when it holds them, else the shipped ones. */
	public static void initializeFromFile(String folder, int languageId) {
		setLanguage(languageId, load(languageId, folder));
	}

	/** Texts of the language, or of the fallback language when the first has none of its own. */
	public static void initializeFromFile(int languageId, int fallbackLanguageId) {
		setLanguage(languageId, load(hasBundled(languageId) ? languageId : fallbackLanguageId, null));
	}

	public static int getLanguageId() {
		return languageId;
	}

	public static String getMessage(String key) {
		return current.getProperty(key, key);
	}

	/** The text in another language (e.g. the document's), without changing the current one. */
	public static synchronized String getMessage(String key, int languageId) {
		if (languageId == MsgCloud.languageId)
			return getMessage(key);
		Properties texts = byLanguage.get(languageId);
		if (texts == null) {
			texts = load(languageId, null);
			byLanguage.put(languageId, texts);
		}
		return texts.getProperty(key, key);
	}

	/** The country's own wording (key_ISO) when there is one, else the common text. */
	public static String getLocalizedMessage(String key, String countryIsoCode) {
		return getLocalizedMessage(key, languageId, countryIsoCode);
	}

	public static String getLocalizedMessage(String key, int languageId, String countryIsoCode) {
		String localizedKey = key + "_" + countryIsoCode;
		String text = getMessage(localizedKey, languageId);
		return text.equals(localizedKey) ? getMessage(key, languageId) : text;
	}

	/** With isHairdresser, the hairdresser wording (keyHairdresser) when there is one. */
	public static String getMessageByAppType(String key) {
		if (isHairdresser) {
			String text = getMessage(key + "Hairdresser");
			if (!text.equals(key + "Hairdresser"))
				return text;
		}
		return getMessage(key);
	}
}
