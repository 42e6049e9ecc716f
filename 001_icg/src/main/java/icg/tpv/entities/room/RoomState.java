/*
 * A room state is a growable list of RoomElementState entries.
 */
package icg.tpv.entities.room;

import java.util.ArrayList;

public class RoomState extends ArrayList<RoomElementState> {

	private static final long serialVersionUID = 6156065074331930857L;
}
