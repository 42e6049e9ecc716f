/*
 * Wraps the exceptions to seller schedules as one XML document through XMLSerializable. The empty
 * constructor starts with an empty list.
 */
package icg.tpv.entities.schedule;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerScheduleExceptionList extends XMLSerializable {
	@ElementList(required = false)
	private List<SellerScheduleException> list = new ArrayList<>();
	public List<SellerScheduleException> getList() { return list; }

	public SellerScheduleExceptionList() {
	}

	/**
	 * Keeps the given list itself, and a null argument leaves getList returning null.
	 */
	public SellerScheduleExceptionList(List<SellerScheduleException> list) {
		this.list = list;
	}
}
