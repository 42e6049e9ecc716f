/*
 * A numeric state paired with an optional TimeClock record, exchanged as XML; its two setters fill
 * these.
 */
package icg.tpv.entities.timeClock;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class LogoutResponse extends XMLSerializable {

	@Element(required = false)
	public int state;
	@Element(required = false)
	public TimeClock timeClock;

	public void setState(int value) {
		this.state = value;
	}

	public void setTimeClock(TimeClock value) {
		this.timeClock = value;
	}
}
