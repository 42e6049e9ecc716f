/*
 * XML record pairing a customer type id with a color string; missing elements leave 0 and null.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerTypeData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public String color;
}
