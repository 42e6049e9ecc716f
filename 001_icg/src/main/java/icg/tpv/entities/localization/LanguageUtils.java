package icg.tpv.entities.localization;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LanguageUtils extends XMLSerializable {


	public static String getBusinessTypeById(int a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static Object getIsoCodeForVoiceAssistance(String a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static String getLanguageIsoCode(boolean a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static int getLocalizedLanguageId(Object a0, int a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static boolean isRightToLeftLanguage() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
