/*
 * Company details read from or written as XML by Simple XML; strict = false lets the reader skip
 * elements this class does not declare.
 */
package icg.tpv.entities.cloud;

import java.math.BigDecimal;
import icg.tpv.entities.serializable.XMLSerializable;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Company extends XMLSerializable {

	@Element(required = false)
	public String address = "";
	@Element(required = false)
	public String city = "";
	@Element(required = false)
	public String email = "";
	/**
	 * Unlike the other strings this field starts as null, so it stays null when the element is
	 * absent.
	 */
	@Element(required = false)
	public String fiscalId;
	@Element(required = false)
	public String name = "";
	@Element(required = false)
	public String phone = "";
	@Element(required = false)
	public String postalCode = "";
	@Element(required = false)
	public BigDecimal socialCapital = BigDecimal.ZERO;
	@Element(required = false)
	public String tradeName = "";
}
