/*
 * Pairs a language ISO code with a position for Simple XML exchange. Both elements are optional
 * and unknown elements are ignored on read. An absent code stays an empty string and an absent
 * position stays -1.
 */
package icg.tpv.entities.externalImport;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ERestVisibleLanguage extends XMLSerializable {

    @Element(required = false)
    private String languageIsoCode = "";
    @Element(required = false)
    private int position = -1;

    public String getLanguageIsoCode() {
        return languageIsoCode;
    }

    public void setLanguageIsoCode(String languageIsoCode) {
        this.languageIsoCode = languageIsoCode;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
