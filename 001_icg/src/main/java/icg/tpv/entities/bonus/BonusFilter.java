package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class BonusFilter extends XMLSerializable {


	public void addFilter(int a0, Object a1) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public void clearFilters() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public Object getFilter(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean useFilter(int a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
