/*
 * A name in one language, keyed by language id and exchanged as XML; name defaults to "" and
 * setName stores null as given.
 */
package icg.tpv.entities.translation;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class EntityTranslationRecord extends XMLSerializable {

	@Element(required = false)
	private int languageId;
	@Element(required = false)
	private String name = "";

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int value) {
		this.languageId = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
