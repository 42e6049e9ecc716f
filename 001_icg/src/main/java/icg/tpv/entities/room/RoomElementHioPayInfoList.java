package icg.tpv.entities.room;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Carries a list of these per-element records together with a version number. The list starts
 * empty and is public for direct changes.
 */
@Root(strict = false)
public class RoomElementHioPayInfoList {
	@ElementList(required = false)
	public List<RoomElementHioPayInfo> roomElements = new ArrayList<>();
	@Element(required = false)
	public long version;
}
