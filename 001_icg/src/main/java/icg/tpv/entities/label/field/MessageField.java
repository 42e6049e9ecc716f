package icg.tpv.entities.label.field;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class MessageField extends XMLSerializable {


	public MessageField(String a0, Object a1) {
		//TODO ctor
	}

	public MessageField() {
	}
}
