/*
 * Pairs a room element's state with its lock information for XML transfer. Both parts are
 * optional, and the no-argument constructor leaves both null for the deserializer to fill.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class TableState extends XMLSerializable {
	@Element(required = false)
	public LockInfo lockInfo;
	@Element(required = false)
	public RoomElementState state;
	public RoomElementState getState() { return state; }

	public TableState() {
	}

	public TableState(RoomElementState state, LockInfo lockInfo) {
		this.state = state;
		this.lockInfo = lockInfo;
	}
}
