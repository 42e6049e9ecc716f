/*
 * A comment record read from XML: its text and date, the shop, POS and seller ids, and a dimension
 * and attribute reference with a value.
 */
package icg.tpv.entities.comment;

import icg.tpv.entities.serializable.XMLSerializable;
import java.sql.Time;
import java.util.Date;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Comment extends XMLSerializable {

	@Element(required = false)
	public int attributeValue;
	@Element(required = false)
	public Date date;
	@Element(required = false)
	public String description = "";
	@Element(required = false)
	public int idAttribute;
	@Element(required = false)
	public int idDimension;
	@Element(required = false)
	public int posId;
	@Element(required = false)
	public int sellerId;
	@Element(required = false)
	public int shopId;
	public Time time;
}
