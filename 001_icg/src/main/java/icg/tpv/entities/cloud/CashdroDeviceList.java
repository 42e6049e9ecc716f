package icg.tpv.entities.cloud;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CashdroDeviceList extends XMLSerializable {

	@Element(required = false)
	public boolean isModuleActive;
	@ElementList(required = false)
	private List<CashdroDevice> list = new ArrayList<>();
	@Element(required = false)
	private boolean active;
	@Element(required = false)
	private CashdroDevice cashdroDevice;

	public List<CashdroDevice> getList() {
		return list;
	}

	public boolean isActive() {
		return active;
	}

	public void setCashdroDevice(CashdroDevice value) {
		this.cashdroDevice = value;
	}

	public CashdroDevice getCashdro(int deviceId) {
		for (CashdroDevice device : list)
			if (device.deviceId == deviceId)
				return device;
		return null;
	}

	public boolean hasOnlyOneCashDro() {
		return list.size() == 1;
	}
}
