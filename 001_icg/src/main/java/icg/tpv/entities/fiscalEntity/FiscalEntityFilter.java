/*
 * Holds search criteria for fiscal entities: type, number, serie, period, date and time.
 */
package icg.tpv.entities.fiscalEntity;

import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FiscalEntityFilter extends XMLSerializable {

	/**
	 * Boxed Integer, so it stays null when absent, unlike the int fields.
	 */
	@Element(required = false)
	public Integer Z;
	@Element(required = false)
	public String date = "";
	@Element(required = false)
	public int fiscalEntityType;
	@Element(required = false)
	public int number;
	@Element(required = false)
	public String period = "";
	@Element(required = false)
	public String serie = "";
	@Element(required = false)
	public String time = "";
}
