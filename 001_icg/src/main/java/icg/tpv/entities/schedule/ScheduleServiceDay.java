package icg.tpv.entities.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ScheduleServiceDay {
	@Element(required = false)
	public Date date;
	@ElementList(required = false)
	public List<ScheduleService> services = new ArrayList<>();

	/** Inserts service before the first one that starts later, keeping the day ordered by time. */
	public void insertServiceOrderedByTime(ScheduleService service) {
		int i = 0;
		while (i < services.size() && services.get(i).getStartDate() != null && service.getStartDate() != null
				&& !services.get(i).getStartDate().after(service.getStartDate())) i++;
		services.add(i, service);
	}
}
