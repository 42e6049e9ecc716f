package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenSendOrder {
	/** How an order goes on to the next screen; stored by ordinal in type. */
	public enum SendOrderType { MANUAL, AUTOMATIC_AFTER_PREVIOUS_ORDER }
	@Element(required = false)
	public int order;
	@Element(required = false)
	public int screenId;
	@Element(required = false)
	public int seconds;
	@Element(required = false)
	public int type;
}
