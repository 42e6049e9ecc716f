package icg.tpv.entities.document;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineTaxes extends ArrayList<DocumentLineTax> {
	@Element(required = false)
	private boolean empty;
	public boolean isEmpty() { return empty; }
	@ElementList(required = false)
	private List<String> deletedLines = new ArrayList<>();
	public List<String> getDeletedLines() { return deletedLines; }
	@Element(required = false)
	private int taxesCount;
	public int getTaxesCount() { return taxesCount; }
}
