/*
 * Carries one synchronization batch of schedule services in three lists (deleted, current and
 * next) plus a new anchor value. Each list starts empty, and each getter returns its live list.
 */
package icg.tpv.entities.schedule;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceSyncInfo {
	@ElementList(required = false)
	private List<ScheduleService> deleteList = new ArrayList<>();
	public List<ScheduleService> getDeleteList() { return deleteList; }
	@ElementList(required = false)
	private List<ScheduleService> list = new ArrayList<>();
	public List<ScheduleService> getList() { return list; }
	/**
	 * A long that stays 0 unless the XML or a caller sets it.
	 */
	@Element(required = false)
	public long newAnchor;
	@ElementList(required = false)
	private List<ScheduleService> nextList = new ArrayList<>();
	public List<ScheduleService> getNextList() { return nextList; }
}
