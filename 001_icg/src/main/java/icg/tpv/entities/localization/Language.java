/*
 * A language with a numeric id, a name and an ISO code, serializable to XML, plus a fixed set of
 * 26 known languages as constants. values() lists those constants in id order, and
 * getCallBackLanguageId picks the fallback language for a given id. The no-argument constructor
 * lets the XML reader build instances and then fill their fields.
 */
package icg.tpv.entities.localization;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Language extends XMLSerializable {

	/**
	 * Ids run from 1 to 26 without gaps and match each constant's position in values().
	 * LanguageUtils matches ids against these numbers, so renumbering changes which language a
	 * stored id means.
	 */
	public static final Language SPANISH = new Language(1, "Spanish", "es");
	public static final Language ENGLISH = new Language(2, "English", "en");
	public static final Language CATALAN = new Language(3, "Catalan", "ca");
	public static final Language FRENCH = new Language(4, "French", "fr");
	public static final Language DEUTSCH = new Language(5, "Deutsch", "de");
	public static final Language ITALIANO = new Language(6, "Italiano", "it");
	public static final Language PORTUGUESE = new Language(7, "Portuguese", "pt");
	public static final Language DUTCH = new Language(8, "Dutch", "nl");
	public static final Language EUSKERA = new Language(9, "Euskera", "eu");
	public static final Language GALEGO = new Language(10, "Galego", "gl");
	public static final Language GREEK = new Language(11, "Greek", "el");
	public static final Language CHINESE = new Language(12, "Chinese", "zh");
	public static final Language JAPANESE = new Language(13, "Japanese", "ja");
	public static final Language KOREAN = new Language(14, "Korean", "ko");
	public static final Language THAI = new Language(15, "Thai", "th");
	public static final Language NORWEGIAN = new Language(16, "Norwegian", "no");
	public static final Language SVENSKA = new Language(17, "Svenska", "sv");
	public static final Language DANISH = new Language(18, "Danish", "da");
	public static final Language POLISH = new Language(19, "Polish", "pl");
	public static final Language ROMANIAN = new Language(20, "Romanian", "ro");
	public static final Language HUNGARIAN = new Language(21, "Hungarian", "hu");
	public static final Language TURKISH = new Language(22, "Turkish", "tr");
	public static final Language ARABIC = new Language(23, "Arabic", "ar");
	public static final Language HEBREW = new Language(24, "Hebrew", "he");
	/**
	 * The only three-letter ISO code among these constants.
	 */
	public static final Language SCHWYZERDUTSCH = new Language(25, "Schwyzerdutsch", "gsw");
	/**
	 * Shares "ca" with CATALAN, so an ISO code alone cannot tell the two apart, while id to ISO
	 * code gives "ca" for both.
	 */
	public static final Language VALENCIA = new Language(26, "Valencia", "ca");

	@Element(required = false)
	private int id;
	@Element(required = false)
	private String isoCode = "";
	@Element(required = false)
	private String name = "";

	public int getId() {
		return id;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	/** Language whose texts stand in when a text is missing: English, or Spanish for English itself. */
	public static int getCallBackLanguageId(int languageId) {
		// Compares ids: English (2) gets Spanish (1); any other id, even an unknown one such as
		// 99, gets English (2).
		return languageId == ENGLISH.id ? SPANISH.id : ENGLISH.id;
	}

	public static List<Language> values() {
		// Arrays.asList builds a new fixed-size list on each call; adding to it or removing from
		// it throws UnsupportedOperationException.
		return java.util.Arrays.asList(SPANISH, ENGLISH, CATALAN, FRENCH, DEUTSCH, ITALIANO, PORTUGUESE, DUTCH, EUSKERA, GALEGO, GREEK, CHINESE,
				JAPANESE, KOREAN, THAI, NORWEGIAN, SVENSKA, DANISH, POLISH, ROMANIAN, HUNGARIAN, TURKISH, ARABIC, HEBREW, SCHWYZERDUTSCH, VALENCIA);
	}

	/**
	 * Used by the XML reader, which fills id, name and isoCode from their elements; missing ones
	 * keep 0 and empty strings.
	 */
	public Language() {
	}

	public Language(int id, String name, String isoCode) {
		this.id = id;
		this.name = name;
		this.isoCode = isoCode;
	}
}
