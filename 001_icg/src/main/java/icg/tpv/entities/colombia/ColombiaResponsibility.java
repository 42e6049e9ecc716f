package icg.tpv.entities.colombia;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.List;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ColombiaResponsibility extends XMLSerializable {


	public static List<CodedRecord> getRecordsFromString(Object a0) {
		//TODO
		throw new UnsupportedOperationException();
	}
}
