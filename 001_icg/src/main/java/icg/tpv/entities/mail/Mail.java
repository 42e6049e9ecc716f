package icg.tpv.entities.mail;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Mail extends XMLSerializable {


	public Mail(String a0, String a1, String a2, boolean a3, String a4) {
		//TODO ctor
	}

	public Mail() {
	}
}
