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

	public List<CashdroDevice> getList() {
		return list;
	}

	/** The CashDro module is on and the POS has a CashDro. */
	public boolean isActive() {
		return isModuleActive && !list.isEmpty();
	}

	/** Puts the device in the list, in place of the one with its id. */
	public void setCashdroDevice(CashdroDevice value) {
		CashdroDevice current = getCashdro(value.deviceId);
		if (current != null)
			current.assign(value);
		else
			list.add(value);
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
