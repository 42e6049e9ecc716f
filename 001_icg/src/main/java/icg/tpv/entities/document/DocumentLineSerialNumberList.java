package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;
import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineSerialNumberList extends XMLSerializable {
	@ElementList(required = false)
	private List<DocumentLineSerialNumber> list = new ArrayList<>();
	public List<DocumentLineSerialNumber> getList() { return list; }
}
