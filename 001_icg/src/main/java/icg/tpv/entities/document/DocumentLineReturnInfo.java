/*
 * Holds a line's UUID, its line number and a unit count for XML exchange. The UUID field is not
 * mapped itself but is written and read as text through the private accessor pair.
 */
package icg.tpv.entities.document;

import java.util.UUID;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DocumentLineReturnInfo {
	public UUID lineId;
	@Element(name = "lineId", required = false)
	private String getLineIdXml() { return lineId == null ? null : lineId.toString(); }
	@Element(name = "lineId", required = false)
	private void setLineIdXml(String value) { lineId = value == null ? null : UUID.fromString(value); }
	@Element(required = false)
	public int lineNumber;
	@Element(required = false)
	public double units;
}
