/*
 * XML record of a literal's name in one language, keyed by literalId and languageId.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TranslationData {
	@Element(required = false)
	public int literalId;

	@Element(required = false)
	public int languageId;

	@Element(required = false)
	public String name;
}
