package icg.tpv.entities.schedule;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceSyncInfo {
	@Element(required = false)
	private String deleteList;
	public String getDeleteList() { return deleteList; }
	@ElementList(required = false)
	private List<ScheduleService> list = new ArrayList<>();
	public List<ScheduleService> getList() { return list; }
	@Element(required = false)
	public String newAnchor;
	@Element(required = false)
	private String nextList;
	public String getNextList() { return nextList; }
}
