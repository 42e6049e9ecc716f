package icg.tpv.entities.portalrest;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PortalRestOrder extends XMLSerializable {

	@Element(required = false)
	public PortalRestOrderHeader header;
	private List<Object> lines = new ArrayList<>();

	public List<Object> getLines() {
		return lines;
	}
}
