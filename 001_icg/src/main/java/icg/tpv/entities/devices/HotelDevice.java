/*
 * Holds a configuration string and an image file name read from XML. Both have getters only and
 * start as null.
 */
package icg.tpv.entities.devices;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HotelDevice {
	@Element(required = false)
	private String configuration;
	public String getConfiguration() { return configuration; }
	@Element(required = false)
	private String imageFileName;
	public String getImageFileName() { return imageFileName; }
}
