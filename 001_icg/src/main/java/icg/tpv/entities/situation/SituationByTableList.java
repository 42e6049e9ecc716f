package icg.tpv.entities.situation;

import java.util.List;
import java.util.ArrayList;
import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SituationByTableList extends XMLSerializable {

	/** A kitchen situation limited to one table of a room. */
	public static class SituationByTable {
		public int situation;
		public int roomId;
		public int tableId;
	}

	private final List<SituationByTable> list = new ArrayList<>();


	public void addAll(List<SituationByTable> situations) {
		list.addAll(situations);
	}

	/** A situation limited to some tables is valid only for those; one with no limits is valid everywhere. */
	public boolean isSituationValid(int situation, int roomId, int tableId) {
		boolean limited = false;
		for (SituationByTable item : list)
			if (item.situation == situation) {
				if (item.roomId == roomId && item.tableId == tableId)
					return true;
				limited = true;
			}
		return !limited;
	}
}
