/*
 * Wraps a list of AbsenceReason entries for XML. The list starts empty and is reachable only
 * through getList, which returns it uncopied.
 */
package icg.tpv.entities.schedule;

import org.simpleframework.xml.ElementList;
import java.util.List;
import java.util.ArrayList;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AbsenceReasonList {
	@ElementList(required = false)
	private List<AbsenceReason> list = new ArrayList<>();
	public List<AbsenceReason> getList() { return list; }
}
