package icg.tpv.entities.label.field;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MessageFields extends XMLSerializable {


	public void add(MessageField a0) {
		//TODO
		throw new UnsupportedOperationException();
	}

	public int size() {
		//TODO
		throw new UnsupportedOperationException();
	}

	public MessageFields(List<String> a0) {
		//TODO ctor
	}

	public MessageFields() {
	}
}
