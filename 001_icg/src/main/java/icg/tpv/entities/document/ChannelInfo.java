/*
 * Holds a channel's id and name as XML; imageBytes has no annotation, so it stays out of the XML.
 */
package icg.tpv.entities.document;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ChannelInfo {
	@Element(required = false)
	public int channelId;
	public byte[] imageBytes;

	@Element(required = false)
	public String channelName;
}
