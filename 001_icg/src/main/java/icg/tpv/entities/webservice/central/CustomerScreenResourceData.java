/*
 * XML record for a customer screen resource; missing elements leave the numbers at 0 and name
 * null.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerScreenResourceData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int position;

	@Element(required = false)
	public String name;
}
