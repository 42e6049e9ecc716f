package icg.tpv.entities.room;

import java.util.ArrayList;

/** The elements of a room, found by their id. */
public class RoomElementList extends ArrayList<RoomElement> {

	private static final long serialVersionUID = 1L;

	/** Null when the room has no element with that id. */
	public RoomElement getElementById(int elementId) {
		for (RoomElement element : this)
			if (element.elementId == elementId)
				return element;
		return null;
	}
}
