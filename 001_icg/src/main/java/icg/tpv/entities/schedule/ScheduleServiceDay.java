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
}
