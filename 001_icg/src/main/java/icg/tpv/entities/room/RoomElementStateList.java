/*
 * Carries a list of RoomElementState entries as XML through its XMLSerializable base. The list
 * starts empty, and the element may be left out of the XML.
 */
package icg.tpv.entities.room;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class RoomElementStateList extends XMLSerializable {
	@ElementList(required = false)
	public List<RoomElementState> list = new ArrayList<>();
	public List<RoomElementState> getList() { return list; }

	public RoomElementStateList() {
	}

	/**
	 * Keeps the caller's list itself, so later changes to it show here. Passing null leaves
	 * getList returning null.
	 */
	public RoomElementStateList(List<RoomElementState> list) {
		this.list = list;
	}
}
