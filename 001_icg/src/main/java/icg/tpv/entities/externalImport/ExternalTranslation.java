/*
 * Holds one language ISO code and name pair read as optional XML elements; both getters return an
 * empty string instead of null, so callers never get null text back.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ExternalTranslation extends XMLSerializable{

	@Element(required = false)
	private String languageIsoCode;

	@Element(required = false)
	private String name;

	public String getLanguageIsoCode() {
		return languageIsoCode == null ? "" : languageIsoCode;
	}

	public void setLanguageIsoCode(String languageIsoCode) {
		this.languageIsoCode = languageIsoCode;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
