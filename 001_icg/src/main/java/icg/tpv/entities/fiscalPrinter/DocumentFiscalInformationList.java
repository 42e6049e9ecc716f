/*
 * Wraps DocumentFiscalInformation entries in a list that starts empty, so a missing element yields
 * an empty list.
 */
package icg.tpv.entities.fiscalPrinter;

import java.util.ArrayList;
import java.util.List;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentFiscalInformationList {
	@ElementList(required = false)
	private List<DocumentFiscalInformation> list = new ArrayList<>();
	public List<DocumentFiscalInformation> getList() { return list; }
}
