/*
 * Customer screen settings for a shop, read from XML: resource type, time intervals, ticket
 * alignment, QR display and its interval, and colour theme. All are optional and default to 0 or
 * false when absent.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CustomerScreenData {
	@Element(required = false)
	public int id;

	@Element(required = false)
	public int shopId;

	@Element(required = false)
	public int resourceType;

	@Element(required = false)
	public int timeInterval;

	@Element(required = false)
	public int ticketAlignment;

	@Element(required = false)
	public boolean showQr;

	@Element(required = false)
	public int timeIntervalQr;

	@Element(required = false)
	public int colorTheme;
}
