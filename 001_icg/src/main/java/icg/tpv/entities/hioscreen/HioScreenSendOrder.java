package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class HioScreenSendOrder {
	public static final int SendOrderType = 0;
	@Element(required = false)
	public int order;
	@Element(required = false)
	public int screenId;
	@Element(required = false)
	public int seconds;
	@Element(required = false)
	public int type;
}
