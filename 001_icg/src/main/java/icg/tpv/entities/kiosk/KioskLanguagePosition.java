/*
 * Carries one language id of the kiosk, written to XML by its inherited serialize().
 */
package icg.tpv.entities.kiosk;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KioskLanguagePosition extends XMLSerializable {

	@Element(required = false)
	public int languageId;

	public KioskLanguagePosition(Integer languageId) {
		// Unboxing the Integer throws when languageId is null.
		this.languageId = languageId;
	}

	public KioskLanguagePosition() {
	}
}
