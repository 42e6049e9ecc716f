package icg.tpv.entities.serviceType;

import icg.tpv.entities.document.ServiceType;
import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ServiceTypeList extends XMLSerializable {


	public ServiceTypeList(List<ServiceType> a0) {
		//TODO ctor
	}

	public ServiceTypeList() {
	}
}
