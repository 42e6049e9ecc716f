package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentTaxes extends ArrayList<DocumentTax> {
	@ElementList(required = false)
	private List<DocumentTax> deletedLines = new ArrayList<>();
	public List<DocumentTax> getDeletedLines() { return deletedLines; }
}
