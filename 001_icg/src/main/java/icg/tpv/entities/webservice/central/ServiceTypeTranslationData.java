/*
 * XML record of a service type's name in one language, keyed by serviceTypeId and languageId.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceTypeTranslationData {
	@Element(required = false)
	public int serviceTypeId;

	@Element(required = false)
	public int languageId;

	@Element(required = false)
	public String name;
}
