/*
 * XML record of a promo what entry: a long id and a name.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PromoWhatData {
	@Element(required = false)
	public long id;

	@Element(required = false)
	public String name;
}
