package icg.tpv.entities.schedule;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceSyncInfo {
	@Element(required = false)
	private String deleteList;
	public String getDeleteList() { return deleteList; }
	@Element(required = false)
	private String list;
	public String getList() { return list; }
	@Element(required = false)
	public String newAnchor;
	@Element(required = false)
	private String nextList;
	public String getNextList() { return nextList; }
}
