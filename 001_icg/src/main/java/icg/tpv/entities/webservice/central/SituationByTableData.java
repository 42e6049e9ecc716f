/*
 * XML record giving a table's situation, keyed by POS, room and table ids; the situation is a
 * plain integer.
 */
package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class SituationByTableData {
	@Element(required = false)
	public int posId;

	@Element(required = false)
	public int situation;

	@Element(required = false)
	public int roomId;

	@Element(required = false)
	public int tableId;
}
