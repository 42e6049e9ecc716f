package icg.tpv.entities;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The server's answer to saving a header with lines: the header's id, the new ids of its lines
 * and a message to show after the save.
 */
@Root(strict = false)
public class HeaderLinesIdentifierList extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int headerId;
	@Element(required = false)
	private String returnMessage;
	@ElementList(required = false)
	private List<Identifier> lineIdList;

	public String getReturnMessage() {
		return returnMessage;
	}

	public List<Identifier> getLineIdList() {
		return lineIdList;
	}
}
