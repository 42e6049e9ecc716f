/*
 * Wraps a list of ScheduleService entries for XML transfer. The list starts empty, and getList
 * returns the live list, not a copy.
 */
package icg.tpv.entities.schedule;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceList {
	@ElementList(required = false)
	private List<ScheduleService> list = new ArrayList<>();
	public List<ScheduleService> getList() { return list; }
}
