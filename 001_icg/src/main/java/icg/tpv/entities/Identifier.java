package icg.tpv.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Id the server gave a record that was saved with a temporary one: the table (tableCode), the id
 * it was sent with (oldId) and the id it has now (newId).
 */
@Root(strict = false)
public class Identifier extends BaseEntity {

	private static final long serialVersionUID = 1L;

	@Element(required = false)
	public int tableCode;
	@Element(required = false)
	public int oldId;
	@Element(required = false)
	public int newId;

	public int getTableCode() {
		return tableCode;
	}

	public int getOldId() {
		return oldId;
	}

	public int getNewId() {
		return newId;
	}
}
