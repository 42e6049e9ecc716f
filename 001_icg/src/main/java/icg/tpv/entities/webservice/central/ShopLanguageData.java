/*
 * XML record pairing a shopId with a languageId and a position; absent elements give 0.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ShopLanguageData {
	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int languageId;

	@Element(required = false)
	public int position;
}
