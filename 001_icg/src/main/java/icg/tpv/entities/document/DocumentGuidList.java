package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentGuidList {
	@ElementList(required = false)
	public List<DocumentGuid> list = new ArrayList<>();
	public List<DocumentGuid> getList() { return list; }
}
