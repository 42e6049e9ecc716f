package icg.tpv.entities.situation;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SituationByTableList extends XMLSerializable {


	public void addAll(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public boolean isSituationValid(int a0, int a1, int a2) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
