package icg.tpv.entities.fiscalPrinter;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentFiscalInformationList {
	@ElementList(required = false)
	private List<String> list = new ArrayList<>();
	public List<String> getList() { return list; }
}
