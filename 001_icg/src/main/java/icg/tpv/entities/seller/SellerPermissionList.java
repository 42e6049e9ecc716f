package icg.tpv.entities.seller;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SellerPermissionList extends XMLSerializable {

	@Element(required = false)
	public String valuesFromString = "";

	public void setValuesFromString(String value) {
		this.valuesFromString = value;
	}

	public void clearValues() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void initialize(String a0, boolean a1, boolean a2, boolean a3, boolean a4, boolean a5) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void markAllValues(boolean a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public int size() {
		//TODO
		throw new UnsupportedOperationException();
	}
}
