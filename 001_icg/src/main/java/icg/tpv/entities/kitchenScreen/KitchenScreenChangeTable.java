package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class KitchenScreenChangeTable extends XMLSerializable {

	@Element(required = false)
	public String description = "";
	@ElementList(required = false)
	public List<KitchenScreenChangeTableLine> lines = new ArrayList<>();
	@Element(required = false)
	public int orderDestinationId;
	@Element(required = false)
	public String orderOriginId;
	@Element(required = false)
	public String sellerName = "";

	public void setOrderOriginId(String value) {
		this.orderOriginId = value;
	}

	public static KitchenScreenChangeTable createFromDocument(Object a0, String a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public static KitchenScreenChangeTable createFromDocument(Object a0, String a1, boolean a2) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
