/*
 * Wraps a list of ServiceType entries as one XML document through XMLSerializable. The list
 * constructor keeps the caller's list itself, and the empty constructor starts with an empty list.
 */
package icg.tpv.entities.serviceType;

import org.simpleframework.xml.ElementList;
import java.util.ArrayList;
import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceTypeList extends XMLSerializable {

	@ElementList(required = false)
	private List<ServiceType> list = new ArrayList<>();


	public ServiceTypeList(List<ServiceType> list) {
		this.list = list;
	}

	public List<ServiceType> getList() {
		return list;
	}

	public ServiceTypeList() {
	}
}
